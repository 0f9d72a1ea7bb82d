/*
 * Fetches a workbook work, lays its work item and every group's questions out as one flat page
 * list, and lets the student answer one page at a time. mGroupOfPage runs beside mPages, so a
 * position gives both the question and its group. submitCurrent sends the visible page's answer
 * with its group, time and running counts. onSubmitted updates the counts and lives, then either
 * shows the next page or finishes. mPageStartTime is reset in showPage, which is the only place a
 * page is shown.
 */
package net.fenrezo.xuelets.jiaofuwork.answer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import static net.fenrezo.xuelets.jiaofuwork.answer.JFQuestionControllerKt.ACHIEVE_UN_PASS;
import static net.fenrezo.xuelets.jiaofuwork.answer.JFQuestionControllerKt.LIFE_FULL_COUNT;
import static net.fenrezo.xuelets.jiaofuwork.answer.JFQuestionControllerKt.USER_FILL_STATUS_EMPTY;
import static net.fenrezo.xuelets.jiaofuwork.answer.JFQuestionControllerKt.USER_FILL_STATUS_UPLOADING;
import static net.fenrezo.xuelets.jiaofuwork.answer.JFQuestionControllerKt.endAnswerEarly;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.model.M_QJQuestion;
import net.fenrezo.xuelets.jiaofuwork.model.RE_JiaoFuQuestion;
import net.fenrezo.xuelets.jiaofuwork.model.RE_SubmitGroupItem;

/**
 * Answers a workbook (教辅) homework: first the work's own question, then, group by group, its
 * variant questions (变式题) until a group's result ends the work (see endAnswerEarly) or the
 * lives (LIFE_FULL_COUNT, one lost per wrong answer) run out. Each answer is sent with
 * submitGroupItem; the result is RESULT_OK once something was submitted.
 */
