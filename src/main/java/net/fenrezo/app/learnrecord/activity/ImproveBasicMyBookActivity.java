/*
 * Lists the textbooks added under one subject, using the subject id and name that start puts into
 * the intent. The initParams, initViews and bindDatas overrides read those extras, build the list
 * with its header and start the first load. fetchData then reloads the whole list through the
 * recycler helper after a pull-to-refresh, an error reload, a successful removal, or a return from
 * the add or practice screen. Row buttons open practice or remove a book, and the header image
 * opens the add screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ImproveBasicMyBookAdapter;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicBookList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ImproveBasicMyBookActivity extends XLBaseActivity
        implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";

    /**
     * Request codes for the two screens opened from here. onActivityResult matches either one to
     * reload the list, so they only need to differ from each other.
     */
    private static final int REQUEST_CODE_ADD = 1;
    private static final int REQUEST_CODE_PRACTICE = 2;

    private String mSubjectId;
    private String mSubjectName;

    private TextView mTvActionBarTitle;
    private ImageView mIvAddBook;
    private XLRecyclerView mXLRecyclerView;
    private ImproveBasicMyBookAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    /**
     * Prefix of a shared-preference key that gets the current student id appended; for student id
     * 123 the key is IMPROVE_BASIC_DELETE_TIP_SHOWED_123. Each student therefore sees the removal
     * confirmation until confirming it once.
     */
    private static final String IMPROVE_BASIC_DELETE_TIP_SHOWED = "IMPROVE_BASIC_DELETE_TIP_SHOWED_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_basic_my_book);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    /**
     * Launches through the fragment's startActivityForResult, so the result and the caller's
     * requestCode go back to that fragment rather than to its host activity.
     */
    public static void start(Fragment fragment, String subjectId, String subjectName, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ImproveBasicMyBookActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_SUBJECT_NAME, subjectName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
    }

    @Override
    protected void initViews() {
        mTvActionBarTitle = bindView(R.id.title_text);
        // The subject name is appended to a fixed title prefix. A missing extra leaves it null,
        // and the concatenation then shows the text null.
        mTvActionBarTitle.setText("我的教材·" + mSubjectName);
        mXLRecyclerView = bindView(R.id.rv_improve_basic_my_book);
        mAdapter = new ImproveBasicMyBookAdapter();
        mXLRecyclerView.setAdapter(mAdapter);

        // The helper is created after the adapter is attached. fetchData uses it both to run the
        // request and to hand over the loaded list or the failure.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(this);

        initHeader();
    }

    private void initHeader() {
        View headerView = View.inflate(this, R.layout.header_improve_basic_my_book, null);
        mIvAddBook = headerView.findViewById(R.id.iv_improve_basic_add_book);
        mIvAddBook.setOnClickListener(this);
        UIUtils.trySetRippleBg(mIvAddBook);
        mAdapter.addHeaderView(headerView);
        // The header holds the add button. Showing the header together with the empty view keeps
        // that button reachable when the subject has no books yet.
        mAdapter.setHeaderAndEmpty(true);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // The request is handed to the helper instead of being sent directly, and the response's
        // wrapper list becomes the new list content. On failure a toast is shown and the helper is
        // told of the error; onErrorReLoadData retries from there.
        mHelper.query(LearnRecordApi.ready.improveBasicMyBookList(mSubjectId), new ReqCallBackV2<RE_ImproveBasicBookList>() {
            @Override
            public void onReqSuccess(RE_ImproveBasicBookList result) {
                mHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        //进入练习
        if (view.getId() == R.id.tv_improve_basic_book_practice) {
            ImproveBasicBookDTO bookDTO = mAdapter.getItem(position);
            // The practice screen takes the book id as a string, so it is concatenated with an
            // empty string (42 becomes "42"). The subject id and name are forwarded as received.
            ImproveBasicChapterActivity.start(this, "" + bookDTO.bookId, bookDTO.bookName,
                    bookDTO.editionsName, mSubjectId, mSubjectName, REQUEST_CODE_PRACTICE);
            //移除
        } else if (view.getId() == R.id.iv_improve_basic_my_book_delete) {
            //提示过的话直接删除，没有提示过的话先提示
            if (SettingUtil.getSpAsBoolean(IMPROVE_BASIC_DELETE_TIP_SHOWED
                    + LoginManager.getInstance().getChildrenStudentId(), false)) {
                // Removal sends the entry's id field, while practice uses bookId.
                deleteBook(mAdapter.getItem(position).id);
            } else {
                new XLAlertPopup.Builder(this, view)
                        .setTitle("移除教材")
                        .setContent("确认后教材将从我的教材中移除，此操作不会清空您的练习数据。")
                        .setNegativeText("取消")
                        .setPositiveText("确认")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean isPositive) {
                                if (isPositive) {
                                    SettingUtil.setSpAsBoolean(IMPROVE_BASIC_DELETE_TIP_SHOWED
                                            + LoginManager.getInstance().getChildrenStudentId(), true);
                                    deleteBook(mAdapter.getItem(position).id);
                                }
                            }
                        }).build().show();
            }
        }
    }

    private void deleteBook(int id) {
        // Both callbacks dismiss the loading dialog. On success the list is refetched from the
        // server rather than dropping the row locally.
        displayLoadingDlg();
        LearnRecordApi.ready.improveBasicRemoveMyBook(id).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                fetchData();
                ToastUtil.xToastGreen("操作成功");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.iv_improve_basic_add_book) {
            ImproveBasicAddBookActivity.start(this, mSubjectId, REQUEST_CODE_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a reload for these two requests, so leaving those screens with
        // the back button still refreshes progress and newly added books.
        if (requestCode == REQUEST_CODE_ADD ||
                requestCode == REQUEST_CODE_PRACTICE) {
            fetchData();
        }
    }
}
