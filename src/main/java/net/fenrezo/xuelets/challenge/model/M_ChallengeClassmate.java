/*
 * Describes one classmate who can be challenged and converts that entry into the
 * ChallengeStudentBean shape. The static list converter maps each entry through
 * toChallengeStudentBean in order.
 */
package net.fenrezo.xuelets.challenge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class M_ChallengeClassmate implements Serializable {

    public String achiveIcon;
    public String areaCode;
    public boolean challengeFlag;
    public int challengeResult;
    public int challengeScore;
    public String classId;
    public String className;
    public int grade;
    public int rank;
    public String schoolId;
    public String schoolName;
    public int score;
    public String userIcon;
    public String userId;
    public String userName;

    public static List<ChallengeStudentBean> toChallengeStudentBeanList(List<M_ChallengeClassmate> challengeClassmates) {
        List<ChallengeStudentBean> challengeStudentBeanList = new ArrayList<>();
        // A null input list gives an empty list rather than null.
        if (challengeClassmates != null) {
            for (M_ChallengeClassmate challengeClassmate : challengeClassmates) {
                challengeStudentBeanList.add(challengeClassmate.toChallengeStudentBean());
            }
        }
        return challengeStudentBeanList;
    }

    public ChallengeStudentBean toChallengeStudentBean() {
        ChallengeStudentBean studentBean = new ChallengeStudentBean();
        studentBean.userId = userId;
        studentBean.userName = userName;
        studentBean.userIcon = userIcon;
        studentBean.achieveIcon = achiveIcon;
        // The school name is what fills the bean's description field.
        studentBean.description = schoolName;
        // challengeScore is copied twice, as a string into addScore and as an int into
        // challengeScore; for example, 15 becomes "15" and 15.
        studentBean.addScore = String.valueOf(challengeScore);
        // rank is an int, so an unset value arrives here as 0 and is stored as "0".
        studentBean.rank = String.valueOf(rank);
        studentBean.challengeScore = challengeScore;
        studentBean.challengeResult = challengeResult;
        return studentBean;
    }
}
