/*
 * Carries the state of one challenge session and starts its answer screens. Callers set mHelper,
 * which the rank screen also uses, before starting. The student paths first fetch remaining
 * attempts and the cloud balance from the server and write them into mHelper. Only then do they
 * decide whether to open ChallengeQuestionActivity or ChallengeStudentQuestionActivity, passing
 * this object along. After each launch the hosting activity receives ACTION_NEW_CHALLENGE_STARTED,
 * and during answering the question list and answer map kept here feed the score total and the
 * per-question timeout flags.
 */
package net.fenrezo.xuelets.challenge.util;

import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.activity.ChallengeQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentQuestionActivity;
import net.fenrezo.xuelets.challenge.activity.ChallengeStudentRankActivity;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeAndCloud;

public class ChallengeParamHelper implements Serializable {


    public static final String PARAM_HELPER = "PARAM_HELPER";
    public static final String ACTION_NEW_CHALLENGE_STARTED = "ACTION_NEW_CHALLENGE_STARTED";

    public boolean isChallengeActivity = false;

    public String challengeId;
    /**
     * Shared selector state: the fetch overwrites its remaining-attempt and cloud fields and the
     * student paths read them, so it must be set before any start method is called.
     */
    public ChallengeRankSelectorHelper mHelper;

    public String challengeStudentId;
    public int mChallengeSuccessScore;

    public boolean isChallengeClassmate;

    public String mBookId;
    /**
     * Keyed by the question's position in mQuestionList, not by question id.
     */
    public HashMap<Integer, ChallengeUserAnswer> mUserAnswerMap;
    public int mTotalQuestionCount;
    public ArrayList<M_ChallengeQuestion> mQuestionList;
    /**
     * Daily caps from the last successful fetch, used only in the limit toasts.
     */
    private int totalChallengeClassmateTimes;
    private int totalChallengeSubjectTimes;

    public String logId;

    public String randomKey;

    /**
     * Adds the score of each question whose answer at the same position has rw equal to one;
     * unanswered positions add nothing. With scores 5, 5 and 10 and correct answers at positions 0
     * and 2, the result is 15. An empty or null list gives 0; otherwise mUserAnswerMap is expected
     * to be set.
     */
    public int getUserAnswerScore() {
        if (CommonUtil.isEmpty(mQuestionList)) {
            return 0;
        }

        int userScore = 0;
        for (int index = 0; index < mQuestionList.size(); index++) {
            M_ChallengeQuestion question = mQuestionList.get(index);
            ChallengeUserAnswer answer = mUserAnswerMap.get(index);
            if (answer == null) {
                continue;
            }
            if (CommonUtil.isOne(answer.rw)) {
                userScore += question.score;
            }
        }
        return userScore;
    }

    /**
     * Any exception, such as an index outside the list or a null list, is swallowed, so the call
     * then does nothing.
     */
    public void markQuestionTime(int index, boolean queTimeout) {
        try {
            M_ChallengeQuestion question = mQuestionList.get(index);
            question.queTimeout = queTimeout;
        } catch (Exception e) {
        }
    }

    public void startChallengeSubject(final XLBaseActivity activity) {
        // Teachers skip the server check and the daily limit; students start only once the fetch
        // succeeds and mHelper shows attempts left.
        if (LoginManager.getInstance().isTeacher()) {
            ChallengeQuestionActivity.startAnswer(activity, this);
            notifyNewChallengeStart(activity);
        } else {
            getChallengeAndClouds(activity, new CloudCallBack() {
                @Override
                public void callback() {
                    if (mHelper.challengeSubjectTime <= 0) {
                        ToastUtil.shortShow(activity, String.format("每天每个科目最多可挑战 %d 次", totalChallengeSubjectTimes));
                    } else {
                        ChallengeQuestionActivity.startAnswer(activity, ChallengeParamHelper.this);
                        notifyNewChallengeStart(activity);
                    }
                }
            });
        }
    }

    private void notifyNewChallengeStart(final XLBaseActivity activity) {
        if (ContextUtil.isAlive(activity)) {
            activity.doAction(ACTION_NEW_CHALLENGE_STARTED, null);
        }
    }

    public void startChallengeStudent(final XLBaseActivity activity, final ChallengeStudentBean challengeStudentBean,
                                      final View anyView) {
        // 如果老师操作，则不验证，点击就进入答题界面
        if (LoginManager.getInstance().isTeacher()) {
            // Teachers pass no classmate, so challengeStudentId and mChallengeSuccessScore keep
            // whatever values they already held.
            nextActivity(null, activity);
        } else {
            getChallengeAndClouds(activity, new CloudCallBack() {
                @Override
                public void callback() {
                    startChallengeStudent(activity, challengeStudentBean, anyView, false);
                }
            });
        }
    }

