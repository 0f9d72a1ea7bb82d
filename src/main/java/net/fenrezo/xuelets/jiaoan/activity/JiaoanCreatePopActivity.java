/*
 * Shows a dialog-style screen, opened for a result from a fragment, that collects a title, a
 * remark, a textbook and a lesson for one of four modes: new lesson plan, reflection, blackboard
 * notes or save-as. start packs the mode and the optional book, lesson, checker and title into the
 * Intent. initParams reads them back, and initViews sets labels by mode and loads books and then
 * lessons through BookLessonRepo to preselect a book and lesson. The selection lives in
 * mSelectBook and mSelectLesson; setSelectBook and setSelectLesson keep them consistent and toggle
 * the lesson's isSelect flag. On confirm, the optional ResultChecker decides whether a
 * Serializable Result is returned with RESULT_OK, which callers decode with parseResult.
 */
package net.fenrezo.xuelets.jiaoan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.utils.XLCustomMenuPop;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.adapter.JiaoAnCreateBookAdapter;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;
import net.fenrezo.xuelets.utils.BookLessonRepo;

public class JiaoanCreatePopActivity extends XLBaseActivity {
    /**
     * 1. 新建
     * 2. 添加反思
     * 3. 添加板书
     * 4. 另存为新教案
     */
    public static final int MODE_CREATE_JIAOAN = 0;
    /**
     * Each mode value travels under PARAM_MODE and comes back in Result.mode. initCustomView
     * switches on it, so any other value keeps the layout's own texts and visibilities.
     */
    public static final int MODE_CREATE_REFLECT = 1;
    public static final int MODE_CREATE_BLACKBOARD = 2;
    public static final int MODE_SAVE_AS = 3;

    /**
     * Extra keys are private, so callers go through start and parseResult rather than reading the
     * Intent directly.
     */
    private static final String PARAM_MODE = "PARAM_MODE";
    private static final String PARAM_SELECT_BOOK = "PARAM_SELECT_BOOK";
    private static final String PARAM_SELECT_LESSON = "PARAM_SELECT_LESSON";
    private static final String PARAM_TITLE_TEXT = "PARAM_TITLE_TEXT";
    private static final String PARAM_CHECKER = "PARAM_CHECKER";
    private static final String PARAM_SELECT_RESULT = "PARAM_SELECT_RESULT";

    /**
     * Request code passed to startActivityForResult; the calling fragment matches its
     * onActivityResult against it.
     */
    public static final int RC_CREATE_POP = 666;

    /**
     * Assigned in initParams and used for both the book and lesson loads, so initParams must run
     * before initViews triggers initBookAndLesson.
     */
    private BookLessonRepo mBookLessonRepo;
    /**
     * Stays null until a getBooks call succeeds; onBookClick fetches again while it is null or
     * empty.
     */
    private List<M_Book> mBookList;
    private M_Book mSelectBook;
    private M_Lesson mSelectLesson;
    private int mMode;

    private TextView mTvMainTitle;
    private TextView mTvTip;
    private TextView mTvTitle;//教案标题  反思标题
    private EditText mEtTitle;
    private TextView mTvRemarks;
    private EditText mEtRemarks;
    private TextView mTvBook;
    private TextView mTvCourse;
    private TextView mTvPositiveBtn;

    /**
     * Null when the caller passed no checker, and onConfirmClick then accepts any input.
     */
    private ResultChecker mResultChecker;

    /**
     * Serializable so it can be returned as an Intent extra. Title and remark are the trimmed
     * field texts, read even from hidden fields, so in blackboard mode the title can still hold a
     * passed titleText. Book and lesson are null when none is chosen.
     */
    public static class Result implements Serializable {
        public final String remark;
        public final String title;
        @Nullable
        public final M_Book selectBook;
        @Nullable
        public final M_Lesson selectLesson;
        public final int mode;

        private Result(String title, String remark, @Nullable M_Book selectBook, @Nullable M_Lesson selectLesson, int mode) {
            this.title = title;
            this.remark = remark;
            this.selectBook = selectBook;
            this.selectLesson = selectLesson;
            this.mode = mode;
        }
    }

