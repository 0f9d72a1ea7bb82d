/*
 * Drill-down presenter for staff grouped by duty: group lists come from the staff repository's
 * duty groups, and item lists are the staff of the duty id read from the navigation stack. The top
 * layer is named after the logged-in user's relative name.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

/**
 * 按职务选教职工
 */

public class TargetStaffByDutyPresenter extends TargetContract.BaseTargetGroupPresenter {

    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The stack is not read; every call requests the same duty groups.
        TargetRepository.getInstance().getStaffRepo().fetchStaffGroupOfDuty(refresh, callBack);
    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
        // The opened duty's id is read from the stack and passed to the staff-of-duty request,
        // wrapped so the item response reaches the list callback.
        String poppedId = NotificationUtil.popGroupId(stack);
        TargetRepository.getInstance().getStaffRepo().fetchStaffListOfDuty(refresh, poppedId, new TargetContract.ReqCallBackTargetItemWrapper(callBackV2));
    }

    @Override
    @NonNull
    public String getTopGroupName() {
        return LoginManager.getInstance().getRelativeName();
    }


}
