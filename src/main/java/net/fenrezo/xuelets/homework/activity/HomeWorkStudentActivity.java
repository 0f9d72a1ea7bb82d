/*
 * Shows one homework's detail to a student, or to a parent viewing a child's homework, and lets
 * them start, submit or share it from the title bar's right button. initParams reads the work id,
 * subject and type from a notification or from the intent, and bindDatas starts fetchData. A
 * successful fetch stores the statuses and then builds the pager through initAdapter. For finished
 * or submitted work it first asks the server, in showWrongQueTab, whether to add a wrong-question
 * tab. It then sets the right button with toggleDoOrSubmit and the title with updateUI. The
 * button's tag picks the click action in onClick, and results from the answering screens trigger a
 * refetch.
 */
package net.fenrezo.xuelets.homework.activity;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.CardQueListStudentFragment;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.StudentAchievementFragment;
import net.fenrezo.xuelets.homework.fragment.StudentQueListFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.Re_ShowWrongQueTab;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.answer.JiaoFuQuestionActivity;

@Route("homeWork/studentHomeWorkDetail")
public class HomeWorkStudentActivity extends XLBaseNotifySwipeBackActivity
        implements LoadingIndicatorView.IListener, ViewPager.OnPageChangeListener {

    /**
     * Tags put on the right title button; onClick switches on the tag string to pick the action.
     * In this class only TAG_HOMEWORK (showDoHomework) and TAG_SUBMIT (showSubmit) are assigned.
     */
    public static final String TAG_HOMEWORK = "tag_homework";
    public static final String TAG_SHARE = "tag_share";
    public static final String TAG_SUBMIT = "tag_submit";
    public static final String TAG_COMMUNICATE = "TAG_COMMUNICATE";

    /**
     * Action names sent through doAction: ACTION_REFRESH carries the fetched detail to the
     * question tab, and ACTION_COMMUNICATE goes to an achievement fragment.
     */
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    public static final String ACTION_CHANGE_POSITION = "ACTION_CHANGE_POSITION";
    public static final String ACTION_COMMUNICATE = "ACTION_COMMUNICATE";


    public static final String PARAM_WORK_WORK_BASE = "PARAM_WORK_WORK_BASE";

    /**
     * Intent extra keys; show() writes these three and initParams reads them back when the screen
     * was not opened from a notification.
     */
    public static final String PARAM_WORK_ID = "work_id";
    public static final String PARAM_SUBJECT_NAME = "subject_name";
    public static final String PARAM_QUE_LIST = "PARAM_QUE_LIST";
    public static final String PARAM_WORK_FINISH_STATE = "PARAM_WORK_FINISH_STATE";
    public static final String PARAM_WORK_TYPE = "work_type";
    public static final String PARAM_WORK_DETAIL = "PARAM_WORK_DETAIL";


    /**
     * Request codes for the answering screens; onActivityResult refetches after
     * REQ_CODE_DO_HOMEWORK whatever the result, but after REQ_CODE_GAME_HOMEWORK only on
     * RESULT_OK.
     */
    public static final int REQ_CODE_GAME_HOMEWORK = 10085;
    public static final int REQ_CODE_DO_HOMEWORK = 10086;
    /**
     * The question tab is always page 0; createFragment treats every other position as the
     * wrong-question tab.
     */
    private static final int TAB_QUESTION = 0;

    /**
     * Created once, in the first initAdapter call, which comes after a fetch; until then it is
     * null, which isHideTitleBtn and showWrongQueTab check for.
     */
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mBaseFragmentPagerAdapter;
    /*
    头部
     */
    private XLActionbarLayout mXLActionbarLayout;

    private TextView mTvTitleRight;

    private String mSubjectName;

    private String mWorkId;

    private String mWorkType;
    /**
     * 作业的完成状态
     */
    private int mFinishStatus;
    /**
     * 作业的提交状态
     */
    private int mSubmitStatus;

    /**
     * Last successful fetch result; passed into the question fragments when they are created and
     * read by doHomeWork and submitHomeWork.
     */
    private RE_GetWorkDetail mWorkDetail;
    /**
     * 作业的状态切换动画
     */
    private AnimatorSet mAnimatorSet;
    /**
     * 提交类型，大于0时显示提交按钮，2为补交
     */
    private int toSubmitType;
    private int submitNum;

    private NoScrollViewPager mVpWorkDetail;
    private View mViewShadow;
    private LoadingIndicatorView mLoadingIndicatorView;
    private AlphaTabsIndicator mAlphaTabsIndicator;
    /**
     * 是否隐藏右上角按钮
     */
    private boolean mIsShowShare;

    /**
     * Pager titles: initParams adds the question title, and initAdapter may append the
     * wrong-question title. getPageTitle reads straight from this list.
     */
    private final ArrayList<String> titles = new ArrayList<String>(3);

    /**
     * 刷新ActionBar 标题
     */
    private String getActionBarTitle() {
        String title;
        // Submitted or finished work shows the subject plus "作业". Otherwise the prompt depends on
        // toSubmitType, e.g. submit 0, finish 0 and toSubmitType 2 give the late-submission prompt
        // "请完成并补交作业".
        if (mSubmitStatus == 1) {
            title = getSubjectName() + "作业";
        } else {
            if (mFinishStatus == 1) {
                title = getSubjectName() + "作业";
            } else if (toSubmitType == 2) {
                title = "请完成并补交作业";
            } else {
                title = "请按时写作业";
            }
        }
        return title;
    }

    private String getSubjectName() {

        // Checks run in order: type "6", an empty type or an empty subject give the fixed label
        // "课外"; a fast-work type gives "答题卡". A parent viewing unfinished work gets the child's
        // name, and anything else gets the subject.
        if (TextUtils.equals(String.valueOf(6), mWorkType)
                || TextUtils.isEmpty(mWorkType) || TextUtils.isEmpty(mSubjectName)) {

            return "课外";
        } else if (HomeworkUtils.isFastWork(mWorkType)) {
            return "答题卡";
        } else {
            if (!(mFinishStatus == 1 || mSubmitStatus == 1) && LoginManager.getInstance().isParent()) {
                return LoginManager.getInstance().getChildrenStudentName();
            } else {
                return mSubjectName;
            }
        }
    }

    private void gotoCommunicate() {
        // Does nothing unless the current page is a StudentAchievementFragment.
        XLBaseFragment fr = mBaseFragmentPagerAdapter.getCurrentPrimaryItem();
        if (fr instanceof StudentAchievementFragment) {
            ((StudentAchievementFragment) fr).doAction(ACTION_COMMUNICATE, null);
        }
    }

    private void initAdapter() {
        //加载题目fragment和错题fragment
        if (mBaseFragmentPagerAdapter == null) {
            // The fragments receive mWorkDetail only when they are created, so later fetches reach
            // the question tab through queTabRefreshComplete instead.
            mBaseFragmentPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), titles) {

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }

                @NonNull
                @Override
                public XLBaseFragment createFragment(int position, String title) {
                    //错题
                    if (position != TAB_QUESTION) {
                        return HomeWorkWrongQuestionFragment.newInstance(mWorkId);
                    }
                    //答题卡
                    if (HomeworkUtils.isFastWork(mWorkType)) {
                        return CardQueListStudentFragment.newInstance(mWorkId, mWorkType, mWorkDetail);
                    }
                    return StudentQueListFragment.newInstance(mWorkId, mWorkType, mWorkDetail);
                }
            };
            // The indicator is bound only here, right after the adapter is set, so it is set up
            // just once.
            mVpWorkDetail.setAdapter(mBaseFragmentPagerAdapter);
            mAlphaTabsIndicator.setupWithViewPager(mVpWorkDetail);
        }

        // The wrong tab is added only for finished or submitted work that the server said to show
        // it for. The count check of 1 keeps a refetch from appending a second "错题" title. The
        // indicator is rebuilt so the new tab appears, and its containers are made visible.
        if (isWorkFinished() == 1  && mIsShowWrongTab) {
            if (mBaseFragmentPagerAdapter.getCount() == 1) {
                titles.add("错题");
                mBaseFragmentPagerAdapter.notifyDataSetChanged();
                mAlphaTabsIndicator.removeAllViews();
                mAlphaTabsIndicator.init();
                findViewById(R.id.fr_tabsContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);

            }
        }
        // These run on every call, even when no tab was added, so each fetch ends the loading
        // state and refreshes the question tab.
        mLoadingIndicatorView.success();
        queTabRefreshComplete();
    }

    /**
     * Returns 1 when either status is 1, otherwise 0; callers compare with 1.
     */
    private int isWorkFinished() {
        if (mFinishStatus == 1 || mSubmitStatus == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * 通知题目tab刷新
     */
    private void queTabRefreshComplete() {
        // Looks up the question fragment only if it already exists.
        XLBaseFragment fragment = mBaseFragmentPagerAdapter.getExistFragment(TAB_QUESTION);
        XLBaseFragment.doAction(fragment, ACTION_REFRESH, mWorkDetail);
    }


    public static void show(Context context, String workId, String subjectName, String workType) {
        // Builds an explicit intent; the three extras are read back in initParams.
        Intent intent = new Intent();
        intent.putExtra(HomeWorkStudentActivity.PARAM_WORK_ID, workId);
        intent.putExtra(HomeWorkStudentActivity.PARAM_SUBJECT_NAME, subjectName);
        intent.putExtra(HomeWorkStudentActivity.PARAM_WORK_TYPE, workType);
        intent.setClass(context, HomeWorkStudentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        // Also reached from onErrorReLoadData, so a retry shows the loading state again before
        // refetching.
        mLoadingIndicatorView.loading();
        fetchData();
    }

    @Override
    public boolean doAction(String actionName, Object param) {
        super.doAction(actionName, param);
        // Only "ACTION_SUBMIT_WORK" is handled: it sets a flag so that the next fetch treats the
        // work as submitted. The method returns false in every case.
        if (CommonUtil.equalsIgnoreCase(actionName, "ACTION_SUBMIT_WORK")) {
            setUserSubmitByApi();
        }
        return false;
    }

    public void doHomeWork() {
        //游戏类作业单独处理
        int workType = ConvertUtil.toInt(mWorkType);
        if (workType == 3) {
            startGame();
        } else if (workType == 13) {
            FastWorkAnswerActivity.startAnswer(this, mWorkId, 0);
        } else if (workType == 14) {
            JiaoFuQuestionActivity.start(this, mWorkId, null, REQ_CODE_DO_HOMEWORK);
        } else {
            DoHomeworkQuestionActivity.start(this, mWorkId, mWorkDetail.wrapper.itemList, 0, REQ_CODE_DO_HOMEWORK,mSubmitStatus);
        }
    }

    public void fetchData() {
        String studentId = null;
        String schoolId = null;
        // Students send null ids; a parent sends the child's student and school ids so the detail
        // is fetched for the child.
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
            schoolId = LoginManager.getInstance().getChildrenStudentSchoolId();
        }
        Api.ready.v3_getStudentHomeworkDetail(mWorkId, "", studentId, schoolId)
                .requestV2(this, new ReqCallBackV2<RE_GetWorkDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetWorkDetail result) {
                        mWorkDetail = result;
                        mFinishStatus = ConvertUtil.toInt(result.wrapper.workBase.finishStatus);
                        // Once setUserSubmitByApi has run, the server's submit status is ignored
                        // and the work counts as submitted.
                        mSubmitStatus = mIsUserSubmitByApi ? 1 : result.wrapper.overView.submitStatus;
                        toSubmitType = result.wrapper.overView.toSubmitType;
                        submitNum = result.wrapper.overView.submitItemNum;

                        // The server's type is used only when the launcher supplied none; an empty
                        // string is not null, so it is kept.
                        if (mWorkType == null) {
                            mWorkType = "" + result.wrapper.workBase.workType;
                        }

                        // For finished or submitted work, initAdapter runs later in the wrong-tab
                        // request's callback. Otherwise it runs right away.
                        if (mFinishStatus == 1) {
                            showWrongQueTab();
                        } else if (mSubmitStatus == 1) {
                            showWrongQueTab();
                        } else {
                            initAdapter();
                        }

                        // On the first fetch of finished work the adapter does not exist yet, so
                        // isHideTitleBtn returns true. toggleDoOrSubmit hides the button for such
                        // work in any case.
                        toggleDoOrSubmit(isHideTitleBtn());
                        updateUI();

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Shows the error state; its reload hook calls onErrorReLoadData, which
                        // runs bindDatas again.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch takes precedence; its parameters replace the intent extras.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mWorkType = getNotifyParam("workType");
            mSubjectName = getNotifyParam("subjectName");
        } else if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
            mWorkType = getIntent().getStringExtra(PARAM_WORK_TYPE);
        }

        // Gives titles its single question entry before the adapter is built from it.
        titles.add("题目");
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_student_homework);
        mTvTitleRight = mXLActionbarLayout.getTitleRightTextView();
        mVpWorkDetail = bindView(R.id.vp_studentQuestion);
        // Swiping between pages is disabled, so page changes come from the tab indicator. This
        // activity listens to them to update the button and the shadow.
        mVpWorkDetail.setNoScroll(true);
        mVpWorkDetail.addOnPageChangeListener(this);
        mLoadingIndicatorView = bindView(R.id.loading_student_homework);
        // This activity is passed as the indicator's listener, which is how onErrorReLoadData gets
        // called.
        mLoadingIndicatorView.readyForWork(this, mVpWorkDetail);
        mAlphaTabsIndicator = bindView(R.id.ll_studentQuestion_tab);

        mTvTitleRight.setOnClickListener(this);
        // Scale animation built once on the right button; toggleDoOrSubmit replays it except when
        // it returns early.
        mAnimatorSet = AnimUtil.generateScaleAnim(mTvTitleRight);
        //阴影
        mViewShadow = bindView(R.id.shadow_questionStudent);
    }

    public boolean isHideTitleBtn() {
        // Defaults to true when there is no adapter or the current page is not a question list;
        // otherwise the current question fragment decides through isRecyclerScrollSource.
        boolean result = true;
        if (mBaseFragmentPagerAdapter != null) {
            XLBaseFragment fragment = mBaseFragmentPagerAdapter.getCurrentPrimaryItem();
            if (fragment instanceof CardQueListStudentFragment) {
                result = ((CardQueListStudentFragment) fragment).isRecyclerScrollSource();
            } else if (fragment instanceof StudentQueListFragment) {
                result = ((StudentQueListFragment) fragment).isRecyclerScrollSource();
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_DO_HOMEWORK:
            // 3301 and 110 are handled the same way as the named codes they are grouped with.
            case 3301:
                fetchData();
                break;
            case REQ_CODE_GAME_HOMEWORK:
            case 110:
                if (resultCode == RESULT_OK) {
                    fetchData();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            Object tag = v.getTag();
            // Clicks on the button before a tag is set do nothing.
            if (tag == null) {
                return;
            }
            switch (tag.toString()) {
                case TAG_HOMEWORK:
                    doHomeWork();
                    break;
                case TAG_SHARE:
                    HomeWorkHelper.openHtml(this, mWorkId, null);
                    break;
                case TAG_SUBMIT:
                    submitHomeWork(v);
                    break;
                case TAG_COMMUNICATE:
                    gotoCommunicate();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_homework);
        // Transparent status bar, applied after the content view is set.
        StatusBarUtil.setTransparent(HomeWorkStudentActivity.this, true);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Returning to the question tab reapplies the last toggleDoOrSubmit with its remembered
        // argument; the wrong tab hides the button and shows the shadow instead.
        if (position == TAB_QUESTION) {
            toggleDoOrSubmit(mIsShowShare);
            mViewShadow.setVisibility(View.GONE);

        } else {
            mTvTitleRight.setVisibility(View.GONE);
            mViewShadow.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // State restored by the system is not rebuilt; the screen simply closes.
        finish();
    }

    public void setUserSubmitByApi() {
        // Read on every later fetch and never reset here, so the override lasts for the life of
        // this activity.
        mIsUserSubmitByApi = true;
    }

    public void startGame() {
        LessonSyncWebViewActivity.start(HomeWorkStudentActivity.this, mWorkId, REQ_CODE_GAME_HOMEWORK);
    }

    public void submitHomeWork(View v) {
        // Counts questions whose finish status is zero, e.g. statuses 1, 0, 0 give 2. The count
        // stays 0 when no detail is loaded or the list is empty, and it is passed to the helper
        // along with toSubmitType.
        int finishCmpNum = 0;
        if (mWorkDetail != null && !CommonUtil.isEmpty(mWorkDetail.wrapper.itemList)) {
            for (M_Question question : mWorkDetail.wrapper.itemList) {
                if (CommonUtil.isZero(question.getFinishStatus()))
                    finishCmpNum++;
            }
        }
        HomeWorkHelper.submitHomeWork(this, v, finishCmpNum, mWorkId, ConvertUtil.toInt(mWorkType), toSubmitType);
    }

    private boolean mIsUserSubmitByApi = false;

    public void toggleDoOrSubmit(boolean isShowShare) {
        mIsShowShare = isShowShare;
        mTvTitleRight.setVisibility(View.VISIBLE);
        // The early return skips the animation. Marking the work finished makes isWorkFinished and
        // the title treat submitted work as finished until the next fetch resets mFinishStatus.
        if (mFinishStatus == 1 || mSubmitStatus == 1) {
            //两种情况视为已完成
            mFinishStatus = 1;
            mTvTitleRight.setVisibility(View.GONE);
            return;
        } else if (isShowShare && mSubmitStatus == 1) {
            mTvTitleRight.setVisibility(View.GONE);
        } else if (mSubmitStatus != 1 && isShowShare) {
            mTvTitleRight.setVisibility(View.GONE);
        } else if (toSubmitType > 0) {
            showSubmit();
        } else {
            showDoHomework();
        }
        mAnimatorSet.start();
    }

    /**
     * 展示做作业
     */
    private void showDoHomework() {
        // Parents never get an action button; the caller still plays the animation on the hidden
        // view.
        if (LoginManager.getInstance().isParent()) {
            mTvTitleRight.setVisibility(View.GONE);
            return;
        }

        //显示开始答题
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setTag(TAG_HOMEWORK);

        mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_yellow_dark_bt));
        mTvTitleRight.setPadding(0, 0, 0, DisplayUtil.dip2px(5));
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvTitleRight.setText("开始答题");
        mTvTitleRight.setTextColor(getResources().getColor(R.color.color_000000));

        // Type 14 replaces the default styling just applied with white text, a blue background and
        // the label "做作业".
        if (ConvertUtil.toInt(mWorkType) == 14) {
            mTvTitleRight.setText("做作业");
            mTvTitleRight.setTextColor(0xffffffff);
            mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_blue_dark_bt));
        }
    }

    /**
     * 显示提交
     */
    private void showSubmit() {
        if (LoginManager.getInstance().isParent()) {
            mTvTitleRight.setVisibility(View.GONE);
            return;
        }
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setTag(TAG_SUBMIT);

        mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_bt_yellow));
        mTvTitleRight.setPadding(0, 0, 0, DisplayUtil.dip2px(5));
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // toSubmitType 2 gives "补交作业", any other positive value gives "交作业". Type 14 then forces
        // "交作业" with an orange background, e.g. toSubmitType 2 with type 14 still reads "交作业".
        String text = toSubmitType == 2 ? "补交作业" : "交作业";
        mTvTitleRight.setText(text);
        mTvTitleRight.setTextColor(getResources().getColor(R.color.color_000000));

        if (ConvertUtil.toInt(mWorkType) == 14) {
            mTvTitleRight.setText("交作业");
            mTvTitleRight.setTextColor(0xffffffff);
            mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_orange_dark_bt));
        }
    }

    /**
     * Set only by a successful wrong-tab response; a failed request leaves the previous value in
     * place.
     */
    private boolean mIsShowWrongTab = false;

    //判断当前作业是否有错题
    private void showWrongQueTab() {
        // Requests the wrong-tab flag only while no adapter exists or it still has just the
        // question page. Both callbacks end in initAdapter, so the loading state always finishes.
        // Once the wrong tab exists, only the question tab is refreshed.
        if (mBaseFragmentPagerAdapter == null || mBaseFragmentPagerAdapter.getCount() == 1) {
            Api.ready.showWrongQueTab(mWorkId).requestV2(new ReqCallBackV2<Re_ShowWrongQueTab>() {
                @Override
                public void onReqSuccess(Re_ShowWrongQueTab result) {
                    // Only a show value that CommonUtil.isOne accepts turns the tab on.
                    mIsShowWrongTab = CommonUtil.isOne(result.wrapper.show);
                    initAdapter();
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    initAdapter();
                }
            });
        } else {
            queTabRefreshComplete();
        }
    }

    public void updateUI() {
        // Must run after the statuses are updated, since the title is derived from them.
        mXLActionbarLayout.setTitle(getActionBarTitle());
    }
}
