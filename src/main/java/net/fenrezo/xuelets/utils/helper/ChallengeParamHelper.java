/*
 * Carries the whole state of a classmate challenge as one Serializable object: the questions, the
 * answers, the result, the score line, the cloud balance and today's challenge count. The whole
 * object is handed to ChallengeStudentQuestionActivity.startAnswer. startChallengeStudent is the
 * entry point: it checks the daily limit, then the balance, then either asks for confirmation or
 * goes straight on. nextActivity then fills in the opponent and the score line from the chosen
 * ChallengeStudentBean, deducts the cost from the local balance and launches the answer screen
 * with this object, so those fields must be set before that launch.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.ui.activity.challenge.ChallengeStudentQuestionActivity;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeResult;

public class ChallengeParamHelper implements Serializable {
    public static final String PARAM_HELPER = "PARAM_HELPER";

    public ChallengeRankSelectorHelper mHelper;          //排名页面的数据封装
    public ArrayList<M_ChallengeQuestion> mQuestionList;//题目列表
    public HashMap<String, ChallengeUserAnswer> mUserAnswerMap; //题目id 对应的 我的答案map
    public RE_ChallengeResult mChallengeResult;          //挑战结果
    public String mBookId;                              //课本id
    public String randomKey;
    public String logId;
    public String challengeStudentId;                   //所挑战同学id
    public long beginTime;                              //挑战开始时间
    public long endTime;                                //挑战结束时间
    public boolean isStudentChallenge;                  //是否是挑战同学产生的挑战
    public int consumeIntegration;                      //消耗的云朵数量
    public int mFlowerCount;                            //现有云朵数量
    public int mChallengeSuccessScore;                  //挑战成功的分数线
    public int mScore;                                  //总得分
    public int mChallengeStudentCount;                  //今天挑战同学次数

    /**
     * Takes the opponent id from userId, or from attackerId when userId is empty. With a null bean
     * the previous challengeStudentId and mChallengeSuccessScore are kept, but the flag is still
     * set, the cost deducted and the screen launched.
     */
    private void nextActivity(ChallengeStudentBean bean, Context context) {
        if (bean != null) {
            if (TextUtils.isEmpty(bean.userId)) {
                challengeStudentId = bean.attackerId;
            } else {
                challengeStudentId = bean.userId;
            }
            mChallengeSuccessScore = bean.challengeScore;
        }

        isStudentChallenge = true;
        // The balance is lowered before launch, so the question screen receives the figure after
        // the challenge; for example 30 clouds and a cost of 10 leave mFlowerCount at 20.
        mFlowerCount -= consumeIntegration;

        ChallengeStudentQuestionActivity.startAnswer(context, this);
    }

    /**
     * Overload that keeps the calling activity open.
     */
    public void startChallengeStudent(Activity activity, final ChallengeStudentBean challengeStudentBean, View decorView) {
        startChallengeStudent(activity, challengeStudentBean, decorView, false);
    }

    public void startChallengeStudent(final Activity context, final ChallengeStudentBean challengeStudentBean, View decorView, final boolean isNeedFinish) {
        // Only the first matching branch runs, so at five or more challenges the limit message is
        // shown even when clouds are also short.
        if (mChallengeStudentCount >= 5) {
            ToastUtil.shortShow(context, "每天最多可挑战同学 5 次");
        } else if (consumeIntegration > mFlowerCount) {
            ToastUtil.shortShow(context, String.format("本次挑战需 %d 云朵，云朵不足无法挑战！", consumeIntegration));
        } else if (mChallengeStudentCount > 0) {//非第一次挑战同学将弹出提示
            PopWindowUtils.alert(context,
                    decorView,
                    "挑战同学",
                    String.format("本次挑战需 %d 云朵，你还有 %d 云朵，是否挑战？", consumeIntegration, mFlowerCount),
                    "取消",
                    "确定",
                    new PopWindowUtils.IDialogClickCallback() {
                        @Override
                        public void onClick(View v, boolean isConfirm) {
                            if (isConfirm) {
                                nextActivity(challengeStudentBean, context);
                                // The caller is finished here and in the first-challenge
                                // branch below when isNeedFinish is set.
                                if (isNeedFinish) {
                                    context.finish();
                                }
                            }
                        }
                    }
            );
        } else {
            // With a count of 0 the challenge starts without a prompt.
            nextActivity(challengeStudentBean, context);
            if (isNeedFinish) {
                context.finish();
            }
        }
    }
}
