/*
 * Lets the user pick one textbook per subject and returns the choice through the activity result.
 * The caller launches it with start, passing the current selection and a request code. Subjects
 * load from the server into tabs, and each tab holds a fragment built from its subject id.
 * chooseBook and isBookSelect implement IChooseBookInterface. A choice is posted to the server; on
 * success the four selection fields are replaced, every fragment the adapter reports gets a
 * refresh action, and the page finishes. finish always returns RESULT_OK with the current four
 * fields, so leaving without choosing hands back the original selection.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.PointerSafeViewPager;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.ChooseBookBySubjectFragment;
import net.fenrezo.app.learnrecord.imp.IChooseBookInterface;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicSubjectList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ChooseBookBySubjectActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, IChooseBookInterface {
    /**
     * These four keys serve both as the launch extras and as the result extras read back by the
     * caller.
     */
    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_BOOK_NAME = "PARAM_BOOK_NAME";
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";

    /**
     * Action sent to each page fragment after the server accepts a new book.
     */
    public static final String ACTION_REFRESH_SELECT_BOOK = "ACTION_REFRESH_SELECT_BOOK";
    private PointerSafeViewPager mVpContent;
    private LoadingIndicatorView mFlLoading;
    private BaseFragmentPagerAdapter<RE_ImproveBasicSubjectList.WrapperBean, ChooseBookBySubjectFragment> mAdapter;

    /**
     * Current selection. It starts from the launch extras and is replaced only after a successful
     * select request.
     */
    private String mBookId;
    private String mBookName;
    private String mSubjectId;
    private String mSubjectName;

    /**
     * The request code is what the caller's onActivityResult sees, together with the extras
     * written in finish.
     */
    public static void start(Activity activity,
                             String bookId,
                             String bookName,
                             String subjectId,
                             String subjectName,
                             int requestCode) {
        Intent intent = new Intent(activity, ChooseBookBySubjectActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_BOOK_NAME, bookName);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_SUBJECT_NAME, subjectName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_book_by_subject_activity);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);

    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mBookName = getIntent().getStringExtra(PARAM_BOOK_NAME);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
        // Built here in initParams because initViews attaches it to the pager right away.
        mAdapter = new BaseFragmentPagerAdapter<RE_ImproveBasicSubjectList.WrapperBean, ChooseBookBySubjectFragment>(getSupportFragmentManager()) {

            @NonNull
            @Override
            public ChooseBookBySubjectFragment createFragment(int position, RE_ImproveBasicSubjectList.WrapperBean wrapperBean) {
                // A page fragment needs only the subject id, while its tab title comes from the
                // subject name.
                return ChooseBookBySubjectFragment.newInstance(wrapperBean.subjectId);
            }

            @Override
            public CharSequence getPageTitle(int position, RE_ImproveBasicSubjectList.WrapperBean wrapperBean) {
                return wrapperBean.subjectName;
            }
        };
    }

    @Override
    protected void initViews() {
        XLTabLayoutV2 xlTabLayout = bindView(R.id.fl_chooseBook_tab);
        mVpContent = bindView(R.id.vp_chooseBook_content);
        mVpContent.setAdapter(mAdapter);
        xlTabLayout.bindViewPager(mVpContent);

        mFlLoading = bindView(R.id.ll_chooseBook_loading);
        // The loading view gets this activity as listener, so its error state can call
        // onErrorReLoadData.
        mFlLoading.readyForWork(this, xlTabLayout, mVpContent);
    }


    @Override
    public void bindDatas() {
        super.bindDatas();
        // Shows the loading state before the request; success or failure then replaces it.
        mFlLoading.loading();
        LearnRecordApi.ready.improveBasicSubjectList()
                .requestV2(this, new ReqCallBackV2<RE_ImproveBasicSubjectList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mFlLoading.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_ImproveBasicSubjectList result) {
                        mFlLoading.success();
                        // Replaces every page with the returned subjects and jumps back to the
                        // first tab.
                        mAdapter.clearAndAddAll(result.wrapper);
                        mVpContent.setCurrentItem(0);
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reruns the whole subject-list load, including the loading state.
        bindDatas();
    }


    @Override
    public void chooseBook(final String subjectId, final String subjectName, final String bookId, final String bookName) {
        // A blocking dialog stays up until either callback dismisses it.
        displayLoadingDlg("处理中...");
        LearnRecordApi.ready.improveBasicSelectBook(subjectId, bookId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Fields change only here, so a failed request leaves finish returning the
                // previous selection.
                mBookId = bookId;
                mBookName = bookName;
                mSubjectId = subjectId;
                mSubjectName = subjectName;
                ToastUtil.xToastGreen("操作成功");
                List<ChooseBookBySubjectFragment> fragments = mAdapter.getAllFragment();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof XLBaseFragment) {
                        ((XLBaseFragment) fragment).doAction(ACTION_REFRESH_SELECT_BOOK, null);
                    }
                }
                // Finishing here returns the newly chosen book and subject.
                finish();
            }
        });
    }

    @Override
    public boolean isBookSelect(String bookId) {
        // TextUtils.equals is null-safe: if no book id was passed in, a null bookId also reports
        // as selected.
        return TextUtils.equals(bookId, mBookId);
    }

    /**
     * Every call to finish goes through here, from the title button or after a choice. Each one
     * sets RESULT_OK before closing.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, mBookId);
        intent.putExtra(PARAM_BOOK_NAME, mBookName);
        intent.putExtra(PARAM_SUBJECT_ID, mSubjectId);
        intent.putExtra(PARAM_SUBJECT_NAME, mSubjectName);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, then closes on the title's left image.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
