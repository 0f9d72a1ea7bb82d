/*
 * Lets the user choose a grade and add books for one subject, in an activity that start opens for
 * a result. The grade list loads first; its first entry is marked checked and that grade's books
 * are fetched. Tapping another grade moves the check and fetches again. mGrade records the last
 * grade queried, so error reload and pull-to-refresh either restart from the grade list or repeat
 * the book query. Tapping a book's child view sends an add request unless its status is zero, then
 * refreshes the current grade's books.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ImproveBasicAddBookAdapter;
import net.fenrezo.app.learnrecord.adapter.ImproveBasicAddBookGradeAdapter;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicBookList;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicGradeList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ImproveBasicAddBookActivity extends XLBaseActivity implements OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener, ILoadingIndicatorImp.IListener {

    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";

    private ImproveBasicAddBookAdapter mAdapter;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private XLRecyclerView mXLRecyclerViewGrade;
    private ImproveBasicAddBookGradeAdapter mGradeAdapter;

    /**
     * This is boxed so that null can mean no book query has started yet; onErrorReLoadData
     * branches on that.
     */
    private Integer mGrade;
    private String mSubjectId;

    public static void start(Activity activity, String subjectId, int reqCode) {
        Intent intent = new Intent(activity, ImproveBasicAddBookActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_basic_add_book);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mSubjectId = intent.getStringExtra(PARAM_SUBJECT_ID);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_improve_basic_add_book);
        mXLRecyclerViewGrade = (XLRecyclerView) bindView(R.id.rv_improve_basic_add_book_grade);
        mAdapter = new ImproveBasicAddBookAdapter();
        mGradeAdapter = new ImproveBasicAddBookGradeAdapter();
        mXLRecyclerViewGrade.setAdapter(mGradeAdapter);
        mXLRecyclerView.setAdapter(mAdapter);
        // Both queries go through mHelper, so their failures show up in the main list's error
        // state. The grade strip has no helper of its own.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mGradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This keeps a single selection: every check is cleared, the tapped item is
                // checked, the whole list is redrawn, and then that grade's books are loaded.
                for (RE_ImproveBasicGradeList.WrapperBean wrapperBean : mGradeAdapter.getData()) {
                    wrapperBean.isChecked = false;
                }
                mGradeAdapter.getItem(position).isChecked = true;
                mGradeAdapter.notifyDataSetChanged();
                fetchData(mGradeAdapter.getItem(position).grade);
            }
        });

    }

    @Override
    public void bindDatas() {
        initGradeData();
    }

    private void initGradeData() {
        mHelper.query(LearnRecordApi.ready.improveBasicGradeList(mSubjectId), new ReqCallBackV2<RE_ImproveBasicGradeList>() {
            @Override
            public void onReqFailed(String code, String message) {
                ToastUtil.toastOnError(code, message);
                mHelper.handleDataFail(code, message);
            }

            @Override
            public void onReqSuccess(RE_ImproveBasicGradeList result) {
                // A missing or empty grade list is treated as a failure with an empty code and
                // message, so it toasts and puts the helper in its error state. The grade strip is
                // made visible only in the success branch.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    onReqFailed("", "");
                } else {
                    mXLRecyclerViewGrade.setVisibility(View.VISIBLE);
                    // The first grade is marked before clearAndAddAll, so the adapter draws it
                    // already checked.
                    result.wrapper.get(0).isChecked = true;
                    mGradeAdapter.clearAndAddAll(result.wrapper);
                    fetchData(mGradeAdapter.getItem(0).grade);
                }
            }
        });
    }

    private void fetchData(int grade) {
        // mGrade is set before the request, so if the request fails, reload retries this same
        // grade rather than the grade list.
        mGrade = grade;
        mHelper.query(LearnRecordApi.ready.improveBasicAllBookList(grade, mSubjectId), new ReqCallBackV2<RE_ImproveBasicBookList>() {
            @Override
            public void onReqFailed(String code, String message) {
                ToastUtil.toastOnError(code, message);
                mHelper.handleDataFail(code, message);
            }

            @Override
            public void onReqSuccess(RE_ImproveBasicBookList result) {
                mHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // mGrade is null only while no book query has begun, for example after the grade list
        // failed. In that case the whole flow starts again from the grade list.
        if (mGrade == null) {
            bindDatas();
        } else {
            fetchData(mGrade);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onErrorReLoadData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Items whose status is zero ignore the tap, and no request is sent.
        if (CommonUtil.isZero(mAdapter.getItem(position).status)) {
            return;
        }
        displayLoadingDlg();
        // Book items exist only after fetchData has set mGrade, so by the time fetchData(mGrade)
        // unboxes it on success, it already holds a value.
        LearnRecordApi.ready.improveBasicAddBook(mAdapter.getItem(position).bookId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String code, String message) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(code, message);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("操作成功");
                // The current grade's books are fetched again so that the list shows each book's
                // status after the add.
                fetchData(mGrade);
            }
        });
    }
}