    /**
     * Extends Serializable because the instance rides in the Intent and is rebuilt in the new
     * activity. An implementation with non-serializable fields, or an anonymous class capturing a
     * non-serializable outer object, fails when the Intent is sent.
     */
    public interface ResultChecker extends Serializable {
        boolean check(String title, String remark, @Nullable M_Lesson course);
    }

    /**
     * 检查是否有选择课程
     */
    public static class ResultCheckerCourse implements ResultChecker {
        /**
         * Ignores title and remark. Returning false with a toast keeps the screen open until a
         * lesson is picked.
         */
        @Override
        public boolean check(String title, String remark, @Nullable M_Lesson course) {
            if (course == null) {
                ToastUtil.xToast("请选择正确的课程");
                return false;
            }
            return true;
        }
    }

    @Nullable
    public static Result parseResult(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        Object result = data.getSerializableExtra(PARAM_SELECT_RESULT);
        if (!(result instanceof Result)) {
            return null;
        }
        return (Result) result;
    }

    /**
     * Same as the full overload with no initial title text.
     */
    public static void start(Fragment fragment, int mode, @Nullable M_Book selectBook, @Nullable M_Lesson selectLesson, @Nullable ResultChecker checker) {
        start(fragment, mode, selectBook, selectLesson, checker, null);
    }

    public static void start(Fragment fragment, int mode, @Nullable M_Book selectBook, @Nullable M_Lesson selectLesson, @Nullable ResultChecker checker, @Nullable String titleText) {
        // When the fragment has no context (not attached), nothing is launched and no result will
        // arrive.
        if (fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), JiaoanCreatePopActivity.class);
        intent.putExtra(PARAM_MODE, mode);
        // Null arguments are simply left out, and the activity treats a missing extra as "none".
        // The cast selects the Serializable overload of putExtra, which matches the
        // getSerializableExtra read in initBookAndLesson.
        if (selectBook != null) {
            intent.putExtra(PARAM_SELECT_BOOK, (Serializable) selectBook);
        }
        if (selectLesson != null) {
            intent.putExtra(PARAM_SELECT_LESSON, selectLesson);
        }
        if (checker != null) {
            intent.putExtra(PARAM_CHECKER, checker);
        }
        // Null or empty title text is not sent, so the title field keeps its hint.
        if (!TextUtils.isEmpty(titleText)) {
            intent.putExtra(PARAM_TITLE_TEXT, titleText);
        }
        fragment.startActivityForResult(intent, RC_CREATE_POP);
        alphaTrans(fragment.getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.app_activity_jiaoan_create);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears isSelect on the lesson object handed out by getLessons, so it is not left flagged
        // after this screen is gone.
        setSelectLesson(null);
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        mBookLessonRepo = BookLessonRepo.getCache();

        // Falls back to MODE_CREATE_JIAOAN when no mode was passed.
        mMode = getIntent().getIntExtra(PARAM_MODE, MODE_CREATE_JIAOAN);

