/*
 * Shows a paged list of guidance questions that supports pull-to-refresh and load-more, for one
 * question state taken from the fragment arguments. newInstance puts that state into the
 * arguments, and initParams reads it before initViews builds the adapter, so the adapter and the
 * requests share one value. Refresh, load-more, resume and the refresh action all go through
 * fetchData. fetchData flags the helper, then picks the teacher or student endpoint by login role
 * and hands the call to the helper. Tapping a row opens the detail screen for that row's
 * questionId.
 */
package net.fenrezo.space.fragment

import android.os.Bundle
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import net.fenrezo.android.common.base.XLBaseFragment
import net.fenrezo.android.common.login.LoginManager
import net.fenrezo.android.core.http.callback.ReqCallBackV2
import net.fenrezo.android.extension.recycler.XLRecyclerView
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper
import net.fenrezo.app.space.R
import net.fenrezo.space.activity.GuidanceAskAnswerDetailActivity
import net.fenrezo.space.activity.GuidanceAskListActivity
import net.fenrezo.space.adapter.GuidanceAskListAdapter
import net.fenrezo.space.model.RE_GuidanceAskList
import net.fenrezo.space.util.Api

class GuidanceAskListFragment : XLBaseFragment(), OnRefreshLoadMoreListener {

    lateinit var mRvContent: XLRecyclerView
    lateinit var mRvHelper: XLRecyclerViewHelper

    /**
     * Default 1 holds only until initParams. The adapter treats 0 as unanswered, and the list
     * endpoints receive the same value.
     */
    var mAskState: Int = 1
    lateinit var mAdapter: GuidanceAskListAdapter

    companion object {
        const val PARAM_ASK_LIST_TYPE = "PARAM_ASK_LIST_TYPE"

        fun newInstance(askListType: Int): XLBaseFragment {

            val args = Bundle()

            args.putInt(PARAM_ASK_LIST_TYPE, askListType);

            val fragment = GuidanceAskListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        // Needs the arguments set by newInstance. A null bundle throws here, and a missing key
        // reads as 0.
        mAskState = bundle!!.getInt(PARAM_ASK_LIST_TYPE)
    }

    override fun doAction(action: String?, data: Any?): Boolean {
        // Refreshes on ACTION_REFRESH but still passes every action to the base class.
        if (action == GuidanceAskListActivity.ACTION_REFRESH) {
            fetchData(true)
        }
        return super.doAction(action, data)
    }


    override fun getLayoutId(): Int = R.layout.guidance_ask_list_fragment

    override fun initViews() {
        mAdapter = GuidanceAskListAdapter(mAskState, LoginManager.getInstance().isTeacher)
        mRvContent = bindView(R.id.ll_guidanceAsk_list)

        mRvContent.setAdapter(mAdapter)
        mRvContent.setOnRefreshLoadMoreListener(this)
        mRvHelper = XLRecyclerViewHelper(mRvContent, mAdapter, this)
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)!!
            GuidanceAskAnswerDetailActivity.start(requireContext(), item.questionId)
        }
    }

    override fun bindDatas() {

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fetchData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        fetchData(true)
    }

    /**
     * Reloads the list as a refresh each time the fragment resumes, so the list is fetched again
     * after returning from the detail screen.
     */
    override fun onResume() {
        fetchData(true)
        super.onResume()
    }


    fun fetchData(isRefresh: Boolean) {
        // Set before the call is built, since the call reads mRvHelper.pageIndex and the result
        // goes back to the same helper.
        mRvHelper.setIsRefresh(isRefresh)

        val call = if (LoginManager.getInstance().isTeacher) {
            // The page size is fixed at 30. Both roles send the same state, page index and the
            // childrenStudentIdOrUserId value.
            Api.ready.onLineTeacherList(mAskState, mRvHelper.pageIndex, 30, LoginManager.getInstance().childrenStudentIdOrUserId)
        } else {
            Api.ready.onLineStudentList(mAskState, mRvHelper.pageIndex, 30, LoginManager.getInstance().childrenStudentIdOrUserId)
        }
        mRvHelper.query(call, object : ReqCallBackV2<RE_GuidanceAskList> {
            override fun onReqSuccess(responseData: RE_GuidanceAskList?) {
                // A null success body throws here. Only wrapper.rows is handed on to the helper.
                mRvHelper.handleDataSuccess(responseData!!.wrapper.rows)
            }

            override fun onReqFailed(errorMsg: String?, resultCode: String?) {
                mRvHelper.handleDataFail(errorMsg, resultCode)
            }
        })
    }
    
}
