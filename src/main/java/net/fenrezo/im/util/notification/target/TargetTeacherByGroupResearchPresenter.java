/*
 * Drives the research-group drill-down for picking teachers. Unlike the grade, subject and duty
 * presenters, it reads a group id for the group list as well as for the item list, so nested
 * groups can be fetched level by level. It also replaces the top fragment with a group fragment
 * built for the top id.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetTeacherByGroupResearchPresenter extends TargetContract.BaseTargetGroupPresenter {

    @NonNull
    @Override
    public NotificationTargetLayerFragment createGroupTopFragment(@NonNull NotificationUtil.TargetGroupTopModel topModel, int index) {
        // topModel and index are ignored; every top fragment is created with GROUP_ID_TOP and true
        // as its arguments.
        return NotificationTargetGroupFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP, true);
    }

    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> targetCallBack) {
        // The popped id chooses which level's groups are fetched, so both getGroupList and
        // getItemList take an id from the deque they are given.
        String currentGroupId = NotificationUtil.popGroupId(groupIds);
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherGroupOfResearch(refresh, currentGroupId, targetCallBack);
    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> targetCallBack) {
        String currentGroupId = NotificationUtil.popGroupId(groupIds);
        // The item list is scoped to the popped group id, with refresh and the wrapped callback
        // passed on.
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherListOfGroupResearch(refresh, currentGroupId, new TargetContract.ReqCallBackTargetItemWrapper(targetCallBack));
    }

    @NonNull
    @Override
    public String getTopGroupName() {
        // A fixed label rather than the school name, since this tree starts at the research
        // groups.
        return "教研组";
    }
}
