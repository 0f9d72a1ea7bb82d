/*
 * Supplies the class-based drill-down used when picking students. getGroupList asks the student
 * repository for the teacher's class groups. getItemList fetches the students of the group id that
 * NotificationUtil.popGroupId takes from the deque. Search skips the repository and goes straight
 * to the API, with results fed into the given recycler helper.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetStudentByTeachClassPresenter extends TargetContract.BaseTargetGroupPresenter {

    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> targetCallBack) {
        // groupIds is not read here, so the same class group list is requested whatever the deque
        // holds; refresh is passed through unchanged.
        TargetRepository.getInstance().getStudentRepo().fetchClassGroupOfTeacher(refresh, targetCallBack);
    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> groupIds, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> targetCallBack) {
        String currentGroupId = NotificationUtil.popGroupId(groupIds);
        // The caller's callback is wrapped in ReqCallBackTargetItemWrapper before it reaches the
        // repository rather than being passed directly.
        TargetRepository.getInstance().getStudentRepo().fetchStudentListOfTeacher(refresh, currentGroupId, new TargetContract.ReqCallBackTargetItemWrapper(targetCallBack));
    }

    @Override
    public void searchAction(@NonNull String key, @NonNull Deque<String> groupIds, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
        // The deque is not consulted for search: the API call gets null as its first argument and
        // the typed key as its second.
        searchRecyclerViewHelper.query(Api.ready.studentListOfTeacher(null, key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqFailed(String errMsg, String errCode) {
                // The error message and code go to the helper unchanged.
                searchRecyclerViewHelper.handleDataFail(errMsg, errCode);
            }

            @Override
            public void onReqSuccess(RE_NotificationTargetItem result) {
                // Only result.wrapper reaches the helper; nothing else from the response is used.
                searchRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    @NonNull
    @Override
    public String getTopGroupName() {
        // A fixed label for the top level, unlike the grade, subject and duty teacher presenters,
        // which use the school name.
        return "任课班级列表";
    }
}
