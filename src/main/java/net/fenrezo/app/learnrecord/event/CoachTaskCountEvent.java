/*
 * Carries a task count tagged with the user id that LoginManager reported when the event was
 * built. Receivers call isCurrentUserValid to drop events whose id no longer matches the current
 * login.
 */
package net.fenrezo.app.learnrecord.event;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;

public class CoachTaskCountEvent {
    public final int taskCount;
    public final String mUniqueId = LoginManager.getInstance().getChildrenStudentIdOrUserId();

    public CoachTaskCountEvent(int count) {
        this.taskCount = count;
    }

    public boolean isCurrentUserValid() {
        return CommonUtil.equals(mUniqueId, LoginManager.getInstance().getChildrenStudentIdOrUserId());
    }
}
