/*
 * Shows a student's results for one homework as a pager with one fragment per question. Around the
 * pager sit a number progress bar with previous and next buttons, an answer card grid for jumping
 * to a question, and a multi-image viewer for the work's images. The question list comes from the
 * global temp store filled by newInstance, and it is restored from saved state when the fragment
 * is recreated. mCurrentPosition is the shared cursor: onPageSelected keeps it and the progress
 * bar in step with the pager. The prev/next buttons, card clicks and ACTION_CHANGE_POSITION all
 * move the pager.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.xuelets.fastwork.view.MultiImageViewerLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;

public class CardStudentAchievementFragment extends XLBaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager mVpAchievement;
    private NumberProgressLayout mProgressLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private AnswerCardView mAnswerCardView;
    private StickyNavLayout mStickyNavLayout;

    private String mWorkId;
    /**
     * May be null or empty; initViews then shows the empty state and stops before any adapter or
     * listener is set up.
     */
    @Nullable
    @SaveInstance
    private ArrayList<SimplifyQuestion> mSimplifyQuestions;
    private ArrayList<String> mQuestionImageList;
    /**
     * Index of the displayed question; starts at 0 and is updated by onPageSelected and
     * ACTION_CHANGE_POSITION.
     */
    private int mCurrentPosition;

    /**
     * Passed unchanged to HomeWorkHelper when the answer card states are built.
     */
    private int mFinishState;
    private int mQueCount;
    MultiImageViewerLayout multiImageViewerLayout;

    /**
     * The image list and finish state travel in the bundle, but the question list goes through the
     * global temp store under PARAM_QUE_LIST and is read once by initParams.
     */
    public static CardStudentAchievementFragment newInstance(String workId, ArrayList<String> imageList, List<SimplifyQuestion> studentQuestions, int finishState) {
        CardStudentAchievementFragment studentAchievementFragment = new CardStudentAchievementFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("work_id", workId);
        bundle.putInt("PARAM_WORK_FINISH_STATE", finishState);
        bundle.putStringArrayList("PARAM_WORK_WORK_BASE", imageList);
        XLGlobalManager.getInstance().putTempVariable("PARAM_QUE_LIST", studentQuestions);
        studentAchievementFragment.setArguments(bundle);
        return studentAchievementFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_card_fr_achievement;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        mWorkId = bundle.getString("work_id");
        mFinishState = bundle.getInt("PARAM_WORK_FINISH_STATE");
        // If the fragment is recreated, the temp variable is already gone and the list comes back
        // from the saved state instead.
        mSimplifyQuestions = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable("PARAM_QUE_LIST");
        XLGlobalManager.getInstance().removeVariable("PARAM_QUE_LIST");
        mQuestionImageList = bundle.getStringArrayList("PARAM_WORK_WORK_BASE");
    }

    @Override
    protected void initViews() {
        mVpAchievement = bindView(R.id.vp_stuAchievement);
        mStickyNavLayout = bindView(R.id.card_sticky_nav_layout);
        multiImageViewerLayout = bindView(R.id.multi_image_view);

        final Activity activity = getActivity();
        // Only an XLBaseSwipeBackActivity host gets the pager handed to its swipe-back helper;
        // other hosts skip this step.
        if (activity instanceof XLBaseSwipeBackActivity) {
            XLBaseSwipeBackActivity xlBaseSwipeBackActivity = (XLBaseSwipeBackActivity) activity;
            xlBaseSwipeBackActivity.getSwipeBackHelper().a(new View[]{mVpAchievement});
        }

        mProgressLayout = bindView(R.id.number_progress_stuAchievement);
        mLoadingIndicatorView = bindView(R.id.load_stuAchievement);
        mLoadingIndicatorView.readyForWork(null, mProgressLayout, mVpAchievement);
        mAnswerCardView = bindView(R.id.answer_card_stuAchievement);
        bindViewWithClick(R.id.btn_close_answer_card);

        mStickyNavLayout.bindKeyViewId(R.id.card_top_view, R.id.number_progress_stuAchievement, R.id.vp_stuAchievement, 0);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.RECYCLER_VIEW);

        mAnswerCardView.setSubmitBtnVisible(false);
        mAnswerCardView.switchTitleRender(true);
        // A tapped circle moves the pager to that question and closes the card; onPageSelected
        // then updates the cursor and progress bar when the position actually changes.
        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                mVpAchievement.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);

        // With an empty list the loading view shows its empty state, and the pager adapter,
        // progress listeners and image viewer are never set up.
        if (CommonUtil.isEmpty(mSimplifyQuestions)) {
            mLoadingIndicatorView.empty();
            return;
        }

        mQueCount = mSimplifyQuestions.size();
        final List<SimplifyQuestion> studentQuestionList = mSimplifyQuestions;
        // The page count is fixed to the question count, and each page's fragment is built on
        // demand from the captured list.
        mVpAchievement.setAdapter(new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mQueCount) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return generateFragment(studentQuestionList, position);
            }
        });

        initProgressLayout();

        mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
            @Override
            public void onPageClicked() {
                showQuestionCard();
            }

            @Override
            public void onPrevClicked() {
                slideToPre();
            }

            @Override
            public void onNextClicked() {
                slideToNext();
            }
        });

        mVpAchievement.addOnPageChangeListener(this);
        // Moves the pager to mCurrentPosition, which is 0 for a fresh fragment.
        mVpAchievement.setCurrentItem(mCurrentPosition);

        multiImageViewerLayout.bindData(mQuestionImageList);
    }

    /**
     * Example with 5 questions at position 0: shows page 1 of 5 with prev disabled and next
     * enabled; at position 4, next is disabled instead.
     */
    private void initProgressLayout() {
        mProgressLayout.bindData(mCurrentPosition + 1, mQueCount);
        mProgressLayout.setPreEnable(mCurrentPosition != 0);
        mProgressLayout.setNextEnable(mCurrentPosition != mQueCount - 1);
        mProgressLayout.setShowText(true);
        mProgressLayout.setPageClickable(false);
    }

    /**
     * Stops at the first question; otherwise smooth-scrolls one page back.
     */
    private void slideToPre() {
        if (mCurrentPosition == 0) {
            return;
        }
        mVpAchievement.setCurrentItem(mCurrentPosition - 1, true);
    }

    private void slideToNext() {
        // With 5 questions at position 4, nextPosition is 5, which is not below mQueCount, so
        // nothing happens.
        int nextPosition = mCurrentPosition + 1;
        if (nextPosition >= mQueCount) {
            return;
        }
        mVpAchievement.setCurrentItem(nextPosition, true);
    }

    private void showQuestionCard() {
        // Card states are recomputed from the whole question list and mFinishState each time the
        // card opens.
        mAnswerCardView.show(HomeWorkHelper.getUserAnswerStateList(mSimplifyQuestions, mFinishState), 5);
    }

    @Override
    public void bindDatas() {

    }

    /**
     * queClass "1" with any queType other than "51" gets CardTeacherSubSituationFragment;
     * everything else gets CardTeacherObjSituationFragment, which also receives the answer id and
     * an empty string. Page names are 1-based, so position 0 is named "1".
     */
    private XLBaseFragment generateFragment(@NonNull List<SimplifyQuestion> studentQuestions, int position) {
        final SimplifyQuestion studentQuestion = studentQuestions.get(position);
        String queName = String.valueOf(position + 1);

        if (CommonUtil.equals(studentQuestion.queClass, "1") && !CommonUtil.equals(studentQuestion.queType, "51")) {
            return CardTeacherSubSituationFragment.newInstance(mWorkId, studentQuestion.queId, studentQuestion.queType, queName);
        } else {
            return CardTeacherObjSituationFragment.newInstance(mWorkId, studentQuestion.queId, studentQuestion.queType, queName, studentQuestion.answerId, "");
        }
    }

    @Override
    public boolean doAction(String action, Object extra) {
        // A String switch needs a non-null action; unknown actions match no case, and the method
        // returns false either way.
        switch (action) {
            case "ACTION_COMMUNICATE":
                // Opens the communicate screen for the current question only when isSafeVisit
                // accepts the list and index.
                if (CollectionUtil.isSafeVisit(mSimplifyQuestions, mCurrentPosition)) {
                    SimplifyQuestion simplifyQuestion = mSimplifyQuestions.get(mCurrentPosition);
                    HomeWorkCommunicateActivity.start(getActivity(), mWorkId, simplifyQuestion.queId);
                }
                break;
            case "ACTION_CHANGE_POSITION":
                // extra must be an Integer. The cursor is set before the pager moves, so it stays
                // right even when the pager is already on that page and onPageSelected does not
                // fire.
                final int position = (int) extra;
                mCurrentPosition = position;
                mVpAchievement.setCurrentItem(position);
                break;
        }

        return false;
    }


    @Override
    public void onClick(View v) {
        // The close button was registered through bindViewWithClick in initViews.
        if (v.getId() == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the cursor and progress bar in step with the pager, using the same first-page and
        // last-page checks as initProgressLayout for the button states.
        mCurrentPosition = position;
        mProgressLayout.setCurrentPage(mCurrentPosition + 1);
        mProgressLayout.setPreEnable(mCurrentPosition != 0);
        mProgressLayout.setNextEnable(mCurrentPosition != mQueCount - 1);
        //作业切换到下一题的时候，停止音频播放
        XLAudioController.getInstance().stopAndRelease();
    }
}
