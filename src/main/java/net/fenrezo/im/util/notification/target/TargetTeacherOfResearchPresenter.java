/*
 * Shows a flat list of school research teachers with no group level beneath the top. The child
 * fragment is always a person-item fragment for the top id. getItemList fetches the list without
 * reading any group id.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetItemPersonFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetTeacherOfResearchPresenter extends TargetContract.BaseTargetGroupPresenter {

    @NonNull
    @Override
    public NotificationTargetLayerFragment createTargetChildFragment(int index, ITargetGroupModel wrapper) {
        // index and wrapper are ignored, so every child position gets the same person-item
        // fragment for GROUP_ID_TOP.
        return NotificationTargetItemPersonFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
    }


    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> targetCallBack) {

    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> targetCallBack) {
        // groupIds is not read; only refresh and the wrapped callback reach the repository.
        TargetRepository.getInstance().getTeacherRepo().fetchTeacherListOfResearch(refresh, new TargetContract.ReqCallBackTargetItemWrapper(targetCallBack));
    }

    @NonNull
    @Override
    public String getTopGroupName() {
        // A fixed label for the single top level.
        return "学校教研";
    }
}
