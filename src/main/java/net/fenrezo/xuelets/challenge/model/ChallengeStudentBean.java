/*
 * Display record for one challenge against another user, with opponent, score, flower and result
 * details. challengeResult starts at UN_CHALLENGE, and convertChallengeType remaps challengeType
 * among the three private type codes.
 */
package net.fenrezo.xuelets.challenge.model;

public class ChallengeStudentBean {

    /**
     * Result codes; challengeResult holds one of these and is -1 until assigned.
     */
    public static final int UN_CHALLENGE = -1;
    public static final int CHALLENGE_FAILED = 0;
    public static final int CHALLENGE_SUCCESS = 1;
    public static final int CHALLENGE_DRAW = 2;
    public static final int CHALLENGE_ING = 3;
    private static final int CHALLENGE_TYPE_DEFINE_CLASS_MATE = 0;
    private static final int CHALLENGE_TYPE_CHALLENGE_SUBJECT = 1;
    private static final int CHALLENGE_TYPE_ATTACK_CLASS_MATE = 2;

    public String userId;
    public String userName;
    public String rank;
    public String userIcon;
    public String achieveIcon;
    public String description;
    public String monthsubject;

    public String result;

    public int challengeResult = UN_CHALLENGE;
    public String addScore;
    public int challengeScore;
    public String addFlower;

    public String flowerStatus;

    public String attackerId;
    //被挑战者
    public String defenderId;
    public int revengeType;
    public String correctRate;
    public String challengeId;
    public long challengeTime;

    public String schoolName;

    public int challengeType;
    public boolean challenge;
    /**
     * Rotates the type code: 2 becomes 1, 0 becomes 2, and any other value, 1 included, becomes 0.
     * A bean with challengeType 0 therefore returns 2, and one with 2 returns 1.
     */
    public int convertChallengeType() {
        switch( challengeType ) {
            case CHALLENGE_TYPE_ATTACK_CLASS_MATE:
                return CHALLENGE_TYPE_CHALLENGE_SUBJECT;
            case CHALLENGE_TYPE_DEFINE_CLASS_MATE:
                return CHALLENGE_TYPE_ATTACK_CLASS_MATE;
            default:
                return CHALLENGE_TYPE_DEFINE_CLASS_MATE;
        }
    }

}
