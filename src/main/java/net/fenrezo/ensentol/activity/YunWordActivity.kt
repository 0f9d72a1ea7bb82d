/*
 * Lists the entries under one spoken-English category, whose code and display text arrive as
 * intent extras written by start. The code is sent to getSpokenEnglishType, and the returned items
 * fill the list through an XLRecyclerViewHelper that also handles refresh and error reload.
 * Tapping an entry opens WordActivity with the whole M_Type for a result, and any return from it
 * fetches the list again.
 */
package net.fenrezo.ensentol.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

import net.fenrezo.android.common.base.XLBaseActivity
import net.fenrezo.android.common.tools.StatusBarUtil
import net.fenrezo.android.common.widget.XLActionbarLayout
import net.fenrezo.android.core.http.callback.ReqCallBackV2
import net.fenrezo.android.extension.recycler.XLRecyclerView
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp
import net.fenrezo.ensentol.R
import net.fenrezo.ensentol.adapter.YunStudyAdapter
import net.fenrezo.ensentol.model.M_Type
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType
import net.fenrezo.ensentol.utils.Api
import net.fenrezo.xuelets.ui.activity.yunstuday.WordActivity

class YunWordActivity : XLBaseActivity() {
    companion object {
        const val PARAM_EK_CODE = "PARAM_EK_CODE"
        const val PARAM_EK_DESC = "PARAM_EK_DESC"

        @JvmStatic
        fun start(activity: Activity, ekCode: String, ekDesc: String, requestCode: Int) {
            val intent = Intent(activity, YunWordActivity::class.java)
                .putExtra(PARAM_EK_CODE, ekCode)
                .putExtra(PARAM_EK_DESC, ekDesc)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    lateinit var mRecyclerHelper: XLRecyclerViewHelper
    /**
     * mEkCode and mEKDesc are set in initParams. initViews reads mEKDesc for the title, so
     * initParams must run first.
     */
    lateinit var mEkCode: String
    lateinit var mEKDesc: String
    /**
     * Request codes belong to the activity that starts the other one for a result, so sharing the
     * value 1 with EnglishEvalActivity causes no clash.
     */
    val REQUEST_CODE_WORD = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_yun_word_main)
        StatusBarUtil.setTransparent(this)
    }

    override fun initParams() {
        // The !! means a launch without both extras, for example one that does not go through
        // start, fails here with a NullPointerException.
        mEkCode = intent.getStringExtra(PARAM_EK_CODE)!!
        mEKDesc = intent.getStringExtra(PARAM_EK_DESC)!!
    }

    override fun initViews() {
        findViewById<XLActionbarLayout>(R.id.titlebar_yun_word)
            .setTitle(mEKDesc)
        val adapter = YunStudyAdapter()
        // The clicked position is read back from the adapter and cast to M_Type. A null item would
        // fail this non-null cast.
        adapter.setOnItemClickListener { quickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            val item = quickAdapter.getItem(i) as M_Type
            WordActivity.start(this, item, REQUEST_CODE_WORD)
        }

        val recyclerView = findViewById<XLRecyclerView>(R.id.rv_yun_word)
        recyclerView!!.adapter = adapter
        recyclerView.setOnRefreshListener { bindDatas() }
        recyclerView.setErrorReloadListener(object : ILoadingIndicatorImp.IListener {
            override fun onErrorReLoadData() {
                bindDatas()
            }

        })
        // bindDatas uses this helper, so it must not run before initViews.
        mRecyclerHelper = XLRecyclerViewHelper(recyclerView, adapter, this)
    }

    override fun bindDatas() {
        // Unlike the top-level screen, this passes the category code so the request returns that
        // category's entries.
        mRecyclerHelper.query(
            Api.ready.getSpokenEnglishType(mEkCode),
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
        // Reloads on any return from WordActivity, whatever resultCode it finished with.
        if (requestCode == REQUEST_CODE_WORD) {
            bindDatas()
        }
    }
}
