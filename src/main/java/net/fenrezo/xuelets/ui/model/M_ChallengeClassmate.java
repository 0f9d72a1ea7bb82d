/*
 * Holds one classmate available for a challenge in public mutable fields and converts it to the
 * ChallengeStudentBean that M_ChallengeRecord also produces. The static helper maps a whole list
 * through the per-object method.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;

public class M_ChallengeClassmate implements Serializable {
    public String areaCode;
    public String userId;
    public int grade;
    public String classId;
    public String className;
    public int score;
    public int rank;
    public int challengeScore;
    public String userIcon;
    public String schoolId;
    public String schoolName;
    public String userName;
    public String achiveIcon;
    public int challengeResult;
    public boolean challengeFlag;

    /**
     * A null input gives an empty list rather than null, and the output keeps the input order.
     */
    public static List<ChallengeStudentBean> toChallengeStudentBeanList(List<M_ChallengeClassmate> challengeClassmates) {
        List<ChallengeStudentBean> list = new ArrayList<>();
        if (challengeClassmates != null) {
            for (M_ChallengeClassmate challengeClassmate : challengeClassmates) {
                list.add(challengeClassmate.toChallengeStudentBean());
            }
        }
        return list;
    }

    /**
     * Copies only identity, icons, school name, challenge score, rank and result. schoolName
     * becomes the description, and challengeScore is set both as text and as a number, so 15
     * becomes addScore "15" and challengeScore 15.
     */
    public ChallengeStudentBean toChallengeStudentBean() {
        ChallengeStudentBean bean = new ChallengeStudentBean();
        bean.userId = userId;
        bean.userName = userName;
        bean.userIcon = userIcon;
        bean.achieveIcon = achiveIcon;
        bean.description = schoolName;
        bean.addScore = String.valueOf(challengeScore);
        bean.rank = String.valueOf(rank);
        bean.challengeScore = challengeScore;
        bean.challengeResult = challengeResult;
        return bean;
    }
}
