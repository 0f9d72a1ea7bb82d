/*
 * Shows one student's answers to a homework, one question per page, with objective and subjective
 * questions in the same pager. The question list is handed over through XLGlobalManager:
 * newInstance stores it under a key and initParams reads and removes it, so newInstance must run
 * before the fragment initialises. initViews builds one child fragment per question and wires the
 * number progress bar and the answer card so that both can move the pager. onPageSelected keeps
 * mCurrentPosition and the progress bar in step with the pager. The host can also steer the pager,
 * or open a discussion page, through doAction.
 */
package net.fenrezo.xuelets.homework.fragment;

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
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.question.view.AnswerCardView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;

/**
 * 学生个人作业答卷
 * <p>
 * 一个可以顺带查看客观题+主观题答卷的Fragment<br/>
 * 根据questionList生成对应数目的子问题Fragment
 */
public class StudentAchievementFragment extends XLBaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Shows the empty state when there are no questions; it is prepared with the progress bar and
     * pager in initViews.
     */
    private LoadingIndicatorView mLoadingIndicatorView;
    private NumberProgressLayout mProgressLayout;
    /**
     * Null or empty when the global handoff had no list, which makes initViews show only the empty
     * state.
     */
    @Nullable
    private ArrayList<SimplifyQuestion> mSimplifyQuestions;

    private ViewPager mVpAchievement;
    private AnswerCardView mAnswerCardView;

    private String mWorkId;
    private int mFinishState;

    /**
     * Zero-based index of the page on screen; the progress bar shows it plus one.
     */
    private int mCurrentPosition;
    private int mQueCount;

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fr_achievement;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // The keys match those that newInstance writes.
        mWorkId = savedInstanceState.getString("work_id");
        mFinishState = savedInstanceState.getInt("PARAM_WORK_FINISH_STATE");
        mSimplifyQuestions = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable("PARAM_QUE_LIST");
        // Removing the entry right after reading it means a later read under this key does not
        // return this list.
        XLGlobalManager.getInstance().removeVariable("PARAM_QUE_LIST");
    }

    @Override
    protected void initViews() {
        mVpAchievement = bindView(R.id.vp_stuAchievement);
        // Only a swipe-back host has a helper; there the pager is added to its ignored views.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addIgnoredViews(mVpAchievement);
        }
        mProgressLayout = bindView(R.id.number_progress_stuAchievement);
        mLoadingIndicatorView = bindView(R.id.load_stuAchievement);
        mLoadingIndicatorView.readyForWork(null, mProgressLayout, mVpAchievement);

        mAnswerCardView = bindView(R.id.answer_card_stuAchievement);
        bindViewWithClick(R.id.btn_close_answer_card);
        mAnswerCardView.setSubmitBtnVisible(false);
        mAnswerCardView.switchTitleRender(true);
        // Tapping a number on the answer card jumps the pager to that question and hides the card.
        mAnswerCardView.bindCallback(new CircleNumberGridLayout.ICircleClickedListener() {
            @Override
            public void onCircleClicked(int position) {
                mVpAchievement.setCurrentItem(position);
                mAnswerCardView.hide();
            }
        }, this, this);
        if (CommonUtil.isEmpty(mSimplifyQuestions)) {
            mLoadingIndicatorView.empty();
        } else {
            mQueCount = mSimplifyQuestions.size();
            // The adapter's createFragment reads this captured list rather than the field.
            final ArrayList<SimplifyQuestion> simplifyQuestions = mSimplifyQuestions;
            mVpAchievement.setAdapter(new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), mQueCount) {
                @NonNull
                @Override
                protected XLBaseFragment createFragment(int position) {
                    return generateFragment(simplifyQuestions, position);
                }
            });
            mProgressLayout.setPageImage(R.mipmap.ic_arrow_bottom_black);
            mProgressLayout.setDirection(NumberProgressLayout.Direction.BOTTOM);
            initProgressLayout();
            mProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
                @Override
                public void onNextClicked() {
                    slideToNext();
                }

                @Override
                public void onPageClicked() {
                    showQuestionCard();
                }

                @Override
                public void onPrevClicked() {
                    slideToPre();
                }
            });
            mVpAchievement.addOnPageChangeListener(this);
            // mCurrentPosition starts at 0, so the first question opens unless the value was
            // changed earlier.
            mVpAchievement.setCurrentItem(mCurrentPosition);
        }
    }

    @Override
    public void bindDatas() {

    }

    /**
     * 生成具体子Fragment <br/>
     * 主观题(题型51除外)生成主观题答卷Fragment, 其余生成客观题答卷Fragment
     */
    private XLBaseFragment generateFragment(@NonNull ArrayList<SimplifyQuestion> questionList, int position) {
        // Builds the page title from the one-based position and the type label, for example
        // position 0 gives "1." followed by the label for que.queType. A question with queClass
        // "1" and a queType other than "51" opens the subjective view; every other question opens
        // the objective view, which also gets que.answerId. Both views receive true only when
        // mFinishState is 1.
        SimplifyQuestion que = questionList.get(position);
        String title = String.format("%d.%s", position + 1, HomeWorkHelper.getTypeString(que.queType));
        if (CommonUtil.equals(que.queClass, "1") && !CommonUtil.equals(que.queType, "51")) {
            return TeacherSubSituationFragment.newInstance(mWorkId, que.queId, que.queType, title, null, mFinishState == 1);
        } else {
            return TeacherObjSituationFragment.newInstance(mWorkId, que.queId, que.queType, title, que.answerId, "", null, mFinishState == 1);
        }
    }

    private void initProgressLayout() {
        // With 5 questions at position 0, this shows page 1 of 5, disables previous and enables
        // next; with a single question both buttons are disabled.
        mProgressLayout.bindData(mCurrentPosition + 1, mQueCount);
        mProgressLayout.setPreEnable(!(mCurrentPosition == 0));
        mProgressLayout.setNextEnable(!(mCurrentPosition == mQueCount - 1));
        mProgressLayout.setShowText(false);
    }

    /**
     * Stores the work id and finish status in the arguments bundle, but passes the question list
     * through the global temp store, which initParams reads back under the same key.
     */
    public static StudentAchievementFragment newInstance(String workId, List<SimplifyQuestion> questionList, int finishStatus) {

        Bundle savedInstanceState = new Bundle(1);
        savedInstanceState.putString("work_id", workId);
        savedInstanceState.putInt("PARAM_WORK_FINISH_STATE", finishStatus);

        XLGlobalManager.getInstance().putTempVariable("PARAM_QUE_LIST", questionList);

        StudentAchievementFragment studentAchievementFragment = new StudentAchievementFragment();
        studentAchievementFragment.setArguments(savedInstanceState);
        return studentAchievementFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close_answer_card) {
            mAnswerCardView.hide();
        }
    }

    /**
     * 展示问题卡
     */
    private void showQuestionCard() {
        // The card's answer states are built from the full question list and the finish state.
        mAnswerCardView.show(HomeWorkHelper.getUserAnswerStateList(mSimplifyQuestions, mFinishState), 5);
    }

    /**
     * 向下一题滑动
     */
    private void slideToNext() {
        // At the last page, for example index 4 of 5, item becomes 5, which is not below
        // mQueCount, so nothing happens.
        int item = mCurrentPosition + 1;
        if (item >= mQueCount) {
            return;
        }
        mVpAchievement.setCurrentItem(item, true);
    }

    /**
     * 向上一题滑动
     */
    private void slideToPre() {
        // The first page has no previous page, so the call is ignored.
        if (mCurrentPosition == 0) {
            return;
        }
        mVpAchievement.setCurrentItem(mCurrentPosition - 1, true);
    }

    @Override
    public void onPageSelected(int i) {
        // Runs for every page change, whether it comes from swipes, the progress bar, the answer
        // card or doAction, so the progress bar's page number and the enabled state of its buttons
        // always follow the pager.
        mCurrentPosition = i;
        mProgressLayout.setCurrentPage(i + 1);
        mProgressLayout.setPreEnable(!(mCurrentPosition == 0));
        mProgressLayout.setNextEnable(!(mCurrentPosition == mQueCount - 1));
        // 切换题目时停止音频播放
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public boolean doAction(String action, @Nullable Object data) {
        switch (action) {
            // data must be an Integer, because the cast unboxes it; the pager then moves to that
            // index.
            case "ACTION_CHANGE_POSITION":
                mCurrentPosition = (int) data;
                mVpAchievement.setCurrentItem(mCurrentPosition);
                break;
            case "ACTION_COMMUNICATE":
                // Opens the discussion page for the current question only when the index is valid
                // for the list, which also covers a null or empty list.
                if (CollectionUtil.isSafeVisit(mSimplifyQuestions, mCurrentPosition)) {
                    HomeWorkCommunicateActivity.start(getActivity(), mWorkId, mSimplifyQuestions.get(mCurrentPosition).queId);
                }
                break;
        }
        // Returns false for every action, including the two it handles.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
