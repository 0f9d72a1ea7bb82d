/*
 * Adapts M_StudentInfos rows for the listen detail list, pairing view type 0 with NormalViewHolder
 * and view type 1 with GroupViewHolder on a second layout. NormalViewHolder shows the student's
 * listen answer text after the base holder's binding. GroupViewHolder also writes the adapter-wide
 * student count.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentListenDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {

    public StudentListenDetailAdapter(List<M_StudentInfos> list) {
        super(list);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // Only 0 selects the first layout; every other view type, including ones with no holder
        // below, gets the _2 layout.
        return viewType == 0 ? R.layout.item_listen_student_detail : R.layout.item_listen_student_detail_2;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        switch (viewType) {
            case 0:
                return NormalViewHolder.class;
            case 1:
                return GroupViewHolder.class;
        }
        // Any view type other than 0 or 1 gets no holder class.
        return null;
    }


    public class GroupViewHolder extends NormalViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            super.updateView(context, item);
            // mDataSize is read when the group row is bound, so the count reflects the adapter's
            // value at that moment: 5 gives "5 学生".
            int studentCount = StudentListenDetailAdapter.this.mDataSize;
            setText(R.id.student_count, String.format("%d %s", studentCount, "学生"));
        }
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {
        public NormalViewHolder(View itemView) {
            super(StudentListenDetailAdapter.this, itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            // The base holder binds first, and only the answer view is adjusted afterwards.
            super.updateView(context, item);

            // 听力学生答案
            TextView studentAnswer;
            // TextUtils.isEmpty covers both null and "", so the answer view is only shown when
            // there is text.
            studentAnswer = findViewByIdEfficient(R.id.teacherStudentHomeWork_answer);
            if(!TextUtils.isEmpty(item.getStudentListenAnswer())) {
                studentAnswer.setVisibility(View.VISIBLE);
                studentAnswer.setText(item.getStudentListenAnswer());
            } else {
                // Holders are reused, so the view must be hidden explicitly. Without this, a row
                // with no answer would keep the previous row's visible text.
                studentAnswer.setVisibility(View.GONE);
            }
        }
    }
}