    /**
     * Runs after a successful fetch. With no attempts left it shows the daily-limit toast, a zero
     * cloud cost starts at once, and a cost above the balance shows a toast. Otherwise a
     * confirmation popup anchored on anyView starts only on the positive button: for a cost of 5,
     * a balance of 3 gives the toast and a balance of 8 asks.
     */
    private void startChallengeStudent(final XLBaseActivity activity, final ChallengeStudentBean challengeStudentBean,
                                       final View anyView, boolean disableCloud) {
        if (mHelper.challengeClassmateTime <= 0) {
            ToastUtil.shortShow(activity, String.format("每天每个科目最多可挑战同学 %d 次", totalChallengeClassmateTimes));
            return;
        }
        int consumeCloud = mHelper.consumeCloud;
        if (consumeCloud == 0) {
            nextActivity(challengeStudentBean, activity);
        } else if (consumeCloud > mHelper.cloudCount) {
            ToastUtil.shortShow(activity, String.format("本次挑战需要花费%d云朵，云朵不足无法挑战！", consumeCloud));
        } else {
            String content = String.format("本次挑战同学需要花费%d云朵，你还有 %d 云朵，是否挑战？",
                    consumeCloud, mHelper.cloudCount);
            new XLAlertPopup.Builder(activity, anyView).setTitle("挑战同学")
                    .setContent(content).setNegativeText("取消").setDialogClickListener(new
                    XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean positive) {
                            if (positive) {
                                nextActivity(challengeStudentBean, activity);
                            }
                        }
                    }).build().show();
        }
    }

    /**
     * Copies the chosen classmate into the fields the answer screen reads, preferring userId and
     * falling back to the bean's other id when userId is empty, and takes the score to beat from
     * challengeScore. The fields are set before startAnswer because this object is handed to the
     * new screen.
     */
    private void nextActivity(ChallengeStudentBean challengeStudentBean, XLBaseActivity activity) {
        if (challengeStudentBean != null) {
            if (TextUtils.isEmpty(challengeStudentBean.userId)) {
                challengeStudentId = challengeStudentBean.attackerId;
            } else {
                challengeStudentId = challengeStudentBean.userId;
            }
            mChallengeSuccessScore = challengeStudentBean.challengeScore;
        }
        isChallengeClassmate = true;
        ChallengeStudentQuestionActivity.startAnswer(activity, this);

        notifyNewChallengeStart(activity);
    }

    /**
     * Invoked only from a successful fetch; when the request fails it never runs.
     */
    public interface CloudCallBack {
        void callback();
    }

    /**
     * Shows the loading dialog, requests counts for mHelper.subjectId, and dismisses the dialog
     * first on either outcome. On success it copies remaining attempts, balance and cost into
     * mHelper and the daily caps into this object, refreshes the left-times display when the host
     * is the rank screen, and then runs the callback. On failure it only shows a server-error
     * toast.
     */
    private void getChallengeAndClouds(final XLBaseActivity activity, final CloudCallBack callBack) {
        activity.displayLoadingDlg();
        ChallengeApi.ready.getChallengeAndClouds(mHelper.subjectId).requestV2(activity, new ReqCallBackV2<RE_ChallengeAndCloud>() {
            @Override
            public void onReqSuccess(RE_ChallengeAndCloud challengeAndCloud) {
                activity.dismissLoadingDlg();

                mHelper.challengeSubjectTime = challengeAndCloud.normalTime;
                mHelper.challengeClassmateTime = challengeAndCloud.challengeTime;
                mHelper.cloudCount = challengeAndCloud.cloudCount;
                mHelper.consumeCloud = challengeAndCloud.consumeIntegration;
                totalChallengeClassmateTimes = challengeAndCloud.totalChallengeTime;
                totalChallengeSubjectTimes = challengeAndCloud.totalNormalTime;

                if (activity instanceof ChallengeStudentRankActivity) {
                    ((ChallengeStudentRankActivity) activity).updateLeftTimes();
                }
                callBack.callback();
            }

            @Override
            public void onReqFailed(String responseCode, String responseMsg) {
                activity.dismissLoadingDlg();
                ToastUtil.xToast(responseCode, "服务器错误");
            }
        });
    }
}
