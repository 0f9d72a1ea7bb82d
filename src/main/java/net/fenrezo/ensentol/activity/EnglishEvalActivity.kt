/*
 * Shows the top-level list of spoken-English categories, fetched with an empty code through an
 * XLRecyclerViewHelper that also handles pull-to-refresh and error reload. Tapping a category
 * opens YunWordActivity for a result with its ekCode and ekName, and any return from that screen
 * fetches the list again. Parent accounts see the child's name in the title and cannot open
 * categories whose isNew is zero.
 */
package net.fenrezo.ensentol.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import route.compiler.annotation.Route

import net.fenrezo.android.common.base.XLBaseActivity
import net.fenrezo.android.common.login.LoginManager
import net.fenrezo.android.common.tools.CommonUtil
import net.fenrezo.android.common.tools.StatusBarUtil
import net.fenrezo.android.common.tools.ToastUtil
import net.fenrezo.android.core.http.callback.ReqCallBackV2
import net.fenrezo.android.extension.recycler.XLRecyclerView
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp
import net.fenrezo.ensentol.R
import net.fenrezo.ensentol.adapter.EnglishEvaluationListAdapter
import net.fenrezo.ensentol.model.M_Type
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType
import net.fenrezo.ensentol.utils.Api

@Route("homeWork/englishEvaluation")
class EnglishEvalActivity : XLBaseActivity() {
    override fun initParams() {

    }

    /**
     * Assigned in initViews. bindDatas and its callbacks use it, so calling bindDatas before
     * initViews throws UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerHelper: XLRecyclerViewHelper
    private val REQUEST_CODE_YUNWORK = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_english_enaluation)
        StatusBarUtil.setTransparent(this)
    }

    override fun initViews() {
        val isParent = LoginManager.getInstance().isParent
        if (isParent) {
            // For a parent, the title becomes the fixed label followed by the child's student name
            // or user name.
            bindView<TextView>(R.id.title_text)!!.text =
                "常用英语口语| " + LoginManager.getInstance().getChildrenStudentNameOrUserName()
        }
        val recyclerView = bindView<XLRecyclerView>(R.id.rv_english_evalution_list)
        val adapter = EnglishEvaluationListAdapter()
        recyclerView!!.adapter = adapter
        recyclerView.setOnRefreshListener { bindDatas() }
        recyclerView.setErrorReloadListener(object : ILoadingIndicatorImp.IListener {
            override fun onErrorReLoadData() {
                bindDatas()
            }

        })
        // The lambda's adapter parameter shadows the local adapter. The clicked item is cast to
        // M_Type and opened in YunWordActivity, with this activity as the caller.
        adapter.setOnItemClickListener { adapter, view, position ->
            val type = adapter!!.getItem(position) as M_Type?
            if (isParent && CommonUtil.isZero(type!!.isNew)) {
                ToastUtil.xToast("请使用学生账号和孩子一起完成")
                return@setOnItemClickListener
            }
            YunWordActivity.start(
                this,
                type!!.ekCode,
                type.ekName,
                REQUEST_CODE_YUNWORK
            )
        }
        mRecyclerHelper = XLRecyclerViewHelper(recyclerView, adapter, this)
    }

    override fun bindDatas() {
        super.bindDatas()
        // An empty code requests the top-level categories. A null result passes null types to
        // handleDataSuccess.
        mRecyclerHelper.query(
            Api.ready.getSpokenEnglishType(""),
            object : ReqCallBackV2<RE_GetSpokenEnglishType> {
                override fun onReqFailed(errorCode: String?, errorMessage: String?) {
                    mRecyclerHelper.handleDataFail(errorCode, errorMessage)
                }

                override fun onReqSuccess(result: RE_GetSpokenEnglishType?) {
                    mRecyclerHelper.handleDataSuccess(result?.types)
                }
            })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v != null && v.id == R.id.title_left_image) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so finishing and cancelling in YunWordActivity both
        // trigger a reload.
        if (requestCode == REQUEST_CODE_YUNWORK){
            bindDatas()
        }
    }
}
