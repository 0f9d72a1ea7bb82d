/*
 * Plain record of one student in a challenge listing plus the fields of a score result, all public
 * with no accessors.
 */
package net.fenrezo.xuelets.ui.model.circle;

public class ChallengeStudentBean {

    public int challengeResult = -1;
    public String userId;
    public String userIcon;
    public String userName;
    public String schoolName;
    public String description;
    public String rank;
    public String monthsubject;

    /**
     * 查询学生炫耀成绩返回
     */
    public String challengeId;
    public String attackerId;
    public String defenderId;
    public int challengeScore;
    public String result;
    public String achieveIcon;
    public String flowerStatus;
    public String addFlower;
    public String addScore;

    /**
     * 复仇值
     */
    public int revengeType;

    /**
     * Codes for challengeResult; -1 matches the field's initial value, so a bean nobody has set
     * reads as UN_CHALLENGE.
     */
    public static final int CHALLENGE_FAILED = 0;
    public static final int CHALLENGE_SUCCESS = 1;
    public static final int CHALLENGE_DRAW = 2;
    public static final int UN_CHALLENGE = -1;
    public static final int CHALLENGE_ING = 3;

}
