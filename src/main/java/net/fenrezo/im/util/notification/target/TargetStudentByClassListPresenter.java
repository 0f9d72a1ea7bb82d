/*
 * Drill-down presenter for students across two group levels, grades then classes, below the school
 * named at the top. The stack's state picks grade or class groups, and item lists need both a
 * grade id and a class id from it. Searching inside a group queries the student list by key alone.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import java.util.Deque;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.model.RE_NotificationTargetGroup;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class TargetStudentByClassListPresenter extends TargetContract.BaseTargetGroupPresenter {

    @Override
    public void getGroupList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<RE_NotificationTargetGroup> callBack) {
        // An empty stack means the top layer, which lists the school's grades; otherwise the stack
        // holds a grade and its classes are listed.
        if (stack.isEmpty()) {
            TargetRepository.getInstance().getStudentRepo().fetchGradeGroupOfSchool(refresh, callBack);
        } else {
            String gradeId = NotificationUtil.popGroupId(stack);
            TargetRepository.getInstance().getStudentRepo().fetchClassGroupOfGrade(refresh, gradeId, callBack);
        }
    }

    @Override
    public void getItemList(boolean refresh, @NonNull Deque<String> stack, @NonNull ReqCallBackV2<List<? extends ITargetItemModel>> callBackV2) {
        // The first id read is used as the grade and the second as the class, so popGroupId must
        // yield ids in that order.
        String gradeId = NotificationUtil.popGroupId(stack);
        String classId = NotificationUtil.popGroupId(stack);
        TargetRepository.getInstance().getStudentRepo().fetchStudentListOfGroup(refresh, gradeId, classId, new TargetContract.ReqCallBackTargetItemWrapper(callBackV2));
    }

    @Override
    @NonNull
    public String getTopGroupName() {
        // The top layer is labelled with the school name, not the relative name the other group
        // presenters use.
        return LoginManager.getInstance().getSchoolName();
    }

    @Override
    protected int getMaxGroupPosition() {
        // Positions 0 and 1 show groups (grades, then classes), so position 2 is the first to show
        // a student list.
        return 1;
    }

    @Override
    public void searchAction(@NonNull String key, @NonNull Deque<String> stack, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
        // null is passed for both group ids and the stack is not read, so the search does not
        // depend on the current drill-down position.
        recyclerViewHelper.query(Api.ready.studentListOfGroup(null, null, key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                recyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_NotificationTargetItem result) {
                recyclerViewHelper.handleDataSuccess(result.wrapper);
            }
        });
    }
}
