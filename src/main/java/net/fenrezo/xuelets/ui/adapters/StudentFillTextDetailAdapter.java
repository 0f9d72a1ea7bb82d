/*
 * Binds per-student rows for a fill-in-the-blank homework detail list on top of
 * TeacherStudentHomeWorkBaseAdapter, which supplies the view type and the inherited mDataSize.
 * View type 0 uses a single-student layout and 1 uses a group layout. Group rows reuse all
 * single-row binding and add a student count.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.custom.SyncHomeWorkOptionContainerView;
import net.fenrezo.xuelets.ui.widget.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentFillTextDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public StudentFillTextDetailAdapter(List<M_StudentInfos> m_studentInfosList) {
        super(m_studentInfosList);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // Any view type other than 0 gets the group layout, while getMyViewHolderClass returns a
        // holder only for 0 and 1.
        if (viewType == 0) {
            return R.layout.item_home_work_student_fill_text_view;
        } else {
            return R.layout.item_home_work_student_fill_text_view_group;
        }
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {

        switch (viewType) {
            case 0:
                return NormalViewHolder.class;

            case 1:
                return GroupViewHolder.class;
            default:
                return null;
        }
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {
        public NormalViewHolder(View itemView) {
            super(StudentFillTextDetailAdapter.this, itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos m_studentInfos) {
            super.updateView(context, m_studentInfos);
            SyncHomeWorkOptionContainerView optionContainerView = (SyncHomeWorkOptionContainerView) findViewByIdEfficient(R.id.teacherStudentHomeWork_optionContainerView);
            // Null and empty answer lists both hide the option container.
            boolean validCheck = m_studentInfos.getObjectiveAnswers() != null && !m_studentInfos.getObjectiveAnswers().isEmpty();
            if (validCheck) {
                optionContainerView.setVisibility(View.VISIBLE);
                // The answer list is passed to the container together with two fixed strings.
                optionContainerView.bindFillTextCheck(m_studentInfos.getObjectiveAnswers(), "空格", " ：");
            } else {
                optionContainerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Extends NormalViewHolder so the base binding and the answer container run first, and then
     * the count is written.
     */
    public class GroupViewHolder extends NormalViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos m_studentInfos) {
            super.updateView(context, m_studentInfos);
            // With mDataSize 12 this shows "12 学生".
            setText(R.id.teacherStudentHomeWork_studentCount, String.format("%d 学生", mDataSize));
        }
    }
}
