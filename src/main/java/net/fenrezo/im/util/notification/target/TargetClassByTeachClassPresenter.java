/*
 * Single-level picker of the classes the current teacher teaches. getItemList asks the student
 * repository for the teacher's class groups, and every child fragment is a class item list rooted
 * at the top group id.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetGroupFragment;
import net.fenrezo.im.fragment.NotificationTargetItemClassFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetClassByTeachClassPresenter extends TargetContract.BaseTargetGroupPresenter {

    @Override
    public void getGroupList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callback) {
    }

    @Override
    public void getItemList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        //获取任课教师的班级
        TargetRepository.getInstance().getStudentRepo()
                .fetchClassGroupOfTeacher(fullReq,
                        new TargetContract.ReqCallBackTargetGroupWrapper(callBack)
                );
    }

    @NonNull
    @Override
    public String getTopGroupName() {
        // Fixed top title, "teaching class list".
        return "任课班级列表";
    }

    @NonNull
    @Override
    public NotificationTargetLayerFragment createTargetChildFragment(int position, ITargetGroupModel targetModel) {
        // position and targetModel are ignored, so every call gives the same top-level class list.
        return NotificationTargetItemClassFragment.newInstance(NotificationTargetGroupFragment.GROUP_ID_TOP);
    }

}
