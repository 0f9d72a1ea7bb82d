/*
 * Adapts M_StudentInfos rows for the judge detail list, picking a layout and a holder class from
 * the view type. NormalViewHolder adds nothing to the base holder's binding. GroupViewHolder, used
 * for view type 1, also writes the student count from the adapter's mDataSize.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentJudgeDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public StudentJudgeDetailAdapter(List<M_StudentInfos> list) {
        super(list);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // Any non-zero view type gets the _2 layout, while only 0 and 1 map to a holder class
        // below.
        return viewType == 0 ? R.layout.item_judge_student_detail : R.layout.item_judge_student_detail_2;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        switch (viewType) {
            case 0:
                return NormalViewHolder.class;
            case 1:
                return GroupViewHolder.class;
        }
        // Reached for any view type other than 0 and 1.
        return null;
    }

    public class GroupViewHolder extends NormalViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            super.updateView(context, item);
            // The count is read from the adapter at bind time and is the same for every group row:
            // mDataSize 8 gives "8 学生".
            int studentCount = StudentJudgeDetailAdapter.this.mDataSize;
            setText(R.id.student_count, String.format("%d %s", studentCount, "学生"));
        }
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {

        public NormalViewHolder(View itemView) {
            // Hands the enclosing adapter to the base holder, which does all of this row's
            // binding.
            super(StudentJudgeDetailAdapter.this, itemView);
        }

    }
}