        mResultChecker = (ResultChecker) getIntent().getSerializableExtra(PARAM_CHECKER);
    }

    @Override
    protected void initViews() {
        // Views are bound first because the load callbacks call updateCourseView, which writes to
        // mTvBook and mTvCourse.
        initCustomView();
        initBookAndLesson();
    }

    private void initBookAndLesson() {
        // Two-stage load: books first, then lessons for the requested book. Each stage's onLoad
        // shows the loading dialog, and each onFinish dismisses it, except a successful book load,
        // which leaves it to the lesson stage.
        mBookLessonRepo.getBooks(JiaoanCreatePopActivity.this, new BookLessonRepo.BookCallBack() {
            @Override
            public void onFinish(boolean success, String errorInfo, List<M_Book> books) {
                // On failure nothing is selected; the user can retry through the book field, which
                // refetches while mBookList is empty.
                if (!success) {
                    dismissLoadingDlg();
                    ToastUtil.xToast(errorInfo, "获取教材数据失败");
                    return;
                }
                mBookList = books;

                M_Book paramSelectBook = (M_Book) getIntent().getSerializableExtra(PARAM_SELECT_BOOK);
                // Null when no book was passed; the fallback below then uses the repository's
                // current book id.
                String paraBookId = paramSelectBook == null ? null : paramSelectBook.getBookid();
                // Final copy so the anonymous lesson callback can read it.
                final String finalParaBookId = paraBookId;
                mBookLessonRepo.getLessons(JiaoanCreatePopActivity.this, paraBookId, new BookLessonRepo.LessonCallBack() {
                    @Override
                    public void onFinish(boolean success, String errorInfo, List<M_Lesson> lessons) {
                        dismissLoadingDlg();
                        // A failed lesson load shows no toast and leaves both book and lesson
                        // unselected.
                        if (!success) {
                            return;
                        }

                        //设置书本
                        if (mSelectBook == null) {
                            // Only fills the book if none is chosen yet, so a pick the user made
                            // while loading is kept. A passed book id wins over getCurBookId; if
                            // findBook finds nothing, mSelectBook stays null and the lesson step
                            // is skipped.
                            String bookId = finalParaBookId == null ? mBookLessonRepo.getCurBookId() : finalParaBookId;
                            M_Book selectBook = BookLessonRepo.findBook(mBookList, bookId);
                            setSelectBook(selectBook);
                        }
                        //设置课程
                        if (mSelectBook != null && mSelectLesson == null) {
                            // The passed lesson is matched by id in the freshly loaded list, so
                            // the selected object is one from that list and its isSelect flag is
                            // the one shown. If no id matches (for example, a lesson from another
                            // book), the first lesson is used instead.
                            M_Lesson paramSelectLesson = (M_Lesson) getIntent().getSerializableExtra(PARAM_SELECT_LESSON);
                            paramSelectLesson = paramSelectLesson == null ? null :
                                    JiaoFuHelper.findLesson(paramSelectLesson.getLessonid(), lessons);
                            paramSelectLesson = paramSelectLesson == null ? CommonUtil.getItem(lessons, 0) : paramSelectLesson;
                            setSelectLesson(paramSelectLesson);
                        }

                        updateCourseView();

                    }

                    @Override
                    public void onLoad() {
                        displayLoadingDlg();
                    }
                });
            }

            @Override
            public void onLoad() {
                displayLoadingDlg();
            }


        });
    }

    private void initCustomView() {
        mTvMainTitle = (TextView) findViewById(R.id.tv_jiaoan_dialog_create_main_title);
        mTvTip = (TextView) findViewById(R.id.tv_jiaoan_dialog_create_tip);
        mTvTitle = (TextView) findViewById(R.id.tv_jiaoan_dialog_create_title);
        mEtTitle = (EditText) findViewById(R.id.et_jiaoan_dialog_create_title);
        mTvRemarks = (TextView) findViewById(R.id.tv_jiaoan_dialog_create_remarks);
        mEtRemarks = (EditText) findViewById(R.id.et_jiaoan_dialog_create_remarks);
        // bindViewWithClick routes taps on these views to onClick.
        mTvBook = (TextView) bindViewWithClick(R.id.tv_jiaoanDialogCreate_bookContent);
        mTvCourse = (TextView) bindViewWithClick(R.id.stv_jiaoan_dialog_create_course);
        // Tapping the backdrop only hides the soft keyboard; it does not close the screen.
        bindViewWithClick(R.id.layout_pop_container);
        mTvPositiveBtn = (TextView) bindViewWithClick(R.id.positive_btn);

        UIUtils.trySetRippleBg(mTvBook, mTvCourse,
                bindViewWithClick(R.id.negative_btn),
                mTvPositiveBtn);

        // Pre-fills the title; in blackboard mode the field is hidden, but its text still goes
        // into Result.title.
        String paramTitleText = getIntent().getStringExtra(PARAM_TITLE_TEXT);
        if (!TextUtils.isEmpty(paramTitleText)) {
            mEtTitle.setText(paramTitleText);
        }
        //设置各种视图文字（标题、备注、等）
        switch (mMode) {
            case MODE_CREATE_JIAOAN:
                mTvMainTitle.setText("新建教案");
                mTvTip.setText("教案创建完成后，可能会被学校管理层和教育局检索到");
                mTvTitle.setText("教案标题");
                mTvRemarks.setText("教案备注");
                mEtRemarks.setHint("添加教案备注（选填）");
                mEtTitle.setHint("请填写教案标题");
                mTvPositiveBtn.setText("创建");
                break;
            case MODE_CREATE_REFLECT:
                mTvMainTitle.setText("新建教学反思");
                mTvTip.setText("反思创建完成后，可能会被学校管理层和教育局检索到");
                mTvTitle.setText("反思标题");
                mTvRemarks.setText("反思备注");
                mEtRemarks.setHint("添加反思备注（选填）");
                mEtTitle.setHint("请填写反思标题");
                mTvPositiveBtn.setText("创建");
                break;
            // Blackboard mode hides both inputs, so the result carries only the book, lesson and
            // any pre-filled title.
            case MODE_CREATE_BLACKBOARD:
                mTvMainTitle.setText("添加板书");
                mTvTip.setText("板书添加完成后，可能会被学校管理层和教育局检索到");
                mTvTitle.setVisibility(View.GONE);
                mEtTitle.setVisibility(View.GONE);
                mTvRemarks.setVisibility(View.GONE);
                mEtRemarks.setVisibility(View.GONE);

                mTvPositiveBtn.setText("添加");
                break;
            // Save-as hides only the remark, so Result.remark comes back empty.
            case MODE_SAVE_AS:
                mTvMainTitle.setText("另存为");
                mTvTip.setText("将此教案另存一份至我的教案列表中");
                mTvTitle.setText("标题名称");
                mTvRemarks.setVisibility(View.GONE);
                mEtRemarks.setVisibility(View.GONE);
                mTvPositiveBtn.setText("确定");
                break;
        }


    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setResult, so the caller gets RESULT_CANCELED and parseResult
        // yields null.
        if (v.getId() == R.id.negative_btn) {
            finish();

        } else if (v.getId() == R.id.positive_btn) {
            onConfirmClick();
        } else if (v.getId() == R.id.tv_jiaoanDialogCreate_bookContent) {
            onBookClick();
        } else if (v.getId() == R.id.stv_jiaoan_dialog_create_course) {
            onLessonClick();
        } else if (v.getId() == R.id.layout_pop_container) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else {
            super.onClick(v);
        }

    }

    @SuppressWarnings("ConstantConditions")
    private void onConfirmClick() {
        // Input is trimmed, so "  Unit 1  " becomes "Unit 1". Empty strings pass unless the
        // checker rejects them.
        String title = mEtTitle.getText().toString().trim();
        String remarks = mEtRemarks.getText().toString().trim();

        // Without a checker any input is accepted, including a null book and lesson.
        if (mResultChecker == null || mResultChecker.check(title, remarks, mSelectLesson)) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_SELECT_RESULT, new Result(title, remarks, mSelectBook, mSelectLesson, mMode));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onBookClick() {
        // Reuses the loaded list; fetching happens only when it is still null or empty.
        if (!CommonUtil.isEmpty(mBookList)) {
            showSelectBookPop();
            return;
        }
        mBookLessonRepo.getBooks(JiaoanCreatePopActivity.this, new BookLessonRepo.BookCallBack() {
            @Override
            public void onFinish(boolean success, String errorInfo, List<M_Book> books) {
                dismissLoadingDlg();
                if (!success) {
                    ToastUtil.xToast(errorInfo, "获取教材数据失败");
                    return;
                }
                mBookList = books;
                showSelectBookPop();
            }

            @Override
            public void onLoad() {
                displayLoadingDlg();
            }
        });
    }

    /**
     * 书架选择弹窗
     */
    private void showSelectBookPop() {
        // Guards calls from the fetch callback that returned an empty list.
        if (CommonUtil.isEmpty(mBookList)) {
            return;
        }
        // The adapter is told the current book so it can mark it.
        final JiaoAnCreateBookAdapter adapter = new JiaoAnCreateBookAdapter();
        adapter.setSelectBook(mSelectBook);
        adapter.addAll(mBookList);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Picking another book clears the lesson through setSelectBook, and the lesson
                // field then shows empty; picking the same object keeps the lesson. Lessons for
                // the new book are then requested with a null callback, with nothing shown and no
                // result read here.
                setSelectBook(CommonUtil.getItem(mBookList, position));
                adapter.setSelectBook(mSelectBook);
                updateCourseView();

                if (mSelectBook != null) {
                    mBookLessonRepo.getLessons(JiaoanCreatePopActivity.this, mSelectBook.getBookid(), null);
                }
            }
        });

        XLCustomMenuPop.Builder builder = new XLCustomMenuPop.Builder(mTvBook, adapter);
        XLCustomMenuPop curPop = builder.build();
        curPop.show();

    }

    /**
     * 课程选择 弹窗
     */
    private void onLessonClick() {
        // Lessons depend on a book, so without one only a toast appears.
        if (mSelectBook == null) {
            ToastUtil.xToast("请选择教材");
            return;
        }

        // Lessons are requested on every tap, with the loading dialog shown via onLoad.
        mBookLessonRepo.getLessons(JiaoanCreatePopActivity.this, mSelectBook.getBookid(), new BookLessonRepo.LessonCallBack() {
            @Override
            public void onFinish(boolean success, String errorInfo, List<M_Lesson> lessons) {
                dismissLoadingDlg();
                if (!success) {
                    ToastUtil.xToast(errorInfo, "获取课程数据失败");
                    return;
                }
                showCoursePop(lessons);
            }

            @Override
            public void onLoad() {
                displayLoadingDlg();
            }
        });

    }

    /**
     * Identity comparison: reselecting the same object keeps the lesson, while a different object,
     * even with the same id, clears it.
     */
    private void setSelectBook(M_Book selectBook) {
        if (mSelectBook != selectBook) {
            mSelectBook = selectBook;
            setSelectLesson(null);
        }
    }

    /**
     * Clears the flag on the previous lesson before flagging the new one, so at most one lesson in
     * the list is marked through this field; null just clears it.
     */
    private void setSelectLesson(M_Lesson selectLesson) {
        if (mSelectLesson != null) {
            mSelectLesson.isSelect = false;
        }
        mSelectLesson = selectLesson;
        if (mSelectLesson != null) {
            mSelectLesson.isSelect = true;
        }
    }

    /**
     * 课程选择 弹窗 视图
     */
    private void showCoursePop(final List<M_Lesson> lessons) {
        // An empty list opens no popup and shows no message.
        if (CommonUtil.isEmpty(lessons)) {
            return;
        }
        final JiaoFuQuestionAdapter adapter = new JiaoFuQuestionAdapter();
        adapter.addAll(lessons);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Updates the isSelect flags on the shared list objects, which the adapter
                // displays.
                setSelectLesson(CommonUtil.getItem(lessons, position));
                updateCourseView();
            }
        });

        XLCustomMenuPop.Builder builder = new XLCustomMenuPop.Builder(mTvCourse, adapter);
        XLCustomMenuPop curPop = builder.build();
        curPop.show();

    }

    /**
     * The lesson name is shown only while a book is selected; otherwise both fields are blanked.
     */
    private void updateCourseView() {
        String bookName = "";
        String lessonName = "";

        if (mSelectBook != null) {
            bookName = mSelectBook.getBookname();
            lessonName = mSelectLesson == null ? "" : mSelectLesson.getLessonname();
        }

        mTvBook.setText(bookName);
        mTvCourse.setText(lessonName);
    }
}
