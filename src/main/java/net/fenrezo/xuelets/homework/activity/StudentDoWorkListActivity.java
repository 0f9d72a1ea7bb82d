/*
 * Shows one student's homework results in one of two modes, chosen by an intent extra: a list of
 * challenges (work mode) or the questions of a single challenge (question mode). The static
 * starters build the intent. initParams reads it, and initViews picks the adapter and wires the
 * drawer, sticky header and scroll listeners. bindDatas fires the mode's requests, whose callbacks
 * fill the shared lists and header views. Tapping a challenge reopens this activity in question
 * mode, and tapping a question opens SmartWorkQuestionActivity. In work mode a right-side drawer
 * lists students, and picking another one reloads everything for that student.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionListAdapter;
import net.fenrezo.xuelets.homework.adapter.StudentWorkListAdapter;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkStudentModel;
import net.fenrezo.xuelets.homework.model.RE_StudentSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.model.RE_WorkSummary;
import net.fenrezo.xuelets.homework.model.Re_SmartWorkAnswerDetail;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Both implemented listeners lead back to bindDatas: onErrorReLoadData for the list's error view
 * and onRefresh for pull-to-refresh on the sticky layout.
 */
public class StudentDoWorkListActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, StickyRefreshListenerHelper.OnRefreshListener {

    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";

    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_IS_FINISHED = "PARAM_IS_FINISHED";


    /**
     * Only TYPE_WORK_LIST selects work mode; initViews and bindDatas treat any other value,
     * including a missing extra, as question mode.
     */
    public static final String TYPE_WORK_LIST = "TYPE_WORK_LIST";
    public static final String TYPE_QUESTION_LIST = "TYPE_QUESTION_LIST";

    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    private CommonAdapter mCommonAdapter;

    private String mClassId; // 班级Id
    private String mWorkId; // 作业Id
    private String mType; // 用来判断是否是work跳转过来还是question跳转过来
    /**
     * Only startByHomework puts a student id in the intent, so in question mode this stays null;
     * it is read only by the work-mode requests.
     */
    private String mCurrentStudentId; // 当前选中的学生Id
    private String mChallengeId; //闯关Id

    private String mStudentName;
    /**
     * Starts empty and is replaced only when a request returns a non-empty list; while it is
     * empty, drawer state changes trigger another fetch.
     */
    private List<RE_SmartWorkStudentModel.StuListBean> mMStudents;
    private boolean mIsWorkFinished; //作业是否完成

    ImageView mIvHeadIcon;
    TextView mTvName;
    TextView mTvClass;
    VerticalTitleTextView mLlChallengeCount;
    VerticalTitleTextView mLlQuestionCount;
    VerticalTitleTextView mLlTarget;
    VerticalTitleTextView mLlTargetTime;
    XLRecyclerView mRvWorkList;
    XLBaseAdapter mListAdapter;
    /**
     * Both lists are filled in place with clear and addAll, followed by notifyDataSetChanged, so
     * the list object handed to the adapter in initViews is never replaced.
     */
    ArrayList<ChallengeListBean> mWorkArrayList;
    ArrayList<M_Question> mQuestionArrayList;
    XLActionbarLayout mActionBar;
    TextView mTvStartTime;

    StickyNavLayout mStickyNavLayout;
    private TranslationRefreshHeader mTranslationHead;

    /**
     * Layout sizes below stay zero until the post in initViews runs after the first layout pass.
     */
    private int mActionBarHeight;
    private boolean mIsShowBar;
    private int mTitleBackgroundColor;
    private float mTitlePreviousAlpha;
    /**
     * Header travel left for the fade, equal to header height minus twice the bar height; a value
     * of zero or less disables the fade.
     */
    private int mSpaceBgHeight; // 减去应该减去actionBar的Height
    /**
     * Signed change since the previous header scroll event: positive means the content moved up,
     * negative means down.
     */
    private int mDeltaY;
    private int mLastY;
    private int mScrollHeight = 0;


    /**
     * Opens work mode for one student, carrying every key that mode's requests and drawer need.
     */
    public static void startByHomework(Context context, String workId, String classId, String studentId, boolean isFinished) {
        Intent intent = new Intent(context, StudentDoWorkListActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_TYPE, TYPE_WORK_LIST);
        intent.putExtra(PARAM_IS_FINISHED, isFinished);
        context.startActivity(intent);
    }

