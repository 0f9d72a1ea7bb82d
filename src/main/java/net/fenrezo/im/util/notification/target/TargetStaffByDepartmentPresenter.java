/*
 * Drill-down presenter for staff grouped by department: group lists come from the staff
 * repository's department groups, and item lists are the staff of the department id read from the
 * navigation stack. The top layer is named after the logged-in user's relative name.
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

public class TargetStaffByDepartmentPresenter extends TargetContract.BaseTargetGroupPresenter {

    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // The stack is not read; every call requests the same department groups.
        TargetRepository.getInstance().getStaffRepo().fetchStaffGroupOfDepartment(refresh, callBack);
    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
        // The opened department's id is read from the stack and scopes the staff request.
        String poppedId = NotificationUtil.popGroupId(stack);
        TargetRepository.getInstance().getStaffRepo().fetchStaffListOfDepartment(refresh, poppedId, new TargetContract.ReqCallBackTargetItemWrapper(callBackV2));
    }

    @Override
    @NonNull
    public String getTopGroupName() {
        return LoginManager.getInstance().getRelativeName();
    }


}
