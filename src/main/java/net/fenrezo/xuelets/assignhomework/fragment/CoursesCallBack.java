/*
 * Stores a non-empty subject list on the fragment and dismisses the progress dialog after both
 * success and failure.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.assignhomework.widget.XLCheckBox;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.model.re.RE_GetCourses;

class CoursesCallBack implements ReqCallBack<RE_GetCourses> {
    final XLAssignChangeBookFragment fragment;

    CoursesCallBack(XLAssignChangeBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReqFailed(String errorMsg) {
        ((AssignHomeworkActivity) fragment.getActivity()).dismissProgress();
    }

    @Override
    public void onReqSuccess(RE_GetCourses result) {
        if (result != null && result.getSubjects() != null && result.getSubjects().size() > 0) {
            fragment.re_getCourses = result;
            // The picker's tag is either the checked subject tab, copied in when the add panel
            // opened, or an Integer index into the subject list. Here the tab is swapped for the
            // index whose subject id equals the tab's tag, and it stays a tab if no subject
            // matches.
            if (fragment.holder.s_course.getTag() != null && fragment.holder.s_course.getTag() instanceof XLCheckBox) { // 选择科目
                for (int i = 0; i < result.getSubjects().size(); ++ i) {
                    M_Subject m_subject = result.getSubjects().get(i);
                    if (m_subject.getSubjectId().equals(fragment.selected.getTag())) {
                        fragment.holder.s_course.setTag(i);
                        break;
                    }
                }
            }
        }
        ((AssignHomeworkActivity) fragment.getActivity()).dismissProgress();
    }
}
