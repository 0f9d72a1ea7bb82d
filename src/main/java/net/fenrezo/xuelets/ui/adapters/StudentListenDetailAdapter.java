/*
 * Binds per-student rows for a homework detail list on TeacherStudentHomeWorkBaseAdapter: view
 * type 0 uses a single-student layout and any other type uses a group layout. Both holders run the
 * base binding and then show the student's listen answer text when there is one. Group rows also
 * write a student count from the inherited mDataSize.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentListenDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public StudentListenDetailAdapter(List<M_StudentInfos> m_studentInfosList) {
        super(m_studentInfosList);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // Only 0 maps to the single layout, and getMyViewHolderClass returns null for types beyond
        // 0 and 1.
        if (viewType == 0) {
            return R.layout.item_home_work_student_listen_view;
        } else {
            return R.layout.item_home_work_student_listen_view_group;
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
            super(StudentListenDetailAdapter.this, itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos m_studentInfos) {
            // Runs the base binding first, so this method only adds the answer view on top of it.
            super.updateView(context, m_studentInfos);
            // The answer view is made visible and filled only when the student has a listening
            // answer. Null and empty answers hide it.
            TextView listenView = (TextView) findViewByIdEfficient(R.id.teacherStudentHomeWork_answer);
            if (!TextUtils.isEmpty(m_studentInfos.getStudentListenAnswer())) {
                listenView.setVisibility(View.VISIBLE);
                listenView.setText(m_studentInfos.getStudentListenAnswer());
            } else {
                listenView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inherits the answer binding from NormalViewHolder, so group rows show the answer too.
     */
    public class GroupViewHolder extends NormalViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos m_studentInfos) {
            super.updateView(context, m_studentInfos);
            // For example, mDataSize 8 shows "8 学生".
            setText(R.id.teacherStudentHomeWork_studentCount, String.format("%d 学生", mDataSize));
        }
    }
}
