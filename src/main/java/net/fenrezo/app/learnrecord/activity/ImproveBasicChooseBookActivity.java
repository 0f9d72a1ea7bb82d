/*
 * Lets the user pick a practice book for a subject from books grouped by grade, tells the server
 * the choice, and returns it to the caller. fetchGrade loads the grade list, turns it into tabs
 * and reselects the tab at mSelectPosition. A tab click shows that grade's books from the cached
 * mGrades without another request. Tapping a book's choose button sends the selection, and only on
 * success does the screen set RESULT_OK with the subject and chosen book and close.
 * Pull-to-refresh and the error reload both run fetchGrade again.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ImproveBasicBookNewAdapter;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicGradeBookList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/***
 * desc:提高基础训练 选择教材
 */
public class ImproveBasicChooseBookActivity extends XLBaseActivity implements
        OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, ILoadingIndicatorImp.IListener {

    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    /**
     * The book id passed in is only handed to the adapter as the selected id. The result intent
     * reuses this key for the newly chosen book and adds its name under PARAM_SELECTED_BOOK_NAME.
     */
    public static final String PARAM_SELECTED_BOOK_ID = "PARAM_SELECTED_BOOK_ID";
    public static final String PARAM_SELECTED_BOOK_NAME = "PARAM_SELECTED_BOOK_NAME";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    public static final String PARAM_SUBJECT_VIP = "PARAM_SUBJECT_VIP";

    /**
     * Callers read the result in onActivityResult under their own requestCode; the chapter screen
     * reloads when it gets RESULT_OK.
     */
    public static void start(Activity activity, String bookId, String subjectId, String subjectName, boolean isVip, int requestCode) {
        Intent starter = new Intent(activity, ImproveBasicChooseBookActivity.class);
        starter.putExtra(PARAM_SUBJECT_ID, subjectId);
        starter.putExtra(PARAM_SELECTED_BOOK_ID, bookId);
        starter.putExtra(PARAM_SUBJECT_NAME, subjectName);
        starter.putExtra(PARAM_SUBJECT_VIP, isVip);
        activity.startActivityForResult(starter, requestCode);
    }

    public static void start(Fragment fragment, String bookId, String subjectId, String subjectName, boolean isVip, int requestCode) {
        Intent starter = new Intent(fragment.getContext(), ImproveBasicChooseBookActivity.class);
        starter.putExtra(PARAM_SUBJECT_ID, subjectId);
        starter.putExtra(PARAM_SELECTED_BOOK_ID, bookId);
        starter.putExtra(PARAM_SUBJECT_NAME, subjectName);
        starter.putExtra(PARAM_SUBJECT_VIP, isVip);
        fragment.startActivityForResult(starter, requestCode);
    }


    private XLTabLayoutV2 mXLTabLayoutV2;
    private XLRecyclerView mXLRecyclerView;

    private ImproveBasicBookNewAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    private String mSubjectId;
    private String mSubjectName;
    private String mSelectedId;
    private boolean mIsSubjectVip;

    /**
     * Grades from the last successful load; tab clicks index into this list, so it must be set
     * before any tabs exist.
     */
    private List<RE_ImproveBasicGradeBookList.WrapperBean> mGrades;
    /**
     * Kept across reloads so that a refresh returns to the last grade tab shown; it starts on the
     * first tab.
     */
    private int mSelectPosition = 0;

    //------------------------------------------------------------------------------------------------------
    //region init

    @Override
    protected void initParams() {
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
        mSelectedId = getIntent().getStringExtra(PARAM_SELECTED_BOOK_ID);
        mIsSubjectVip = getIntent().getBooleanExtra(PARAM_SUBJECT_VIP, false);
    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_tab_layout_grade);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_grade_book);
        mAdapter = new ImproveBasicBookNewAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setSelectedId(mSelectedId);
        initTabLayoutListener();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchGrade();
    }

    //endregion

    //------------------------------------------------------------------------------------------------------
    //region event

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_basic_choose_book);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * TabLayout 监听
     */
    private void initTabLayoutListener() {
        mXLTabLayoutV2.setTabClickListener((position, positionOffset, positionOffsetPixels) -> {
            // Shows books from memory without a request, so the list reflects the data of the last
            // fetchGrade.
            mSelectPosition = position;
            RE_ImproveBasicGradeBookList.WrapperBean grade = mGrades.get(position);
            mHelper.handleDataSuccess(grade.books);
        });
    }

    //endregion

    //------------------------------------------------------------------------------------------------------
    //region 功能调用

    private void fetchGrade() {
        // Fetches by subject only; every grade and its books arrive in one response, which is why
        // switching tabs needs no further requests.
        mHelper.query(LearnRecordApi.ready.improveBasicGradeBookList(mSubjectId), new ReqCallBackV2<RE_ImproveBasicGradeBookList>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicGradeBookList result) {
                // Assigned before the tabs are bound, so any tab click, including one made through
                // onClickTab below, finds the grade list.
                mGrades = result.wrapper;
                mXLTabLayoutV2.bindData(result.getGradeStr());
                // When grades exist, a tab is selected instead of filling the list here. With none
                // there is no grade to index, so the helper is handed a null list.
                if (!CommonUtil.isEmpty(result.wrapper)) {
                    mXLTabLayoutV2.onClickTab(mSelectPosition);
                } else {
                    mHelper.handleDataSuccess(null);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    //endregion

    //------------------------------------------------------------------------------------------------------
    //region 回调

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchGrade();
    }

    @Override
    public void onErrorReLoadData() {
        fetchGrade();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_choose_book_choose) {
            // Final so the callback can use it for the toast and the result extras.
            final ImproveBasicBookDTO bookDTO = mAdapter.getItem(position);
            // The loading dialog is dismissed in both callbacks, so it closes whether the switch
            // succeeds or fails.
            displayLoadingDlg();
            LearnRecordApi.ready.improveBasicSelectBook(mSubjectId, bookDTO.bookId)
                    .requestV2(this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            ToastUtil.xToastGreen("已切换到教材" + bookDTO.bookName);
                            Intent intent = new Intent();
                            intent.putExtra(PARAM_SUBJECT_ID, mSubjectId);
                            intent.putExtra(PARAM_SELECTED_BOOK_ID, bookDTO.bookId);
                            intent.putExtra(PARAM_SUBJECT_NAME, mSubjectName);
                            intent.putExtra(PARAM_SUBJECT_VIP, mIsSubjectVip);
                            intent.putExtra(PARAM_SELECTED_BOOK_NAME, bookDTO.bookName);
                            // RESULT_OK is set only after the server accepts the choice. On
                            // failure the screen stays open with an error toast, so the user can
                            // retry or pick another book.
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            dismissLoadingDlg();
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }
                    });
        }
    }
    //endregion

}
