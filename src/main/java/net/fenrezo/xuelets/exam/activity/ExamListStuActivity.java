/*
 * Shows one student's exams as a paged, pull-to-refresh list. The ids and display names arrive as
 * intent extras. bindDatas loads the first request; refresh and error reload call fetchData(true),
 * and load-more calls fetchData(false). mHelper holds the paging state: it receives the refresh
 * flag before the query is built and supplies the page index used in that query.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.adapter.ExamListStuAdapter;
import net.fenrezo.xuelets.exam.model.RE_ExamStuList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.homework.R;

public class ExamListStuActivity extends XLBaseActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {
    private ExamListStuAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private XLRecyclerView mRecyclerView;
    private String mSchoolId;
    private String mStudentId;
    private String mClassName;
    private String mStudentName;

    public static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";

    /**
     * Starts without expecting a result; the screen only displays data.
     */
    public static void start(Context context, String studentId, String schoolId, String studentName, String className) {
        Intent intent = new Intent(context, ExamListStuActivity.class);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_STUDENT_NAME, studentName);
        intent.putExtra(PARAM_CLASS_NAME, className);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
        mStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
        mStudentName = getIntent().getStringExtra(PARAM_STUDENT_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_list_stu);
        StatusBarUtil.setColor(this, Color.parseColor("#1567f0"));
    }

    @Override
    protected void initViews() {
        XLActionbarLayout mActionbarLayout = (XLActionbarLayout) bindView(R.id.abl_exam_list_stu);

        // The title joins the student name and the class name with a middle dot; a null or empty
        // class name becomes an empty string.
        mActionbarLayout.setTitle(String.format("%s · %s", mStudentName, TextUtils.isEmpty(mClassName)?"":mClassName));
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_exam_list_stu);
        mAdapter = new ExamListStuAdapter();
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The helper ties the recycler's indicators and the adapter together for query, success
        // and failure handling.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    /**
     * setIsRefresh must run before the request is built, because the page number is read from
     * mHelper.getPageIndex() in the same statement.
     */
    private void fetchData(boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        // The fourth query argument is passed as null.
        mHelper.query(ExamApi.ready.getExamStuList(mSchoolId, mStudentId, mHelper.getPageIndex(), null), new ReqCallBackV2<RE_ExamStuList>() {
            @Override
            public void onReqSuccess(RE_ExamStuList result) {
                mHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                // On failure the helper updates the list state, and a toast shows the error code
                // as well.
                mHelper.handleDataFail(errorCode, errorMsg);
                ToastUtil.xToast(errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Load-more keeps the refresh flag off, so the helper treats the result as the next page.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    /**
     * Retrying after an error restarts as a refresh, the same path as pull-to-refresh.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

}
