/*
 * Event carrying a VIP-status result for a student id; the one-argument constructor fills the id
 * from the signed-in user's id.
 */
package net.fenrezo.xuelets.app.user.personinfo.event;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.app.user.vip.model.RE_IsVip;

public class REIsVipEvent {
    public final String mStudentId;
    public final RE_IsVip mReIsVip;

    public REIsVipEvent(RE_IsVip isVip) {
        this(isVip, LoginManager.getInstance().getUserId());
    }

    public REIsVipEvent(RE_IsVip isVip, String studentId) {
        mReIsVip = isVip;
        mStudentId = studentId;
    }
}
