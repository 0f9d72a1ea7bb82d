/*
 * Event reporting one outcome for the OA notice in mNoticeId: approved, rejected or recalled. The
 * constructor is private, so only the three factories create instances. As a result, mType always
 * holds one of the three private codes and exactly one is-method returns true.
 */
package net.fenrezo.app.schoolmanage.event;

public class OAProcessEvent {

    private static final int TYPE_APPROVAL_AGREE = 0x01;
    private static final int TYPE_APPROVAL_REJECT = 0x02;
    private static final int TYPE_OA_RECALL = 0x03;

    private final int mType;
    public final String mNoticeId;

    private OAProcessEvent(int type, String noticeId) {
        this.mType = type;
        this.mNoticeId = noticeId;
    }

    public static OAProcessEvent approvalAgree(String noticeId) {
        return new OAProcessEvent(TYPE_APPROVAL_AGREE, noticeId);
    }

    public static OAProcessEvent approvalReject(String noticeId) {
        return new OAProcessEvent(TYPE_APPROVAL_REJECT, noticeId);
    }

    public static OAProcessEvent recall(String noticeId) {
        return new OAProcessEvent(TYPE_OA_RECALL, noticeId);
    }

    public boolean isApprovalAgree() {
        return mType == TYPE_APPROVAL_AGREE;
    }

    public boolean isApprovalReject() {
        return mType == TYPE_APPROVAL_REJECT;
    }

    public boolean isRecalled() {
        return mType == TYPE_OA_RECALL;
    }
}
