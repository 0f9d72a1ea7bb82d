/*
 * A past challenge between two users, mapped to the same ChallengeStudentBean that
 * M_ChallengeClassmate produces. The list helper applies the per-record mapping in order.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;

public class M_ChallengeRecord {
    public String id;
    public String userIcon;
    public String attackerId;
    public String defenderId;
    public String userName;
    public int score;
    public int challengeResult;
    public long challengeTime;
    public int cloudCount;
    public int cloudRece;
    public int revengeType;
    public String showAchieveIcon;
    public String monthsubject;

    /**
     * A null input gives an empty list rather than null.
     */
    public static List<ChallengeStudentBean> toChallengeStudentBeanList(List<M_ChallengeRecord> challengeRecords) {
        List<ChallengeStudentBean> list = new ArrayList<>();
        if (challengeRecords != null) {
            for (M_ChallengeRecord challengeRecord : challengeRecords) {
                list.add(challengeRecord.toChallengeStudentBean());
            }
        }
        return list;
    }

    /**
     * Numeric fields become text through String.valueOf, so a result, score, cloudCount or
     * cloudRece of 0 becomes "0". The description is challengeTime formatted by
     * DateTimeUtil.friendlyDate, where M_ChallengeClassmate uses a school name.
     */
    public ChallengeStudentBean toChallengeStudentBean() {
        ChallengeStudentBean bean = new ChallengeStudentBean();
        bean.challengeId = id;
        bean.attackerId = attackerId;
        bean.defenderId = defenderId;
        bean.userName = userName;
        bean.userIcon = userIcon;
        bean.achieveIcon = showAchieveIcon;
        bean.description = DateTimeUtil.friendlyDate(challengeTime);
        bean.monthsubject = monthsubject;
        bean.result = String.valueOf(challengeResult);
        bean.addScore = String.valueOf(score);
        bean.addFlower = String.valueOf(cloudCount);
        bean.flowerStatus = String.valueOf(cloudRece);
        bean.revengeType = revengeType;
        return bean;
    }
}