public class JiaoFuQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra keys. initParams reads only the work id back; the answer id is put in the
     * intent and not read on this screen.
     */
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_ANSWER_ID = "PARAM_ANSWER_ID";

    private String mWorkId;
    private M_Question mWorkItem;
    /** Pages in answering order; mGroupOfPage holds each page's group index (-1: the work item). */
    private final List<M_Question> mPages = new ArrayList<>();
    /**
     * Example: groups A with 2 questions, B with none, and C with 1 give mPages [work, A1, A2, C1]
     * and mGroupOfPage [-1, 0, 0, 2]. A group with a null question list adds no page.
     */
    private final List<Integer> mGroupOfPage = new ArrayList<>();
    private List<RE_JiaoFuQuestion.JiaoFuGroup> mGroups;
    /**
     * Starts full for each screen. A wrong answer takes one life, and at 0 the work ends.
     */
    private int mLife = LIFE_FULL_COUNT;
    /**
     * The right and wrong totals before the current answer; submitCurrent sends them with each
     * request.
     */
    private int mRightNum;
    private int mWrongNum;
    /**
     * Set after the first successful submit and never cleared. finishWork uses it to pick the
     * result.
     */
    private boolean mSubmitted;
    /**
     * An elapsedRealtime value, so changes to the wall clock do not affect the measured answer
     * time.
     */
    private long mPageStartTime;

    private NoScrollViewPager mViewPager;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvLife;
    private TextView mTvSubmit;
    private BaseFragmentPagerAdapter<M_Question, JFQuestionBaseFragment> mPagerAdapter;

    public static void start(Activity activity, String workId, String answerId, int requestCode) {
        Intent intent = new Intent(activity, JiaoFuQuestionActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_ANSWER_ID, answerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jf_activity_question);
    }

    @Override
    protected void initParams() {
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_jiaoFu_question);
        mLoadingIndicatorView = bindView(R.id.loading_jiaoFu_question);
        mTvLife = bindView(R.id.tv_jiaoFu_life);
        mTvSubmit = bindView(R.id.tv_jiaoFu_submit);
        mTvSubmit.setOnClickListener(v -> submitCurrent());
        findViewById(R.id.iv_jiaoFu_back).setOnClickListener(v -> finishWork());
        mLoadingIndicatorView.readyForWork(this, mViewPager, mTvSubmit);
    }

    @Override
    public void bindDatas() {
        fetchQuestions();
    }

    @Override
    public void onErrorReLoadData() {
        fetchQuestions();
    }

    private void fetchQuestions() {
        mLoadingIndicatorView.loading();
        Api.ready.getJiaoFuQuestion(mWorkId).requestV2(this, new ReqCallBackV2<RE_JiaoFuQuestion>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }

            @Override
            public void onReqSuccess(RE_JiaoFuQuestion result) {
                // A missing work item shows the empty state, even if groups came back.
                if (result.wrapper == null || result.wrapper.workItem == null) {
                    mLoadingIndicatorView.empty();
                    return;
                }
                mLoadingIndicatorView.success();
                bindQuestions(result.wrapper);
            }
        });
    }

    private void bindQuestions(RE_JiaoFuQuestion.Wrapper wrapper) {
        mWorkItem = wrapper.workItem;
        // May be null, in which case only the work item's page is built.
        mGroups = wrapper.questionGroup;
        mPages.clear();
        mGroupOfPage.clear();
        mPages.add(mWorkItem);
        // The -1 marks the work item, which belongs to no group.
        mGroupOfPage.add(-1);
        if (mGroups != null) {
            for (int g = 0; g < mGroups.size(); g++) {
                if (mGroups.get(g).questions == null) {
                    continue;
                }
                for (M_QJQuestion question : mGroups.get(g).questions) {
                    mPages.add(question.map2Question());
                    mGroupOfPage.add(g);
                }
            }
        }
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, JFQuestionBaseFragment>(getSupportFragmentManager(), mPages) {
            @Override
            public JFQuestionBaseFragment createFragment(int position, M_Question item) {
                return JFQuestionBaseFragment.Companion.newInstance(position, item);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Answering always starts at the work item's page.
        showPage(0);
    }

    private void showPage(int position) {
        mViewPager.setCurrentItem(position, false);
        mPageStartTime = SystemClock.elapsedRealtime();
        // The lives text is refreshed only when a page is shown, so it shows the count after the
        // previous answer.
        mTvLife.setText(getString(R.string.jiaofu_life_left, mLife));
    }

    private void submitCurrent() {
        final int position = mViewPager.getCurrentItem();
        Fragment fragment = mPagerAdapter == null ? null : mPagerAdapter.getExistFragment(position);
        if (!(fragment instanceof JFQuestionBaseFragment)) {
            return;
        }
        JFQuestionBaseFragment page = (JFQuestionBaseFragment) fragment;
        // An empty answer, or one whose upload is still running, is stopped here with a toast
        // before anything is sent.
        int fillStatus = page.isUserFillData();
        if (fillStatus == USER_FILL_STATUS_EMPTY) {
            ToastUtil.xToast(getString(R.string.jiaofu_answer_empty));
            return;
        }
        if (fillStatus == USER_FILL_STATUS_UPLOADING) {
            ToastUtil.xToast(getString(R.string.jiaofu_answer_uploading));
            return;
        }
        int groupIndex = mGroupOfPage.get(position);
        // The work item's page sends group 0 and no item id. A group page can read mGroups here
        // because group indexes of 0 or more exist only when mGroups was not null.
        int groupId = groupIndex < 0 ? 0 : mGroups.get(groupIndex).groupId;
        String groupItemId = groupIndex < 0 ? null : mPages.get(position).getItemId();
        // The time in milliseconds since this page was shown.
        long queTime = SystemClock.elapsedRealtime() - mPageStartTime;
        // Disabled so a second tap cannot send the same answer twice; both callbacks enable the
        // button again.
        mTvSubmit.setEnabled(false);
        Api.ready.submitGroupItem(mWorkId, page.getUserAnswer().answers, groupId, groupItemId, queTime, mRightNum, mWrongNum, mWorkItem.getItemId())
                .requestV2(this, new ReqCallBackV2<RE_SubmitGroupItem>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mTvSubmit.setEnabled(true);
                        ToastUtil.xToast(errorMessage, getString(R.string.jiaofu_submit_fail));
                    }

                    @Override
                    public void onReqSuccess(RE_SubmitGroupItem result) {
                        mTvSubmit.setEnabled(true);
                        mSubmitted = true;
                        onSubmitted(position, result.wrapper);
                    }
                });
    }

    private void onSubmitted(int position, RE_SubmitGroupItem.Wrapper wrapper) {
        // Only rw 1 counts as right. A null wrapper counts as wrong, and its achieve falls back to
        // ACHIEVE_UN_PASS.
        boolean right = wrapper != null && wrapper.rw == 1;
        if (right) {
            mRightNum++;
        } else {
            mWrongNum++;
            mLife--;
        }
        ToastUtil.xToast(getString(right ? R.string.jiaofu_answer_right : R.string.jiaofu_answer_wrong));
        int next = position + 1;
        // The group ends when this is the last page or the next page belongs to another group.
        // Example: with [-1, 0, 0, 2], position 2 ends group 0.
        boolean groupEnds = next >= mPages.size() || !mGroupOfPage.get(next).equals(mGroupOfPage.get(position));
        int achieve = wrapper == null ? ACHIEVE_UN_PASS : wrapper.achieve;
        // && binds tighter than ||, so the work finishes on any one of four conditions: no lives
        // left, the last page, the end of a group whose achieve makes endAnswerEarly true, or a
        // right answer to the work item. A wrong work item answer therefore leads to the first
        // variant page.
        if (mLife <= 0 || next >= mPages.size() || groupEnds && mGroupOfPage.get(position) >= 0 && endAnswerEarly(achieve)
                || mGroupOfPage.get(position) < 0 && right) {
            finishWork();
            return;
        }
        showPage(next);
    }

    private void finishWork() {
        // Leaving before any successful submit gives RESULT_CANCELED.
        setResult(mSubmitted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once and does not send the visible page's answer.
        finishWork();
    }
}
