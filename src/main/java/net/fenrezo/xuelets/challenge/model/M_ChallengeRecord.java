/*
 * Server-side challenge record that converts itself, singly or as a list, into
 * ChallengeStudentBean objects for display, renaming some fields and turning several numbers into
 * Strings.
 */
package net.fenrezo.xuelets.challenge.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;

public class M_ChallengeRecord {

    public String id;
    public String attackerId;
    public String defenderId;
    public String userName;
    public String userIcon;
    public String monthsubject;
    public int revengeType;
    public int challengeType;
    public int challengeResult;
    public int cloudCount;
    public int cloudRece;
    public long challengeTime;
    public String showAchieveIcon;
    public String correctRate;
    public int score;
    public int challengeScore;

    /**
     * Null input gives an empty list; otherwise one bean per record, in the same order.
     */
    public static List<ChallengeStudentBean> toChallengeStudentBeanList(List<M_ChallengeRecord> studentBeans) {
        List<ChallengeStudentBean> studentBeanList = new ArrayList<>();
        if (studentBeans == null) {
            return studentBeanList;
        }
        for (M_ChallengeRecord challengeRecord : studentBeans) {
            studentBeanList.add(challengeRecord.toChallengeStudentBean());
        }
        return studentBeanList;
    }

    /**
     * id becomes challengeId and showAchieveIcon becomes achieveIcon; challengeResult, score,
     * cloudCount and cloudRece are stored as Strings in result, addScore, addFlower and
     * flowerStatus. A challengeResult of 1 yields result "1", while the bean's int challengeResult
     * keeps its UN_CHALLENGE default.
     */
    public ChallengeStudentBean toChallengeStudentBean() {
        ChallengeStudentBean bean = new ChallengeStudentBean();
        bean.challengeId = id;
        bean.attackerId = attackerId;
        bean.defenderId = defenderId;
        bean.userName = userName;
        bean.userIcon = userIcon;
        bean.achieveIcon = showAchieveIcon;
        //转换为自己的format格式
        bean.description = DateTimeUtil.dateToString(new Date(challengeTime), "HH:mm");
        bean.monthsubject = monthsubject;
        bean.result = String.valueOf(challengeResult);
        bean.addScore = String.valueOf(score);
        bean.challengeScore = challengeScore;
        bean.addFlower = String.valueOf(cloudCount);
        bean.flowerStatus = String.valueOf(cloudRece);
        bean.revengeType = revengeType;
        bean.challengeType = challengeType;
        bean.correctRate = correctRate;
        bean.challengeTime = challengeTime;
        return bean;
    }
}
