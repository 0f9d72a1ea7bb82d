/*
 * Lets a teacher browse a textbook's lessons and pick questions for an assignment, or, when opened
 * in unit-selection mode, pick just a lesson and return. All selections and lesson choices are
 * written into one shared AssignWorkParam, fetched from the global temp store in initParams and
 * read back by callers after this screen finishes. Loading runs from getUnits (book and flattened
 * lesson list) to a lesson click, then to getUnitLabel and getQuestions (paged question list). In
 * normal mode the question list sits in a panel that slides over the lesson list through
 * VerticalMoveHelper and RecyclerViewOverScrollHelper. Results from the book picker, the question
 * editor and the downstream screen come back through onActivityResult.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionAssignAdapter;
import net.fenrezo.xuelets.homework.adapter.UnitAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;
import net.fenrezo.xuelets.homework.model.RE_GetQuestions;
import net.fenrezo.xuelets.homework.model.RE_GetUnitLabels;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.assign.CommonQuestionView;
import net.fenrezo.xuelets.homework.view.assign.EnglishQuestionView;
import net.fenrezo.xuelets.homework.view.tools.IOverScrollListener;
import net.fenrezo.xuelets.homework.view.tools.RecyclerViewOverScrollHelper;
import net.fenrezo.xuelets.homework.view.tools.VerticalMoveHelper;

public class UnitsSelectActivity extends BaseAssignActivity implements XRecyclerView.LoadMoreListener, EfficientAdapter.OnItemClickListener<M_Lesson> {

    /**
     * Request code for the book picker route; onActivityResult matches it to reload units for the
     * newly chosen book.
     */
    private static final int CHANGE_BOOK = 5;
    /**
     * Key under which the caller must store the AssignWorkParam in XLGlobalManager before starting
     * this screen, since initParams dereferences it immediately.
     */
    public static final String KEY_WORK_PARAM = "KEY_WORK_PARAM";

    private LinearLayout mLlSend;
    /**
     * Shared, mutable assignment state; lesson, book and selected-question fields written here are
     * what the caller sees after finish.
     */
    public AssignWorkParam mAssignWorkParam;
    private RecyclerView mRecyclerViewUnits;
    private UnitAdapter mUnitAdapter;
    private QuestionAssignAdapter mQuestionAssignAdapter;
    private XRecyclerView mRecyclerViewQuestions;
    private ImageButton mIbSend;
    private ImageButton mIbback;
    private TextView mTvChange;
    private TextView mTvSubject;
    private TextView mTvBookName;
    private TextView mTvSelect;
    private TextView mTvUnitLabel;
    private TextView mTvFilter;
    private LinearLayout mLlTitle;
    private VerticalMoveHelper mVerticalMoveHelper;

    private ImageButton mIbArrow;

    /**
     * Stays null until the book picker returns, so the first getUnits call sends a null id.
     */
    private String mBookId;

    private RelativeLayout mRlFilterContainer;
    /**
     * True when workType is 7; this mode skips the sliding panel and closes from the arrow button.
     */
    private boolean mIsRevert;
    /**
     * True when queType is "6"; switches counting, deleting and creating to the discussion
     * variants and disables the type filter.
     */
    private boolean mIsDisCuss;

    private M_Book mBook;

    private LinearLayoutManager mUnitLinearLayoutManager;

    private LinearLayoutManager mQuestionLinearLayoutManager;

    /**
     * Preferred lesson for the default selection; when null, the book's last lesson id is used
     * instead.
     */
    private M_LessonUnit mLessonUnit;

    /**
     * Page size sent with every question request; startIndex is the page number paired with it.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Question type sent to the server; starts as the param's queType and is replaced by the
     * filter menu key, where an empty key means all types.
     */
    private String mFilterType;

    /*当前从服务器请求的start*/
    private int startIndex;

    /**
     * Current label filter; empty means all lessons and is reset whenever a new lesson's labels
     * are fetched.
     */
    private String mLabelId;
    /**
     * Options for the label menu, first entry keyed "" for all lessons; stays empty when the
     * lesson has no labels, which suppresses the menu.
     */
    List<KeyValuePair> mValuePairs = new ArrayList<>();

    /**
     * Makes the panel animate to half height only on the first successful question load after a
     * lesson click.
     */
    private boolean hasShow;

    /**
     * Flattened lessons of every unit, shared by reference with the unit adapter, so changes need
     * a manual notify.
     */
    private List<M_Lesson> mLessons = new ArrayList<>();
    private List<M_AssignHomeWorkQuestion> mQuestions = new ArrayList<>();
    /**
     * Every question page received since the last first-page load; handleQuestion rebuilds the
     * displayed list from it.
     */
    private List<M_AssignHomeWorkQuestion> mQustionsAll = new ArrayList<>();

    /**
     * Count seen by the previous updateTitle call, used to detect the step from 7 to 8.
     */
    private int mLastSelectCount;

    /**
     * Maximum height of the label menu popup, 300dp converted to pixels once per instance.
     */
    private final int POP_HEIGHT = DisplayUtil.dip2px(300);

    /**
     * Subject id compared against the book's subject to enable the English question type.
     */
    private static final String SUBJECT_ENGLISH = "030";

    /**
     * Starts this screen from a fragment; the caller must have stored the work param under
     * KEY_WORK_PARAM first.
     */
    public static void show(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), UnitsSelectActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_assign_unit_select);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Cast without a null check; everything below assumes the param exists.
        mAssignWorkParam = (AssignWorkParam) XLGlobalManager.getInstance().getTempVariable(KEY_WORK_PARAM);
        mIsRevert = mAssignWorkParam.workType == 7;
        mFilterType = mAssignWorkParam.queType;

        // Discussion mode is derived from the original queType, so later filter changes never
        // switch it.
        mIsDisCuss = CommonUtil.equals(mAssignWorkParam.queType, "6");
    }

    @Override
    protected void initViews() {
        super.initViews();

        mLlTitle = bindView(R.id.ll_homework_tittle);
        mLlSend = bindView(R.id.ll_homework_send);

        mIbSend = bindViewWithClick(R.id.ib_homework_send);
        mIbback = bindViewWithClick(R.id.ib_homework_back);
        mIbArrow = bindViewWithClick(R.id.ib_homework_arrow);

        mTvSubject = bindView(R.id.tv_homework_subject);
        mTvBookName = bindView(R.id.tv_homework_book);
        mTvChange = bindViewWithClick(R.id.tv_homework_change);
        mTvSelect = bindViewWithClick(R.id.tv_homework_select);
        mTvUnitLabel = bindViewWithClick(R.id.tv_homework_unit_label);


        mRecyclerViewUnits = bindView(R.id.rv_homework_units);
        mRecyclerViewUnits.setLayoutManager(mUnitLinearLayoutManager = new LinearLayoutManager(this));
        // The adapter wraps mLessons itself, which is why handleData fills that list and then
        // notifies.
        mRecyclerViewUnits.setAdapter(mUnitAdapter = new UnitAdapter(mLessons));
        mUnitAdapter.setOnItemClickListener(this);
        //数据变化时不自动刷新，由调用方手动notify
        mUnitAdapter.setNotifyOnChange(false);


        mRlFilterContainer = bindView(R.id.rl_question_filter);
        mTvFilter = bindView(R.id.tv_homework_type);
        mTvFilter.setText("我的题库");
        // Discussion mode keeps the label fixed with no arrow or click, because only one question
        // type applies there.
        if (!mIsDisCuss) {
            mTvFilter.setOnClickListener(this);
            mTvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.work_calendar_down, 0);
            UIUtils.trySetRippleBg(mTvFilter);
        }


        bindViewWithClick(R.id.tv_homework_add);


        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, mIbSend, mIbback, mIbArrow, mTvUnitLabel, mTvFilter);

        mRecyclerViewQuestions = bindView(R.id.rv_homework_questions);
        mRecyclerViewQuestions.setLayoutManager(mQuestionLinearLayoutManager = new LinearLayoutManager(this));
        mRecyclerViewQuestions.setAdapter(mQuestionAssignAdapter = new QuestionAssignAdapter(mQuestions));
        mQuestionAssignAdapter.setNotifyOnChange(false);
        mQuestionAssignAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_AssignHomeWorkQuestion>() {

            @Override
            public void onItemClick(EfficientAdapter<M_AssignHomeWorkQuestion> adapter, View itemView, M_AssignHomeWorkQuestion data, int position) {
                // Title rows are headers with no selection behaviour.
                if (!data.isTittle()) {

                    // Type "5" items are English views and select their first sub-question; every
                    // other type is cast to CommonQuestionView, so a new view type must be added
                    // here.
                    if (!CommonUtil.equals(data.getQueType(), "5")) {
                        ((CommonQuestionView) itemView).select();
                    } else {
                        ((EnglishQuestionView) itemView).selectFirst();
                    }
                }
            }
        });

        mRecyclerViewQuestions.setLoadMoreListener(this);

        // Unit-selection mode shows only the lesson list: the send and question panel is hidden
        // and its bottom padding removed.
        if (mAssignWorkParam.isSelectUnit) {
            mLlSend.setVisibility(View.GONE);
            mRecyclerViewUnits.setPadding(0, 0, 0, 0);

        } else {
            // In revert mode the header is filled from the param right away and the arrow becomes
            // a close icon; otherwise the sliding panel is wired up, and only that branch creates
            // mVerticalMoveHelper.
            if (mIsRevert) {
                updateTopTittle();
                mIbArrow.setImageResource(R.mipmap.x_gray);
            } else {
                initOverScroll();
            }
            updateTitle();
        }
    }


    private void initOverScroll() {

        // The send panel moves vertically with a 49dp margin relative to the title bar.
        mVerticalMoveHelper = new VerticalMoveHelper(mLlSend, DisplayUtil.dip2px(49), mLlTitle);
        RecyclerViewOverScrollHelper recyclerViewOverScrollHelper = new RecyclerViewOverScrollHelper(mRecyclerViewQuestions, mQuestionLinearLayoutManager);
        // Header rows are counted so the over-scroll helper knows where real content begins.
        recyclerViewOverScrollHelper.setHeaderCount(mRecyclerViewQuestions.getHeadersCount());


        //滑动边界的监听
        mVerticalMoveHelper.setListener(new VerticalMoveHelper.IVerticalMoveEventListener() {
            // The arrow's selected state mirrors whether the panel sits at the top, so the icon
            // can flip.
            @Override
            public void onBottom() {
                mIbArrow.setSelected(false);
            }

            @Override
            public void onTop() {
                mIbArrow.setSelected(true);
            }

            @Override
            public void onMiddle() {
                mIbArrow.setSelected(false);

            }

            @Override
            public void onTriggerClick(View targetView) {

            }
        });

        //recyclerview与headview的滑动通道
        recyclerViewOverScrollHelper.setOverScrollListener(new IOverScrollListener() {
            @Override
            public boolean onScroll(float diffY) {
                // Drag deltas the list does not consume are passed to the panel; the returned flag
                // reports whether the panel moved.
                return mVerticalMoveHelper.translateReactView(diffY);
            }

            @Override
            public void scrollToTop() {
                mVerticalMoveHelper.animToTop();
            }

            @Override
            public void scrollToBottom() {
                mVerticalMoveHelper.animToBottom();
            }

            @Override
            public void scrollToTranslateY(float targetTransY) {
                mVerticalMoveHelper.forceAnimToPos(targetTransY);
            }

            @Override
            public float getReactViewTransY() {
                return mLlSend.getTranslationY();
            }
        });

        // Both helpers start only after their listeners are attached.
        mVerticalMoveHelper.start();
        recyclerViewOverScrollHelper.start();
    }


    @Override
    public void bindDatas() {
        // Revert mode with a preselected lesson skips the book and lesson load and fetches labels
        // and questions for the param's lessonId directly; every other case starts from the book's
        // units.
        if (mAssignWorkParam == null || mAssignWorkParam.isSelectUnit || !mIsRevert) {
            getUnits();
            return;
        }

        //翻转课堂
        getUnitLabelAndQuestion();
    }


    /**
     * Prefers the loaded book's names and falls back to the param; the subject is shown as its
     * first character only.
     */
    private void updateTopTittle() {
        if (mBook != null) {
            if (!TextUtils.isEmpty(mBook.getSubjectname())) {
                mTvSubject.setText(mBook.getSubjectname().substring(0, 1));
            }

            if (!TextUtils.isEmpty(mBook.getBookname())) {
                mTvBookName.setText(mBook.getBookname());
            }

        } else if (mAssignWorkParam != null) {
            if (!TextUtils.isEmpty(mAssignWorkParam.subjectName)) {
                mTvSubject.setText(mAssignWorkParam.subjectName.substring(0, 1));
            }

            if (!TextUtils.isEmpty(mAssignWorkParam.bookName)) {
                mTvBookName.setText(mAssignWorkParam.bookName);
            }
        }
    }

    /**
     * Loads the book with its units; on success copies the book's ids and names into the param,
     * refreshes the header and rebuilds the lesson list, and on failure or a missing book shows
     * the empty state.
     */
    public void getUnits() {

        showProgress("加载课程中...");

        Api.ready.getUnits(mBookId).request(new ReqCallBack<RE_GetUnits>() {
            @Override
            public void onReqSuccess(RE_GetUnits result) {
                dismissProgress();
                mBook = result.getBook();

                // A missing book leaves the param unchanged and shows an empty list.
                if (mBook == null) {
                    mUnitAdapter.emptyRecyclerView();
                    return;
                }

                initLesson();
                updateTopTittle();

                List<M_Unit> units = mBook.getUnits();
                if (CommonUtil.isEmpty(units)) {
                    mUnitAdapter.emptyRecyclerView();

                } else {
                    handleData(units);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissProgress();
                mUnitAdapter.emptyRecyclerView();

                showOpenApiErrorToast(errorMsg);

            }
        });

    }

    /**
     * Overwrites the param's book fields so the assignment always matches the book actually
     * loaded.
     */
    private void initLesson() {
        mAssignWorkParam.bookId = mBook.getBookid();
        mAssignWorkParam.subjectName = mBook.getSubjectname();
        mAssignWorkParam.bookName = mBook.getBookname();
        mAssignWorkParam.subjectId = mBook.getSubjectid();
        mAssignWorkParam.gradeNum = mBook.getGradeNum();

    }

    /**
     * Flattens units into one list and tags only each unit's first lesson with the unit name, so
     * the adapter can draw the header once per unit; units without lessons are skipped.
     */
    private void handleData(List<M_Unit> units) {
        mLessons.clear();
        for (M_Unit unit : units) {
            List<M_Lesson> lessons = unit.getLessons();
            if (CommonUtil.isEmpty(lessons)) {
                continue;
            }
            lessons.get(0).setUnitName(unit.getUnitname());
            mLessons.addAll(lessons);
        }
        if (CommonUtil.isEmpty(mLessons)) {
            mUnitAdapter.emptyRecyclerView();
        } else {
            // The default selection is posted so it runs after layout, when the visible item
            // positions it needs are known.
            mUnitAdapter.notifyDataSetChanged();
            //等recyclerview绘制好，再进行默认选中的逻辑
            mRecyclerViewUnits.post(new Runnable() {
                @Override
                public void run() {
                    if (mLessonUnit == null) {
                        defaultSelect(mBook.getLastLessonId());
                    } else {
                        defaultSelect(mLessonUnit.lessonId);
                    }
                }
            });
        }
    }


    /**
     * Only marks the lesson as selected and scrolls to it; it does not load questions, which still
     * needs a click.
     */
    private void defaultSelect(String lessonId) {
        if (TextUtils.isEmpty(lessonId)) {
            return;
        }

        int size = mLessons.size();
        for (int i = 0; i < size; i++) {
            M_Lesson lesson = mLessons.get(i);
            if (CommonUtil.equals(lesson.getLessonid(), lessonId)) {
                mUnitAdapter.select(lesson);
                // Scrolls past the target by one screen minus one row so the target lands near the
                // top. Example: target 10 with rows 0 to 7 visible gives 10 + 7 - 0 - 1 = 16,
                // which brings row 16 to the bottom edge and row 10 near the top.
                mRecyclerViewUnits.scrollToPosition(i + mUnitLinearLayoutManager.findLastVisibleItemPosition() - mUnitLinearLayoutManager.findFirstVisibleItemPosition() - 1);
                break;
            }
        }
    }


    /**
     * Refreshes the selected-count badge and send button from the shared selections, counting
     * discussion questions in discussion mode and normal questions otherwise.
     */
    public void updateTitle() {

        int count = mIsDisCuss ? AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions)
                : AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);

        // With nothing selected the badge is hidden and sending is disabled, so the send handler's
        // count check is a second guard.
        if (count == 0) {
            mTvSelect.setVisibility(View.GONE);
            mIbSend.setEnabled(false);

        } else {
            mIbSend.setEnabled(true);
            mTvSelect.setVisibility(View.VISIBLE);
            // Counts up to 99 show as-is at 15sp; 100 or more show "99+" at 13sp to fit the badge.
            if (count <= 99) {
                mTvSelect.setText(count + "");
                mTvSelect.setTextSize(15);

            } else {
                mTvSelect.setText("99+");
                mTvSelect.setTextSize(13);

            }
        }

        // Compares the count from the previous call, so the hint appears when the count rises
        // from 7 to 8.
        if (mLastSelectCount == 7 && count == 8 && AssignWorkHelper.isAllowGame(mAssignWorkParam)) {
            ToastUtil.toastBottom(this, "已选8道，可以布置为游戏作业");
        }

        // Stored after the check so the hint appears only on the step up, not while the count
        // stays at 8.
        mLastSelectCount = count;

    }


    /**
     * Sums both kinds of selection, regardless of mode, for the send and lesson-change checks.
     */
    private int getTotalCount() {
        return AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions)
                + AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
    }

    /**
     * Builds the question-type menu; keys are the server's type codes, and an empty key means all
     * types.
     */
    public void showFilterPopup(View v) {

        List<KeyValuePair> valuePairs = new ArrayList<>();
        valuePairs.add(new KeyValuePair("", "全部题型"));
        valuePairs.add(new KeyValuePair("11", "单选题"));
        valuePairs.add(new KeyValuePair("12", "多选题"));
        valuePairs.add(new KeyValuePair("2", "判断题"));
        valuePairs.add(new KeyValuePair("3", "填空题"));
        valuePairs.add(new KeyValuePair("4", "主观题"));

        // The English type is offered only once a book with the English subject id has loaded.
        if (isEnglish()) {
            valuePairs.add(new KeyValuePair("5", "英语题"));
        }

        new XLMenuPopup.Builder(UnitsSelectActivity.this, v)
                .setOptionList(valuePairs)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {

                        // Choosing all types shows the default label rather than the menu text.
                        if (TextUtils.isEmpty(key)) {
                            mTvFilter.setText("我的题库");
                        } else {
                            mTvFilter.setText(value);
                        }

                        doFilter(key);
                    }
                }).build().show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches every click registered through bindViewWithClick, plus the filter label when
        // it was made clickable.
        if (id == R.id.ib_homework_back) {
            finish();

        } else if (id == R.id.tv_homework_change) {
            changeBook();

        } else if (id == R.id.ib_homework_arrow) {
            // In revert mode the arrow acts as close; otherwise it toggles the panel, relying on
            // mVerticalMoveHelper from initOverScroll.
            if (mIsRevert) {
                finish();
            } else {
                mVerticalMoveHelper.animSwitch();
            }

        } else if (id == R.id.ib_homework_send) {
            // The lesson id is remembered even when nothing is selected and the screen stays open.
            AssignWorkHelper.setLastLessonId(mAssignWorkParam.lessonId);
            if (getTotalCount() > 0) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (id == R.id.tv_homework_select) {
            SelectedQuestionActivity.show(UnitsSelectActivity.this);

        } else if (id == R.id.tv_homework_unit_label) {
            showSelectUnitLabel();

        } else if (id == R.id.tv_homework_type) {
            showFilterPopup(v);

        } else if (id == R.id.tv_homework_add) {
            showNewQuestion(null);
        }
    }

    /**
     * Does nothing until handleUnitLabel has filled the options, so the label is inert for lessons
     * without labels.
     */
    private void showSelectUnitLabel() {

        if (!CommonUtil.isEmpty(mValuePairs)) {
            int[] viewLocation = new int[2];
            mTvUnitLabel.getLocationInWindow(viewLocation);

            new XLMenuPopup.Builder(this, mTvUnitLabel)
                    .setOptionList(mValuePairs)
                    .setShiftY(viewLocation[1] + mTvUnitLabel.getHeight())
                    .setMaxHeight(POP_HEIGHT)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            // Picking the current label again does not reload; a new label
                            // restarts paging from the first page.
                            if (!CommonUtil.equals(mLabelId, key)) {
                                mLabelId = key;
                                mTvUnitLabel.setText(value);
                                getQuestions(true);
                            }
                        }
                    }).build().showAtLocation(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        }
    }

    /**
     * With no selection of either kind the book picker opens directly; otherwise the user must
     * confirm clearing first.
     */
    private void changeBook() {
        if (getSelectCount() <= 0 && getDiscussSelectCount() <= 0) {
            XLRouteHelper.want("main/userInitSubject", new HashMap(1))
                    .requestCode(CHANGE_BOOK)
                    .by(this).go();
            return;
        }
        changeBookConfirm();
    }


    private int getSelectCount() {
        return AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap);
    }

    private int getDiscussSelectCount() {
        return AssignWorkHelper.getSelectDiscussQuestionCount(mAssignWorkParam.mSelectDiscussQuestions);
    }

    /**
     * The wording names flipped classroom or homework by mode; on confirm it clears all three
     * selection stores, refreshes badge and list, then opens the book picker.
     */
    private void changeBookConfirm() {
        String name = mIsRevert ? "翻转课堂" : "作业";
        new XLAlertPopup.Builder(this, mTvChange)
                .setTitle("是否确认清除已选题目")
                .setContent("当前布置" + name + "支持同一本教材的题库，更换教材会清除已选的题目")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap, mAssignWorkParam.mSelectDiscussQuestions);
                            updateTitle();
                            mQuestionAssignAdapter.notifyDataSetChanged();
                            XLRouteHelper.want("main/userInitSubject").requestCode(CHANGE_BOOK).by(UnitsSelectActivity.this).go();
                        }
                    }
                }).build().show();

    }


    /**
     * Saves the lesson as JSON in settings, creating the holder on first use; requires mBook to be
     * loaded for the subject name.
     */
    private void setLessonUnit(M_Lesson data) {

        if (mLessonUnit == null) {
            mLessonUnit = new M_LessonUnit();
        }

        mLessonUnit.lessonId = data.getLessonid();
        mLessonUnit.lessonName = data.getLessonname();

        mLessonUnit.subjectName = mBook.getSubjectname();

        SettingUtil.setLessonUnit(JsonUtil.objectToJson(mLessonUnit));
    }


    /**
     * Handles a lesson click for both modes after highlighting the lesson.
     */
    @Override
    public void onItemClick(EfficientAdapter<M_Lesson> adapter, View itemView, M_Lesson data, int position) {
        mUnitAdapter.select(data);
        if (mAssignWorkParam.isSelectUnit) {
            // A confirmation is needed only in revert mode when a different lesson is chosen while
            // questions are selected; otherwise the lesson is returned at once.
            if (!data.getLessonid().equals(mAssignWorkParam.lessonId) && getTotalCount() > 0 && mIsRevert) {//选中课时与当前已经存在课时不同给出弹窗提示
                changeLessonConfirm(itemView, data);

            } else {
                onSelect(data);
            }

        } else {
            // Resetting hasShow lets the panel rise to half height again when this lesson's
            // questions arrive.
            hasShow = false;
            mAssignWorkParam.lessonId = data.getLessonid();
            mAssignWorkParam.lessonName = data.getLessonname();

            getUnitLabelAndQuestion();
        }
    }

    /**
     * Labels and questions load in parallel; resetTittle in getUnitLabel clears mLabelId before
     * getQuestions reads it, so the first page is never filtered by the old lesson's label.
     */
    private void getUnitLabelAndQuestion() {
        getUnitLabel();
        getQuestions(true);

    }

    /**
     * Writes the chosen lesson into the shared param and closes; the caller reads the lesson from
     * that object.
     */
    private void onSelect(M_Lesson data) {
        mAssignWorkParam.lessonId = data.getLessonid();
        mAssignWorkParam.lessonName = data.getLessonname();
        finish();
    }


    /**
     * On confirm it clears every selection before returning the new lesson, because one assignment
     * may not mix lessons.
     */
    private void changeLessonConfirm(View itemView, final M_Lesson data) {
        new XLAlertPopup.Builder(this, itemView)
                .setTitle("是否确认清空已选择的题目")
                .setContent("当前布置翻转课堂支持同一课程下的题目，更换课程会清除已选的题目")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap, mAssignWorkParam.mSelectDiscussQuestions);
                            mQuestionAssignAdapter.notifyDataSetChanged();
                            updateTitle();
                            onSelect(data);
                        }
                    }
                }).build().show();
    }

    /**
     * Hides and resets the label control first; a failed request is ignored, so the control simply
     * stays hidden.
     */
    private void getUnitLabel() {
        resetTittle();

        Api.ready.getUnitLabels(mAssignWorkParam.lessonId).request(new ReqCallBack<RE_GetUnitLabels>() {
            @Override
            public void onReqSuccess(RE_GetUnitLabels result) {
                handleUnitLabel(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });

    }

    private void resetTittle() {
        mValuePairs.clear();
        mLabelId = "";
        mTvUnitLabel.setVisibility(View.INVISIBLE);
        mTvUnitLabel.setText("全部课时");
    }

    /**
     * An empty label list leaves the control hidden and the options empty.
     */
    private void handleUnitLabel(RE_GetUnitLabels.WrapperBean wrapper) {
        List<RE_GetUnitLabels.WrapperBean.LblListBean> lblList = wrapper.lblList;
        if (CommonUtil.isEmpty(lblList)) {
            return;
        }


        mTvUnitLabel.setVisibility(View.VISIBLE);
        mValuePairs.add(new KeyValuePair("", "全部课时"));
        for (RE_GetUnitLabels.WrapperBean.LblListBean lblBean : lblList) {

            mValuePairs.add(new KeyValuePair(lblBean.lblId, lblBean.lblName));
        }
    }


    /**
     * Loads one page of questions; firstLoad restarts at page 1, re-enables load-more and shows
     * the progress dialog, while later calls come from onLoadMore.
     */
    private void getQuestions(final boolean firstLoad) {

        if (firstLoad) {
            mRecyclerViewQuestions.setLoadingMoreEnabled(true);
            startIndex = 1;
            showProgress("加载题目中...");
        }

        Api.ready.getQuestions(mAssignWorkParam.lessonId, mAssignWorkParam.workType + "", mFilterType, mLabelId, "1", startIndex, PAGE_SIZE)
                .request(new ReqCallBack<RE_GetQuestions>() {
                    @Override
                    public void onReqSuccess(RE_GetQuestions result) {

                        // Revert mode has no panel helper, so the half-height animation is skipped
                        // there.
                        if (!mIsRevert && !hasShow) {
                            mVerticalMoveHelper.animToHalf();
                            hasShow = true;
                        }

                        List<M_AssignHomeWorkQuestion> questions = result.getQuestions();
                        // An empty first page shows the filter container as the empty state; an
                        // empty later page only stops further load-more.
                        if (CommonUtil.isEmpty(questions)) {
                            if (firstLoad) {
                                dismissProgress();
                                mQuestionAssignAdapter.emptyRecyclerView();
                                mRlFilterContainer.setVisibility(View.VISIBLE);
                            } else {
                                mRecyclerViewQuestions.loadMoreComplete();
                                mRecyclerViewQuestions.noMoreLoading();
                                mRlFilterContainer.setVisibility(View.GONE);
                            }
                        } else {
                            mRlFilterContainer.setVisibility(View.GONE);
                            if (firstLoad) {
                                dismissProgress();

                                mRecyclerViewQuestions.scrollToPosition(0);
                                // Earlier pages are dropped only on a first load, so filter and
                                // label changes replace the list and load-more appends to it.
                                mQustionsAll.clear();
                            } else {
                                mRecyclerViewQuestions.loadMoreComplete();
                            }

                            mQustionsAll.addAll(questions);

                            handleQuestion();
                            // Advances only after a non-empty page; after a failure the same page
                            // is requested again. Example: pages 1 and 2 loaded leaves startIndex
                            // at 3.
                            startIndex++;
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (firstLoad) {
                            dismissProgress();
                        } else {
                            mRecyclerViewQuestions.loadMoreComplete();
                        }

                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.alert_load_fail);
                        }

                        // Uses the application context, so the toast still shows if this screen
                        // has closed meanwhile.
                        ToastUtil.toastBottom(XLApp.get(), errorMsg);
                    }
                });
    }


    /**
     * Rebuilds the whole displayed list from every loaded page, sorted with the questions' natural
     * order, so ordering holds across pages.
     */
    private void handleQuestion() {
        mQuestionAssignAdapter.clear();
        List<M_AssignHomeWorkQuestion> questions = new ArrayList<>(mQustionsAll);
        Collections.sort(questions);

        // Prepends a title row carrying the current filter type; the click handler ignores title
        // rows.
        M_AssignHomeWorkQuestion tittle = new M_AssignHomeWorkQuestion(true);
        tittle.setQueType(mFilterType);
        questions.add(0, tittle);

        mQuestionAssignAdapter.addAll(questions);
        mQuestionAssignAdapter.notifyDataSetChanged();

    }


    @Override
    public void onLoadMore() {
        getQuestions(false);
    }

    /**
     * Reselecting the current type does nothing; a new type restarts from page 1.
     */
    public void doFilter(String filterType) {
        if (CommonUtil.equals(filterType, mFilterType)) {
            return;
        }

        mFilterType = filterType;
        getQuestions(true);

    }

    /**
     * A null argument creates a new question and a non-null one edits it; every path uses request
     * code 71, which reloads the first page on success.
     */
    public void showNewQuestion(M_AssignHomeWorkQuestion data) {
        if (data == null) {
            // Discussion mode goes straight to creating type 6, with no type menu.
            if (mIsDisCuss) {
                CreateHomeWorkQuestionActivity.start(this, 71, mAssignWorkParam.bookId, mAssignWorkParam.lessonId, 6);

            } else {
                if (isEnglish()) {
                    showAddQuestionPop(true);
                } else {
                    showAddQuestionPop(false);

                }
            }

        } else {
            // The edit copy gets the current book and lesson, so the edited question is saved
            // under them.
            M_CreateHomeWorkQuestion editQuestion = data.getEditQuestion();
            editQuestion.setBookId(mAssignWorkParam.bookId);
            editQuestion.setLessonId(mAssignWorkParam.lessonId);
            CreateHomeWorkQuestionActivity.start(this, 71, editQuestion);
        }


    }

    /**
     * False until the book has loaded.
     */
    public boolean isEnglish() {
        if (mBook != null) {
            return SUBJECT_ENGLISH.equals(mBook.getSubjectid());
        }
        return false;
    }

    /**
     * Shows a full-screen menu of question types; the English entry is hidden unless isEnglish is
     * true.
     */
    public void showAddQuestionPop(final boolean isEnglish) {

        new XLPopup.Builder(this, rootView)
                .setLayout(R.layout.new_question_list)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(final View contentView, final PopupWindow popupWindow) {

                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Tapping outside the entries leaves the type at -1, so the popup
                                // closes without opening the editor.
                                int questionType = -1;
                                int id = v.getId();
                                if (id == R.id.tv_choice) {
                                    questionType = 11;

                                } else if (id == R.id.tv_judge) {
                                    questionType = 2;

                                } else if (id == R.id.tv_blank) {
                                    questionType = 3;

                                } else if (id == R.id.tv_subjective) {
                                    questionType = 4;
                                } else if (id == R.id.tv_english) {
                                    questionType = 5;
                                }


                                popupWindow.dismiss();
                                if (questionType > 0) {
                                    CreateHomeWorkQuestionActivity.start(UnitsSelectActivity.this, 71, mAssignWorkParam.bookId, mAssignWorkParam.lessonId, questionType);
                                }

                            }
                        };
                        // Clicks on the background use the same listener, so they dismiss the
                        // popup.
                        contentView.setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_english).setVisibility(isEnglish ? View.VISIBLE : View.GONE);
                        contentView.findViewById(R.id.tv_choice).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_judge).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_blank).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_subjective).setOnClickListener(listener);
                        contentView.findViewById(R.id.tv_english).setOnClickListener(listener);

                    }
                }).build().showFullScreen();
    }


    /**
     * After the server deletes the question, it also drops it from the matching selection store,
     * refreshes the badge and reloads the first page so the list and selections stay in sync.
     */
    public void delMyQuestion(final M_AssignHomeWorkQuestion simpleQuestin) {
        Api.ready.delQuestion(simpleQuestin.getQueId(), simpleQuestin.getWrappedQueId()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                M_HomeWorkSimplifyQuestion homeWorkSimplifyQuestion = AssignWorkHelper.simplifyQuestion(simpleQuestin);
                ToastUtil.toastBottom(UnitsSelectActivity.this, "已删除");
                if (mIsDisCuss) {
                    AssignWorkHelper.removeDiscussQuestion(homeWorkSimplifyQuestion, mAssignWorkParam);
                } else {
                    AssignWorkHelper.removeQuestion(homeWorkSimplifyQuestion, mAssignWorkParam);
                }
                updateTitle();
                getQuestions(true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast("删除失败");
            }
        });
    }

    /**
     * Clears labels and questions and slides the panel down before a new book loads;
     * unit-selection and revert modes have no panel, so they return early.
     */
    private void resetScroll() {

        //时间点  mAssignParam还没建立起来
        if (mAssignWorkParam != null) {
            if (mAssignWorkParam.isSelectUnit || mIsRevert) {
                return;
            }
        }

        resetTittle();

        //全清一下
        mQuestionAssignAdapter.clear();
        mQuestionAssignAdapter.notifyDataSetChanged();

        mVerticalMoveHelper.animToBottom();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches results by request code: the book picker, the question editor (71), and
        // request code 10.
        switch (requestCode) {
            case CHANGE_BOOK:
                if (resultCode == RESULT_OK) {
                    resetScroll();

                    // Reads the new book id and names from the result extras and stores them in
                    // both mBookId and the param before reloading units.
                    String bookId = data.getStringExtra("bookId");
                    String bookName = data.getStringExtra("bookName");
                    String subjectName = data.getStringExtra("subjectName");

                    mBookId = bookId;
                    mAssignWorkParam.bookId = bookId;
                    mAssignWorkParam.subjectName = subjectName;
                    mAssignWorkParam.bookName = bookName;

                    getUnits();

                }
                break;

            case 71:
                if (resultCode == RESULT_OK) {
                    getQuestions(true);

                }
                break;

            // A success result for request code 10 is passed on to this screen's caller, and this
            // screen closes too.
            case 10:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
