/*
 * Fills the by-subject drill-down for picking teachers. getGroupList requests subject groups from
 * the teacher repository. getItemList fetches the teachers of the group id that
 * NotificationUtil.popGroupId takes from the deque. The refresh flag is passed through unchanged,
 * and the top level carries the logged-in user's school name.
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

public class TargetTeacherBySubjectPresenter extends TargetContract.BaseTargetGroupPresenter {


    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> targetCallBack) {
        // The subject group list ignores groupIds, so every call asks for the same top-level set.
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherGroupOfSubject(refresh, targetCallBack);
    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> targetCallBack) {
        // One id is popped per item request; the subject teacher list is loaded for that id alone.
        String currentGroupId = NotificationUtil.popGroupId(groupIds);
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherListOfSubject(refresh, currentGroupId, new TargetContract.ReqCallBackTargetItemWrapper(targetCallBack));
    }

    @NonNull
    @Override
    public String getTopGroupName() {
        return LoginManager.getInstance().getSchoolName();
    }
}
