/*
 * Holder for one classmate's challenge result; rank is an Integer, so it can be null, while the
 * other numbers are primitives that default to zero.
 */
package net.fenrezo.xuelets.challenge.util;

public class ChallengeClassmateUserEntity {

    public String userName;

    public String avatarUrl;

    public String achieveIconUrl;

    public long spendTime;

    public int correctPercent;

    public int point;

    public boolean isGiveUp;

    public Integer rank;


}
