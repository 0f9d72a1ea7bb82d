/*
 * Lists teachers' completion of one evaluation page by page, with a checkbox that limits the list
 * to unfinished ones. Every load goes through fetchData, which has XLRecyclerViewHelper query a
 * page of 20. On success it updates the unfinished count, recomputes mEvalStatus from the server's
 * evaType and state, updates the adapter's finished flag and reports the status to the host
 * activity. Refresh, load-more, error retry, the checkbox, the ACTION_REFRESH_DATA action and
 * returning from a teacher's page all reload through fetchData with the checkbox's current state.
 * Tapping a teacher opens their evaluation only when the status allows it.
 */
package net.fenrezo.app.eval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.eval.activity.EvalExplainActivity;
import net.fenrezo.app.eval.activity.TeacherEvalOtherActivity;
import net.fenrezo.app.eval.adapter.EvalProcessByTeacherAdapter;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.eval.model.RE_EvalProcessByTeacher;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

public class EvalProcessByTeacherFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener, CompoundButton.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener {
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_EVAL_STATUS = "PARAM_EVAL_STATUS";
    /**
     * Owns paging and the loading and error state. It is built with this fragment as its indicator
     * listener, so a retry on the error view calls onErrorReLoadData.
     */
    private XLRecyclerViewHelper mHelper;
    private EvalProcessByTeacherAdapter mAdapter;
    private String mEvalId;
    private String mSchoolId;
    /**
     * Starts from the argument and is replaced after each successful load, so item clicks and the
     * adapter follow the server's latest status.
     */
    private int mEvalStatus;

    private CheckBox mCheckBoxUnfinished;
    private TextView mTvUnfinishedCount;

    private static final int REQUEST_CODE_EXPLAIN_PREVIEW = 1;
    private static final int REQUEST_CODE_EVAL_OTHER = 2;

    public static EvalProcessByTeacherFragment newInstance(String evalId, String schoolId, int evalStatus) {
        EvalProcessByTeacherFragment fragment = new EvalProcessByTeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_EVAL_ID, evalId);
        bundle.putString(PARAM_SCHOOL_ID, schoolId);
        bundle.putInt(PARAM_EVAL_STATUS, evalStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_process_by_teacher;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mEvalId = bundle.getString(PARAM_EVAL_ID);
        mSchoolId = bundle.getString(PARAM_SCHOOL_ID);
        mEvalStatus = bundle.getInt(PARAM_EVAL_STATUS);
    }

    @Override
    protected void initViews() {
        mCheckBoxUnfinished = bindView(R.id.cb_eval_unfinished);
        mTvUnfinishedCount = bindView(R.id.tv_eval_unfinished_count);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_eval_tip));
        XLRecyclerView rvEvalProcess = bindView(R.id.rv_eval_process_by_teacher);
        mAdapter = new EvalProcessByTeacherAdapter();
        mAdapter.setFinished(TeacherEvalHelper.isFinished(mEvalStatus));
        mHelper = new XLRecyclerViewHelper(rvEvalProcess, mAdapter, this);
        rvEvalProcess.setOnRefreshLoadMoreListener(this);
        rvEvalProcess.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mCheckBoxUnfinished.setOnCheckedChangeListener(this);
        // Called after the adapter exists, because the header is added to it.
        initHead();
    }

    private void initHead() {
        View headView = View.inflate(getContext(), R.layout.sm_header_process_by_teacher, null);
        mAdapter.addHeaderView(headView);
    }

    @Override
    public void bindDatas() {
        // The first load always requests all teachers, not only unfinished ones.
        fetchData(true, false);
    }

    private void fetchData(final boolean isRefreshing, boolean isUnfinished) {
        // Tells the helper whether this load replaces the list or appends a page, before query
        // reads the page index from it.
        mHelper.setIsRefresh(isRefreshing);
        // Flag 1 asks for unfinished teachers only and 0 for all. An empty school id falls back to
        // the logged-in user's school.
        mHelper.query(EvalApi.ready.queryEvalProcessByTeacher(isUnfinished ? 1 : 0, mEvalId,
                (TextUtils.isEmpty(mSchoolId) ? LoginManager.getInstance().getSchoolId() : mSchoolId), mHelper.getPageIndex(), 20), new ReqCallBackV2<RE_EvalProcessByTeacher>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The dialog is shown only for checkbox changes, but dismissing it on every result
                // keeps it from staying open.
                dismissLoadingDlg();
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_EvalProcessByTeacher result) {
                if (result.wrapper == null) {
                    // A response without a wrapper is routed to the failure path with an empty
                    // code and message, so the helper shows its error state.
                    onReqFailed("", "");
                    return;
                }
                dismissLoadingDlg();
                mHelper.handleDataSuccess(result.wrapper.evaCompletionByTchList);
                mTvUnfinishedCount.setText("未完成考评" + result.wrapper.unEvaNum);
                mEvalStatus = TeacherEvalHelper.processEvalStatus(result.wrapper.evaType, result.wrapper.state);
                mAdapter.setFinished(TeacherEvalHelper.isFinished(mEvalStatus));
                ((XLBaseActivity) getActivity()).doAction("ACTION_REFRESH_STATUS", mEvalStatus);

                // The key is per user and per evaluation, so the explain preview opens at most
                // once for each pair.
                String key = String.format("EVAL_ONCE_OPEN_EXPLAIN_%s_%s", LoginManager.getInstance().getUserId(), mEvalId);
                if (mEvalStatus == 3 && !SettingUtil.getBoolean(key, false)) {
                    EvalExplainActivity.startEvalPreview(EvalProcessByTeacherFragment.this,
                            mEvalId, mSchoolId, REQUEST_CODE_EXPLAIN_PREVIEW);
                    // The flag is stored right after launching, so later refreshes while the
                    // status stays 3 do not open the preview again.
                    SettingUtil.setBoolean(key, true);
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true, mCheckBoxUnfinished.isChecked());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true, mCheckBoxUnfinished.isChecked());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false, mCheckBoxUnfinished.isChecked());
    }

    @Override
    public boolean doAction(String tag, Object object) {
        if (CommonUtil.equalsIgnoreCase("ACTION_REFRESH_DATA", tag)) {
            fetchData(true, mCheckBoxUnfinished.isChecked());
        }
        // Returns false whether or not the tag was handled.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        displayLoadingDlg();
        fetchData(true, isChecked);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_eval_tip) {
            EvalExplainActivity.startEval(getContext(), mEvalId, mSchoolId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //考评前向导返回
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EXPLAIN_PREVIEW) {
            // A confirmed preview closes the whole host activity.
            finishActivity();
        } else if (requestCode == REQUEST_CODE_EVAL_OTHER) {
            // Reloads whatever result code the teacher's page returns, keeping the current filter.
            fetchData(true, mCheckBoxUnfinished.isChecked());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Status 3 or finished opens the teacher's page with the tapped item. A canceled
        // evaluation, and any other status, only shows a toast.
        if (mEvalStatus == 3 || TeacherEvalHelper.isFinished(mEvalStatus)) {
            EvalMemberDTO item = mAdapter.getItem(position);
            TeacherEvalOtherActivity.actionStart(this, mEvalId, mSchoolId, mEvalStatus, item, REQUEST_CODE_EVAL_OTHER);
        } else if (TeacherEvalHelper.isCanceled(mEvalStatus)) {
            ToastUtil.xToast("该评价已被作废");
        } else {
            ToastUtil.xToast("未到考评时间，请耐心等待");
        }
    }
}