    /**
     * The same id goes in as both challenge and work id; no class, student or finished flag is
     * passed, so mIsWorkFinished reads as false.
     */
    public static void startByQuestion(Context context, String challengeId) {
        Intent intent = new Intent(context, StudentDoWorkListActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_QUESTION_LIST);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_WORK_ID, challengeId);//challengedId跟WorkId是一个意思.
        context.startActivity(intent);
    }

    /**
     * Used from the work-mode list: keeps the parent work id and finished flag while switching to
     * the challenge's question list.
     */
    public static void startByQuestionFromTeacherDetail(Context context, String challengeId, String workId, boolean isFinished) {
        Intent intent = new Intent(context, StudentDoWorkListActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_QUESTION_LIST);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_IS_FINISHED, isFinished);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the action bar draws under it, which is why initViews pads
        // the bar by the status bar height.
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.hw_activity_student_do_work_list);
    }


    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra(PARAM_TYPE);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
        mCurrentStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
        mWorkArrayList = new ArrayList<>();
        mMStudents = new ArrayList<>();
        mQuestionArrayList = new ArrayList<>();
        // Defaults to false when the caller did not pass the flag.
        mIsWorkFinished = getIntent().getBooleanExtra(PARAM_IS_FINISHED, false);
    }

    @Override
    protected void initViews() {
        // Fields must be bound first; everything below, and mType from initParams, is used right
        // away.
        bindAllView();
        // Base colour whose alpha changeBackgroundAlpha varies as the header scrolls.
        mTitleBackgroundColor = getResources().getColor(R.color.color1567f0);
        // Locked closed so the drawer cannot be swiped open; onClick opens it from the title's
        // right image, which question mode hides.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (CommonUtil.equals(mType, TYPE_WORK_LIST)) {
            bindView(R.id.ll_workList_indicator).setVisibility(View.VISIBLE);
            bindView(R.id.ll_questionList_indicator).setVisibility(View.GONE);
            mListAdapter = new StudentWorkListAdapter(mWorkArrayList);
            addStudentListener();
        } else {
            bindView(R.id.ll_workList_indicator).setVisibility(View.GONE);
            bindView(R.id.ll_questionList_indicator).setVisibility(View.VISIBLE);
            mListAdapter = new QuestionListAdapter(mQuestionArrayList);
            mActionBar.getTitleRightImageView().setVisibility(View.GONE);
        }
        mActionBar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        // 构建之初测量宽高为零
        mActionBar.post(new Runnable() {
            @Override
            public void run() {
                mActionBarHeight = mActionBar.getHeight();
                mStickyNavLayout.setStickyHeight(mActionBarHeight);
                mScrollHeight = mTranslationHead.getHeight() - mActionBarHeight;
                mSpaceBgHeight = mScrollHeight - mActionBarHeight;
            }
        });
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both modes share this listener; the position indexes whichever list backs the
                // current adapter.
                if (CommonUtil.equals(mType, TYPE_WORK_LIST)) {
                    // Reopens this activity in question mode for the tapped challenge, keeping
                    // this screen's work id and finished flag.
                    StudentDoWorkListActivity.startByQuestionFromTeacherDetail(StudentDoWorkListActivity.this, mWorkArrayList.get(position).challengeId, mWorkId, mIsWorkFinished);
                } else {
                    SmartWorkQuestionActivity.startCheck(StudentDoWorkListActivity.this, mWorkId, mQuestionArrayList, position, mIsWorkFinished);
                }
            }
        });
        mStickyNavLayout.bindKeyViewId(R.id.sticky_top_head, R.id.ll_workList_indicator_container, R.id.rv_work_list, R.id.sticky_top_head);
        mStickyNavLayout.addRefreshListener(this);
        mRvWorkList.setLayoutManager(new LinearLayoutManager(this));
        mRvWorkList.setAdapter(mListAdapter);
        mRvWorkList.setErrorReloadListener(this);
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {

            @Override
            public void onHeadScroll(StickyNavLayout layout, int scrollY) {
                // mLastY is updated at the end so the next event's delta is measured from this
                // one.
                mDeltaY = scrollY - mLastY;
                // 向上滑动
                if (mDeltaY > 0) {
                    // While scrolling up, nothing happens until the header has moved past one bar
                    // height; then the bar fades in and shows the name.
                    if (scrollY > mActionBarHeight) {
                        changeBackgroundAlpha(scrollY);
                        showBar();
                    }
                } else if (mDeltaY < 0) { // 向下滑动
                    // While scrolling down, the fade and title hiding apply only once the header
                    // is back inside mScrollHeight.
                    if (scrollY < mScrollHeight) {
                        changeBackgroundAlpha(scrollY);
                        dismissBar();
                    }
                }
                mLastY = scrollY;
            }

            @Override
            public void onTotalScrollDy(StickyNavLayout layout, int dy) {

            }

            @Override
            public void onTotalScrollStop(StickyNavLayout layout, int y) {
                // When scrolling stops the fade is applied once more, and the title's visibility
                // is settled against the bar's current height.
                changeBackgroundAlpha(y);
                if (y > mActionBar.getHeight()) {
                    showBar();
                } else {
                    dismissBar();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The left title image closes the screen; the right one opens the student drawer if it is
        // not already open.
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public void bindDatas() {
        // In work mode three independent requests run with no order between them; each callback
        // updates only its own views.
        if (CommonUtil.equals(mType, TYPE_WORK_LIST)) {
            getWorkList();
            getWorkHeadData();
            getStudentList();
        } else {
            // Question mode reuses the four header cells under new titles; getQuestionHeadData
            // fills them to match this order.
            mLlChallengeCount.setTitleText("错误");
            mLlQuestionCount.setTitleText("正确");
            mLlTarget.setTitleText("答题用时");
            mLlTargetTime.setTitleText("达到作业等级");
            getQuestion();
            getQuestionHeadData();
        }
    }

    /**
     * Lists the class's students for this work, also passing the logged-in account's child student
     * id.
     */
    public void getStudentList() {
        Api.ready
                .getStudentList(mClassId, mWorkId, LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<RE_SmartWorkStudentModel>() {
                    @Override
                    public void onReqSuccess(RE_SmartWorkStudentModel result) {
                        List<RE_SmartWorkStudentModel.StuListBean> stuList = result.stuList;
                        // An empty result keeps the previous list and adapter; failures are
                        // ignored, so the drawer may stay empty.
                        if (CommonUtil.isEmpty(stuList)) {
                            return;
                        }
                        mMStudents = stuList;
                        // A new adapter is built on each success, bound to the list just received.
                        mCommonAdapter = new CommonAdapter<RE_SmartWorkStudentModel.StuListBean>(StudentDoWorkListActivity.this, mMStudents, R.layout.item_student_correct) {
                            @Override
                            public void convert(ViewHolder holder, RE_SmartWorkStudentModel.StuListBean stuListBean) {
                                holder.setText(R.id.tv_correct_student_name, stuListBean.studentName);
                                UIUtils.trySetRippleBg(holder.getConvertView(), R.drawable.selector_transparent_gray);
                                ImageManager.bindImage((ImageView) holder.getView(R.id.iv_correct_student_head), stuListBean.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                            }
                        };
                        mListView.setAdapter(mCommonAdapter);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * Fills the work-mode header for mCurrentStudentId. A missing wrapper leaves the header as it
     * was.
     */
    public void getWorkHeadData() {
        Api.ready
                .stuSummary(mCurrentStudentId, mWorkId)
                .requestV2(this, new ReqCallBackV2<RE_StudentSummary>() {
                    @Override
                    public void onReqSuccess(RE_StudentSummary result) {
                        RE_StudentSummary.StudentSummary wrapper = result.wrapper;
                        if (wrapper == null) {
                            return;
                        }
                        mStudentName = wrapper.studentName;
                        // The title is set here only if the bar is already shown; otherwise
                        // showBar applies mStudentName later.
                        if (mIsShowBar) {
                            mActionBar.setTitle(mStudentName);
                        }
                        mLlChallengeCount.setBottomText(wrapper.times);
                        mLlQuestionCount.setBottomText(wrapper.totalNum);
                        mLlTarget.setBottomText(wrapper.bestScoreContext);
                        // bestTime is converted to an int and formatted as milliseconds.
                        mLlTargetTime.setBottomText(HomeWorkHelper.getPracticeTimeStrByMillisecond(ConvertUtil.toInt(wrapper.bestTime)));
                        ImageManager.bindImage(mIvHeadIcon, wrapper.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                        mTvName.setText(wrapper.studentName);
                        mTvClass.setText(wrapper.className);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Header fields are reset to zeros, and then the target cell is
                        // overwritten with "无".
                        showErrorHead(errorCode);
                        mLlTarget.setBottomText("无");
                    }
                });
    }


    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Reloads the challenge list for the current student and drives the list's loading, empty,
     * error and success states.
     */
    public void getWorkList() {
        mRvWorkList.indicatorLoading();
        Api.ready
                .studentWorkList(mCurrentStudentId, mWorkId)
                .requestV2(this, new ReqCallBackV2<RE_StudentWorkList>() {
                    @Override
                    public void onReqSuccess(RE_StudentWorkList result) {
                        // Ends pull-to-refresh on every path, success or failure, so the refresh
                        // header never stays open.
                        mStickyNavLayout.refreshComplete();
                        ArrayList<ChallengeListBean> challengeList = result.challengeList;
                        // On an empty result the method returns before the list is touched, so
                        // earlier items stay in mWorkArrayList behind the empty indicator.
                        if (CommonUtil.isEmpty(challengeList)) {
                            mRvWorkList.indicatorEmpty();
                            return;
                        }
                        mWorkArrayList.clear();
                        mWorkArrayList.addAll(challengeList);
                        mRvWorkList.indicatorSuccess();
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mStickyNavLayout.refreshComplete();
                        mRvWorkList.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Loads the questions of mChallengeId, with the same indicator and refresh handling as
     * getWorkList.
     */
    public void getQuestion() {
        mRvWorkList.indicatorLoading();
        Api.ready
                .getSmartWorkQuestionsWithAnswer(mChallengeId)
                .requestV2(this, new ReqCallBackV2<Re_SmartWorkAnswerDetail>() {
                    @Override
                    public void onReqSuccess(Re_SmartWorkAnswerDetail result) {
                        mStickyNavLayout.refreshComplete();
                        List<M_Question> wrapper = result.wrapper;
                        if (CommonUtil.isEmpty(wrapper)) {
                            mRvWorkList.indicatorEmpty();
                            return;
                        }
                        mQuestionArrayList.clear();
                        mQuestionArrayList.addAll(wrapper);
                        mRvWorkList.indicatorSuccess();
                        mListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mStickyNavLayout.refreshComplete();
                        mRvWorkList.indicatorError(errorCode, errorMessage);
                    }
                });
    }


    /**
     * Fills the question-mode header; the cells hold wrong count, right count, time used and level
     * reached.
     */
    public void getQuestionHeadData() {
        Api.ready
                .smartQuestionHead(mChallengeId)
                .requestV2(this, new ReqCallBackV2<RE_WorkSummary>() {
                    @Override
                    public void onReqSuccess(RE_WorkSummary result) {
                        RE_WorkSummary.WorkSummary wrapper = result.wrapper;
                        if (wrapper == null) {
                            return;
                        }
                        mStudentName = wrapper.studentName;
                        if (mIsShowBar) {
                            mActionBar.setTitle(mStudentName);
                        }
                        mLlChallengeCount.setBottomText(wrapper.wrongNum);
                        mLlQuestionCount.setBottomText(wrapper.rightNum);
                        // useTime is converted to an int and formatted as milliseconds, like
                        // bestTime in work mode.
                        mLlTarget.setBottomText(HomeWorkHelper.getPracticeTimeStrByMillisecond(ConvertUtil.toInt(wrapper.useTime)));
                        mLlTargetTime.setBottomText(wrapper.scoreContext);
                        ImageManager.bindImage(mIvHeadIcon, wrapper.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                        mTvName.setText(mStudentName);
                        mTvClass.setText(wrapper.className);
                        // challengeTime is formatted as month-day hour:minute after the label.
                        mTvStartTime.setText("挑战时间:" + DateTimeUtil.longToDateStr(wrapper.challengeTime, "MM-dd HH:mm"));
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showErrorHead(errorCode);
                        // "无" goes in the time cell, which in this mode holds the level reached.
                        mLlTargetTime.setBottomText("无");
                    }
                });

    }

    /**
     * Called only in work mode, so in question mode the drawer and student list get no listeners.
     */
    private void addStudentListener() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Resets the student list to its first row each time the drawer closes.
                mListView.setSelection(0);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                //加载数据
                if (CommonUtil.isEmpty(mMStudents)) {
                    getStudentList();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中身份跟自己相同,不改变
                if (CommonUtil.equals(mCurrentStudentId, mMStudents.get(position).studentId)) {
                    mDrawerLayout.closeDrawers();
                } else { // 选中了另外的学生
                    mDrawerLayout.closeDrawers();
                    mCurrentStudentId = mMStudents.get(position).studentId;
                    mRvWorkList.indicatorLoading();
                    bindDatas();
                }
            }
        });
    }

    /**
     * Maps header scroll to the bar's background alpha. Example: mSpaceBgHeight 300 and y 150 give
     * 0.5; y 400 is clamped to 300 and gives 1.0.
     */
    private void changeBackgroundAlpha(int y) {
        if (mSpaceBgHeight <= 0) {
            return;
        }
        // Skip the work when the bar is already opaque and still scrolling up, or already clear
        // and still scrolling down.
        if (mTitlePreviousAlpha >= 1 && mDeltaY > 0) {
            return;
        }
        if (mTitlePreviousAlpha <= 0 && mDeltaY < 0) {
            return;
        }
        if (y > mSpaceBgHeight) {
            y = mSpaceBgHeight;
        }
        // 强制小于0也为0
        if (y < 0) {
            y = 0;
        }
        float alpha = y * 1.0f / mSpaceBgHeight;
        // Remembered so the early exits above can tell when the fade has already reached either
        // end.
        mTitlePreviousAlpha = alpha;
        int backgroundColor = ColorUtil.calcColorWithAlpha(alpha, mTitleBackgroundColor);
        mActionBar.setBackgroundColor(backgroundColor);
    }


    /**
     * dismissBar and showBar use mIsShowBar as a guard, so repeated scroll events set the title
     * only when the state changes.
     */
    private void dismissBar() {
        if (!mIsShowBar) {
            return;
        }
        mActionBar.setTitle("");
        mIsShowBar = false;
    }

    private void showBar() {
        if (mIsShowBar) {
            return;
        }
        // The title may be null if neither header request has succeeded yet.
        mActionBar.setTitle(mStudentName);
        mIsShowBar = true;
    }

    /**
     * Shared by both header failure paths: it blanks the header with zeros and dashes, then shows
     * a toast for the error code.
     */
    private void showErrorHead(String errorCode) {
        mLlChallengeCount.setBottomText("0");
        mLlQuestionCount.setBottomText("0");
        mLlTarget.setBottomText("0");
        mLlTargetTime.setBottomText("0");
        mTvStartTime.setText("");
        mTvName.setText("—");
        mTvClass.setText("—");
        showOpenApiErrorToast(errorCode);
    }

    /**
     * Looks up every view that initViews and the callbacks use; the casts follow the types
     * declared in the layout.
     */
    private void bindAllView() {
        mDrawerLayout = (DrawerLayout) bindView(R.id.dl_workList_root);
        mListView = (ListView) bindView(R.id.list_workListy_students);
        mIvHeadIcon = (ImageView) bindView(R.id.iv_workList_headIcon);
        mTvName = (TextView) bindView(R.id.tv_workList_name);
        mTvClass = (TextView) bindView(R.id.tv_workList_class);
        mLlChallengeCount = (VerticalTitleTextView) bindView(R.id.ll_workList_challengeCount);
        mLlQuestionCount = (VerticalTitleTextView) bindView(R.id.ll_workList_questionCount);
        mLlTarget = (VerticalTitleTextView) bindView(R.id.ll_workList_target);
        mLlTargetTime = (VerticalTitleTextView) bindView(R.id.ll_workList_targetTime);
        mRvWorkList = (XLRecyclerView) bindView(R.id.rv_work_list);
        mActionBar = (XLActionbarLayout) bindView(R.id.xl_cation_bar_workList);
        mStickyNavLayout = (StickyNavLayout) bindView(R.id.stick_container);
        mTvStartTime = (TextView) bindView(R.id.tv_workList_start_time);
        mTranslationHead = (TranslationRefreshHeader) bindView(R.id.sticky_top_head);
        // The four stat cells align their text to the start edge.
        mLlChallengeCount.setGravity(Gravity.START);
        mLlQuestionCount.setGravity(Gravity.START);
        mLlTarget.setGravity(Gravity.START);
        mLlTargetTime.setGravity(Gravity.START);
    }


    @Override
    public boolean onRefresh(StickyRefreshListenerHelper refreshListenerHelper) {
        // A pull-to-refresh reloads every request for the current mode, the same as an error
        // reload.
        bindDatas();
        return true;
    }
}
