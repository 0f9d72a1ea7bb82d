/*
 * Lets a teacher pick a lesson from one book's units and, depending on the launch mode, either
 * return that lesson at once or go on to browse and select questions for it. All shared state
 * lives in one AssignWorkParam, read in initParams from a temporary store under the key passed in
 * the intent. It is written back under the same key before returning RESULT_OK or opening the
 * selected-questions screen. Control runs from initViews through initList, whose unit query fills
 * the lesson list and picks the saved lesson, which in turn queries that lesson's questions in
 * QuestionSelectLayout. Changing the book or the lesson clears earlier selections and queries
 * again.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;
import net.fenrezo.xuelets.jiaofuwork.interfaces.QuestionChooseImpl;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;
import net.fenrezo.xuelets.jiaofuwork.view.QuestionSelectLayout;

public class UnitSelectV2Activity extends XLBaseActivity
        implements IQuestionOperationListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request code for the "main/userInitSubject" route; onActivityResult reads the new book and
     * subject from its result extras.
     */
    private static final int REQUEST_CHANGE_BOOK = 5;

    private static final String PARAM_SELECT_MODE = "PARAM_SELECT_MODE";
    /**
     * Launch modes. TOTAL shows lessons and questions together, UNIT returns as soon as a lesson
     * is tapped, and QUESTION opens straight into the question list for the saved lesson.
     */
    private static final int MODE_SELECT_TOTAL = 0;
    private static final int MODE_SELECT_UNIT = 1;
    private static final int MODE_SELECT_QUESTION = 2;
    public static final String PARAM_TEMP_SAVE_KEY = "PARAM_TEMP_SAVE_KEY";

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private JiaoFuQuestionAdapter mJiaoFuQuestionAdapter;

    private QuestionSelectLayout mQuestionSelectLayout;
    private QuestionChooseImpl mQuestionChoose;

    private AssignWorkParam mAssignWorkParam;
    private String mParamSaveKey;
    private int mSelectMode;
    private TextView mTvTitle;

    /**
     * True when the saved queType is "6", switching counting, removal and question creation to the
     * discussion-question list.
     */
    private boolean mIsDisCuss;
    /**
     * True when workType is 3; onClickSaveQuestion then demands at least 8 selected questions.
     */
    private boolean mIsGame;

    private void changeBook() {
        // The popup is only informational, with just a positive button. Selections are cleared
        // later, in onActivityResult, and only if the route returns RESULT_OK, so cancelling the
        // book screen keeps them.
        int questionSelectCount = AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions,
                mAssignWorkParam.mSelectMap);
        if (questionSelectCount > 0) {
            // workType 7 puts "翻转课堂" into the message and any other value puts "作业".
            final String msg = String.format("当前布置%s支持同一本教材的题库，更换教材会清除已选的题目",
                    mAssignWorkParam.workType == 7
                            ? "翻转课堂"
                            : "作业");
            new XLAlertPopup.Builder(UnitSelectV2Activity.this, mQuestionSelectLayout)
                    .setContent(msg)
                    .setPositiveText("知道了")
                    .setTitle("提示")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean confirm) {
                            if (confirm) {
                                // 若有选择题目 提醒改变教材将要清空所选题目
                                XLRouteHelper.want("main/userInitSubject")
                                        .requestCode(REQUEST_CHANGE_BOOK)
                                        .by(UnitSelectV2Activity.this)
                                        .go();
                            }
                        }
                    }).build().show();
        } else {
            // 若无选择题目 不会有弹窗
            XLRouteHelper.want("main/userInitSubject")
                    .requestCode(REQUEST_CHANGE_BOOK)
                    .by(UnitSelectV2Activity.this)
                    .go();
        }
    }

    /**
     * Clears all three selection holders and persists the emptied param right away, so the
     * temporary store never keeps questions from the previous book.
     */
    private void clearUserSelect() {
        AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions,
                mAssignWorkParam.mSelectMap, mAssignWorkParam.mSelectDiscussQuestions);
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        updateTitle();
        mQuestionSelectLayout.clearAndBottom();
    }

    private void initList() {
        mJiaoFuQuestionAdapter.setOnItemClickListener(this);
        XLRecyclerView recyclerView = bindView(R.id.rv_unitQuestion_lessonList);
        // In UNIT mode the question layout is set GONE by initSelectMode, so the list drops its
        // bottom margin and fills that space. The cast requires the list's parent to be a
        // FrameLayout.
        if (mSelectMode == MODE_SELECT_UNIT) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = 0;
        }
        recyclerView.setAdapter(mJiaoFuQuestionAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mJiaoFuQuestionAdapter, this);
        // The error-state reload reruns the same unit query with the current bookId.
        recyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                queryUnit();
            }
        });

        queryUnit();
    }

    /**
     * Must run after initList, because QUESTION mode queries the saved lessonId directly instead
     * of waiting for the unit response. The type filter here uses the subjectId already held in
     * the saved param.
     */
    private void initSelectMode() {
        if (mSelectMode == MODE_SELECT_UNIT) {
            mQuestionSelectLayout.setVisibility(View.GONE);
        } else if (mSelectMode == MODE_SELECT_QUESTION) {
            StatusBarUtil.whiteStatusBarAndDarkIcon(this);
            mQuestionSelectLayout.show(true);
            mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getQuestionBankList());
            if (mIsDisCuss) {
                mQuestionSelectLayout.bindFilterType(JiaoFuHelper.getSinglePair("6", "讨论题"));
                mQuestionSelectLayout.setAddQuestionText("新建讨论题");
            } else {
                mQuestionSelectLayout.bindFilterType(JiaoFuHelper.getQuestionTypeList(
                        false,
                        HomeworkUtils.isEnglishSubject(mAssignWorkParam.subjectId)));
            }
            mQuestionSelectLayout.query(mAssignWorkParam.lessonId, mAssignWorkParam.workType, true);
        } else {
            mQuestionSelectLayout.show();
        }
    }

    private void initTitle(String bookId, String bookName) {
        mAssignWorkParam.bookId = bookId;
        mAssignWorkParam.bookName = bookName;
        mTvTitle.setText(bookName);
        mTvTitle.setVisibility(View.VISIBLE);
    }

    private void onSelectLesson(final M_Lesson lesson) {
        if (lesson == null) {
            return;
        }
        // Only TOTAL mode rebinds the type filter here. By now queryUnit has stored the response's
        // subjectId, so the English-subject check sees the current book.
        if (mSelectMode == MODE_SELECT_TOTAL) {
            mQuestionSelectLayout.bindFilterType(JiaoFuHelper.getQuestionTypeList(
                    false,
                    HomeworkUtils.isEnglishSubject(mAssignWorkParam.subjectId)));
        }
        // Queries the clicked or found lesson's id rather than mAssignWorkParam.lessonId, which
        // onUserSelectLesson may not have updated yet.
        mQuestionSelectLayout.query(lesson.getLessonid(), mAssignWorkParam.workType, true);
    }

    private void queryUnit() {

        // Emptying the adapter first keeps a reload or a book change from showing the old book's
        // lessons while the new request runs.
        if (mJiaoFuQuestionAdapter.getDataSize() > 0) {
            mJiaoFuQuestionAdapter.clear();
        }

        mRecyclerViewHelper.query(MediaApi.ready.getUnits(mAssignWorkParam.bookId), new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits response) {
                // The book, subject and lesson fields are filled before onSelectLesson runs, since
                // the filter built there reads subjectId. If findLesson returns null, for instance
                // when no lesson was saved yet, onSelectLesson returns and no question query
                // starts.
                initTitle(response.getBook().getBookid(), response.getBook().getBookname());
                mAssignWorkParam.subjectId = response.getBook().getSubjectid();
                mAssignWorkParam.subjectName = response.getBook().getSubjectname();
                List<M_Lesson> lessons = JiaoFuHelper.flatMapLesson(response.getBook().getUnits(), mAssignWorkParam.lessonId);
                mRecyclerViewHelper.handleDataSuccess(lessons);
                onSelectLesson(JiaoFuHelper.findLesson(mAssignWorkParam.lessonId, lessons));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void saveParamAndFinish() {
        // Persisting before setResult lets the launching fragment read the updated param under the
        // same key when it handles RESULT_OK.
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Each launcher passes the temp-save key and a mode, and the result comes back to the fragment
     * under request code 4.
     */
    public static void start(XLBaseFragment fragment, String paramTempSaveKey) {
        start(fragment, paramTempSaveKey, MODE_SELECT_TOTAL);
    }

    public static void startSelectQuestion(XLBaseFragment fragment, String paramTempSaveKey) {
        start(fragment, paramTempSaveKey, MODE_SELECT_QUESTION);
    }

    public static void startSelectUnit(XLBaseFragment fragment, String paramTempSaveKey) {
        start(fragment, paramTempSaveKey, MODE_SELECT_UNIT);
    }

    @Override
    public void copyQuestion(M_AssignHomeWorkQuestion question) {
        JiaoFuHelper.copyQuestion(this
                , mAssignWorkParam.bookId
                , mAssignWorkParam.lessonId
                , question.getWrappedQueId()
                , false);
    }

    @Override
    public void deleteQuestion(final M_AssignHomeWorkQuestion question) {

        // The request sends both the question id and the wrapped id. Local selection and the list
        // row change only on success; a failure only shows a toast.
        Api.ready.delQuestion(question.getQueId(), question.getWrappedQueId())
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result response) {
                        M_HomeWorkSimplifyQuestion simplifyQuestion = AssignWorkHelper.simplifyQuestion(question);
                        ToastUtil.xToastGreen("删除成功");
                        // Discuss mode removes from the discussion list and other modes from the
                        // normal selection, matching how updateTitle counts.
                        if (mIsDisCuss) {
                            AssignWorkHelper.removeDiscussQuestion(simplifyQuestion, mAssignWorkParam);
                        } else {
                            AssignWorkHelper.removeQuestion(simplifyQuestion, mAssignWorkParam);
                        }

                        updateTitle();
                        mQuestionSelectLayout.deleteItem(question);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.xToast(errorCode, "删除失败");
                    }
                });
    }

    @Override
    public QuestionChooseImpl getQuestionChooseImpl() {
        return mQuestionChoose;
    }


    @Override
    protected void initParams() {
        // An empty key means there is nothing to load or save, so the screen closes.
        mParamSaveKey = getIntent().getStringExtra(PARAM_TEMP_SAVE_KEY);
        if (TextUtils.isEmpty(mParamSaveKey)) {
            finish();
            return;
        }
        // A missing mode extra falls back to TOTAL.
        mSelectMode = getIntent().getIntExtra(PARAM_SELECT_MODE, MODE_SELECT_TOTAL);
        mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mParamSaveKey);
        if (mAssignWorkParam == null) {
            mAssignWorkParam = new AssignWorkParam();
            ToastUtil.xToast("获取作业信息失败，请退出app后重试");
            finish();
        }
        // The chooser wraps the same AssignWorkParam instance, so selections made through the
        // question layout change the param this activity saves.
        mQuestionChoose = new QuestionChooseImpl(mAssignWorkParam);
        mJiaoFuQuestionAdapter = new JiaoFuQuestionAdapter();
        mIsDisCuss = CommonUtil.equals(mAssignWorkParam.queType, "6");
        mIsGame = mAssignWorkParam.workType == 3;
    }

    @Override
    protected void initViews() {
        mQuestionSelectLayout = bindView(R.id.ll_unitQuestion_questionList);
        mQuestionSelectLayout.setAddHomeWorkVisible(true);
        mQuestionSelectLayout.setCanOperate(false);
        // Discuss mode gets its bank filter later, in initSelectMode, and only in QUESTION mode.
        if (!mIsDisCuss) {
            mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getQuestionBankList());
        }
        mQuestionSelectLayout.setListener(this);

        mTvTitle = bindView(R.id.title_text);

        bindViewWithClick(R.id.tv_unitQuestion_rightTitle);

        // initList fires the unit query before initSelectMode decides which parts are visible.
        initList();
        initSelectMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Writes the returned book and subject into the param, then clears selections and reloads
        // units for the new book. The selected lesson is not reset here, so the new unit list may
        // contain no matching lesson.
        if (requestCode == REQUEST_CHANGE_BOOK && resultCode == RESULT_OK) { // 切换书本
            mAssignWorkParam.bookId = data.getStringExtra("bookId");
            mAssignWorkParam.bookName = data.getStringExtra("bookName");
            mAssignWorkParam.subjectId = data.getStringExtra("subjectId");
            mAssignWorkParam.subjectName = data.getStringExtra("subjectName");
            mTvTitle.setText(mAssignWorkParam.bookName);
            clearUserSelect();
            queryUnit();
        } else if (requestCode == 10
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 71 && resultCode == RESULT_OK) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuestionSelectLayout.query();
                }
            }, 1000, this);

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) { // 左上角关闭
            finish();
        } else if (i == R.id.tv_unitQuestion_rightTitle) {
            changeBook();
        }
    }

    @Override
    public void onClickAddQuestion() {
        showNewQuestion(null);
    }

    @Override
    public void onClickClose() {
        finish();
    }

    @Override
    public void onClickQuestionCount() {
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        SelectedQuestionActivity.show(this, mParamSaveKey);
    }

    @Override
    public void onClickSaveQuestion() {
        // Only the normal selection list is counted, not mSelectMap. Seven questions show the
        // toast and keep the screen open; eight or more pass on to saving.
        if (mIsGame) {
            ArrayList<M_HomeWorkSimplifyQuestion> selectQuestions = mAssignWorkParam.mSelectQuestions;
            if (selectQuestions == null || selectQuestions.size() < 8) {
                ToastUtil.xToast("您需要选择不少于8道题目");
                return;
            }
        }
        saveParamAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //最顶上显示一行md的颜色
        setStatusBarColor(ContextCompat.getColor(this, R.color.color757575));
        setContentView(R.layout.activity_unit_select_v2);
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
        // A null item shows an "invalid data" toast and stops without touching the selection.
        final M_Lesson lesson = (M_Lesson) adapter.getItem(position);
        if (lesson == null) {
            ToastUtil.xToast("无效数据");
            return;
        }
        // 若有选择的题目 且要更换章节 需要经过二次弹窗确认
        if (mSelectMode == MODE_SELECT_UNIT) {
            String selectLessonId = mAssignWorkParam.lessonId;
            // A null saved lessonId never counts as a change, so the first pick needs no
            // confirmation. Otherwise the ids are compared with CommonUtil.equalsIgnoreCase, and a
            // mismatch plus a non-empty normal or discussion list triggers the dialog.
            final boolean isChangeLesson = selectLessonId != null
                    && !CommonUtil.equalsIgnoreCase(selectLessonId, lesson.getLessonid());
            final boolean isAlreadySelect = !CommonUtil.isEmpty(mAssignWorkParam.mSelectQuestions)
                    || !CommonUtil.isEmpty(mAssignWorkParam.mSelectDiscussQuestions);
            if (isChangeLesson && isAlreadySelect) {
                final String msg = String.format("当前布置%s支持同一课程下的题目，更换课程会清除已选的题目",
                        mAssignWorkParam.workType == 7
                                ? "翻转课堂"
                                : "作业");
                new XLAlertPopup.Builder(UnitSelectV2Activity.this, mQuestionSelectLayout)
                        .setContent(msg)
                        .setNegativeText("取消")
                        .setPositiveText("确认")
                        .setTitle("是否确认清空已选择的题目")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean confirm) {
                                if (confirm) {
                                    // The cleared selection is not saved here. Because this path
                                    // is only reached in UNIT mode, onUserSelectLesson then calls
                                    // saveParamAndFinish, which persists it.
                                    AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions,
                                            mAssignWorkParam.mSelectMap, mAssignWorkParam.mSelectDiscussQuestions);
                                    onUserSelectLesson(adapter, lesson);
                                }
                            }
                        }).build().show();
                return;
            }
        }
        onUserSelectLesson(adapter, lesson);
    }

    void onUserSelectLesson(BaseQuickAdapter adapter, final M_Lesson lesson) {
        // Updates the adapter's selected-lesson state for the tapped lesson, then redraws every
        // row, before storing the unit and lesson in the param.
        JiaoFuHelper.clearUserSelect(adapter.getData(), lesson);
        adapter.notifyDataSetChanged();
        mAssignWorkParam.unitId = lesson.unitId;
        mAssignWorkParam.lessonId = lesson.getLessonid();
        mAssignWorkParam.lessonName = lesson.getLessonname();
        if (mSelectMode == MODE_SELECT_UNIT) {
            saveParamAndFinish();
        } else {
            onSelectLesson(lesson);
        }
    }

    @Override
    public void showNewQuestion(M_AssignHomeWorkQuestion question) {
        // 这里不需要传question
        if (mIsDisCuss) {
            // Discussion questions are created for the current book and lesson with type 6 under
            // request code 71, whose result triggers the delayed re-query. The question argument
            // is ignored in both branches.
            CreateHomeWorkQuestionActivity.start(this, 71, mAssignWorkParam.bookId,
                    mAssignWorkParam.lessonId, 6);
        } else {
            CreateHomeWorkQuestionActivity.closeEnter(this, mTvTitle);
        }
    }

    @Override
    public void updateTitle() {
        // Discuss mode counts only the discussion list; otherwise the count comes from both the
        // normal list and mSelectMap.
        int questionCount = mIsDisCuss ?
                AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions) :
                AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions,
                        mAssignWorkParam.mSelectMap);
        mQuestionSelectLayout.updateTitle(questionCount);
    }

    private static void start(XLBaseFragment fragment, String paramTempSaveKey, int mode) {
        Intent intent = new Intent(fragment.getContext(), UnitSelectV2Activity.class);
        intent.putExtra(PARAM_TEMP_SAVE_KEY, paramTempSaveKey);
        intent.putExtra(PARAM_SELECT_MODE, mode);
        // The activity is started for result from the fragment, so RESULT_OK goes back to that
        // fragment.
        fragment.startActivityForResult(intent, 4);
    }

    @NonNull
    @Override
    public XLBaseContext getXLBaseContext() {
        // The activity itself is its own XLBaseContext.
        return this;
    }
}
