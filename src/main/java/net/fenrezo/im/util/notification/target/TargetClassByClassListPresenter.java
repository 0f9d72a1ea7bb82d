/*
 * Two-level class picker. getGroupList loads the school's grade groups, and getItemList takes a
 * grade id off the path deque to load that grade's classes. Each grade opens as a
 * NotificationTargetItemClassFragment built from its group id.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.fragment.NotificationTargetItemClassFragment;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

/**
 * 按年级分组列出全校班级
 */
public class TargetClassByClassListPresenter extends TargetContract.BaseTargetGroupPresenter {

    @NonNull
    @Override
    protected NotificationTargetLayerFragment createItemFragment(@NonNull NotificationTargetGroupDTO targetModel, int position) {
        return NotificationTargetItemClassFragment.newInstance(targetModel.groupId);
    }

    /**
     * The path deque is ignored, so every caller gets the same grade list.
     */
    @Override
    public void getGroupList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callback) {
        //正常是以 毕业年级分组所有班级
        TargetRepository.getInstance().getStudentRepo().fetchGradeGroupOfSchool(fullReq, callback);
    }

    @Override
    public void getItemList(boolean fullReq, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBack) {
        // Takes one id off the path and uses it as the grade whose classes are fetched.
        String gradeId = NotificationUtil.popGroupId(groupIds);
        TargetRepository.getInstance().getStudentRepo()
                .fetchClassGroupOfGrade(fullReq, gradeId,
                        new TargetContract.ReqCallBackTargetGroupWrapper(callBack)
                );
    }

    @NonNull
    @Override
    public String getTopGroupName() {
        // The top title is the school name of the logged-in user.
        return LoginManager.getInstance().getSchoolName();
    }

}
