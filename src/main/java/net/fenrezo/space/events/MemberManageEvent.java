/*
 * Carries a member-management action: an int type code such as DELETE, plus the id of the member
 * it concerns.
 */
package net.fenrezo.space.events;

public class MemberManageEvent {
    /**
     * The only type code defined here; the constructor stores any int it receives without checking
     * it.
     */
    public static final int DELETE = 1;
    private int type;
    private String mMemberId;

    public MemberManageEvent(int type, String memberId) {
        this.type = type;
        mMemberId = memberId;
    }

    public String getMemberId() {
        return mMemberId;
    }

    public int getType() {
        return type;
    }
}
