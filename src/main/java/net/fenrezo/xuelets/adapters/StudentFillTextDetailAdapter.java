/*
 * Adapts a list of M_StudentInfos into rows for the fill-text detail list. It picks a layout and a
 * holder class from the same view type. View type 0 binds a NormalViewHolder, which adds the
 * student's objective answers after the base holder's own binding. View type 1 binds a
 * GroupViewHolder, which does the same and also writes a student count taken from the enclosing
 * adapter's mDataSize.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.view.SyncHomeWorkOptionContainerView;
import net.fenrezo.xuelets.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentFillTextDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {

    public StudentFillTextDetailAdapter(List<M_StudentInfos> list) {
        super(list);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // Only 0 picks the first layout, so every other view type gets the _2 layout, including
        // values the holder switch below does not list.
        return viewType == 0 ? R.layout.item_fill_blank_student_detail : R.layout.item_fill_blank_student_detail_2;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        // Paired with the layout choice above: 0 gives item_fill_blank_student_detail with
        // NormalViewHolder, 1 gives the _2 layout with GroupViewHolder, and any other value falls
        // through to null.
        switch (viewType) {
            case 0:
                return NormalViewHolder.class;
            case 1:
                return GroupViewHolder.class;
        }
        return null;
    }


    public class GroupViewHolder extends NormalViewHolder {

        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            super.updateView(context, item);
            // The count comes from the enclosing adapter, not from item, so every group row shows
            // the same number: with mDataSize 12 the text reads "12 学生".
            int studentCount = StudentFillTextDetailAdapter.this.mDataSize;
            setText(R.id.student_count, String.format("%d %s", studentCount, "学生"));
        }
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {

        public NormalViewHolder(View itemView) {
            // Passes the enclosing adapter to the base holder, which is why the holders are inner
            // (non-static) classes that need an adapter instance to be built.
            super(StudentFillTextDetailAdapter.this, itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            super.updateView(context, item);

            SyncHomeWorkOptionContainerView studentAnswerView = findViewByIdEfficient(R.id.container_student_answer);
            // Null and empty answer lists both count as not wrong, and then the view is hidden.
            boolean isWrong = item.getObjectiveAnswers() != null && !item.getObjectiveAnswers().isEmpty();

            if (isWrong) {
                studentAnswerView.setVisibility(View.VISIBLE);
                // Hands the answer list and the two label strings to the container view, which
                // renders the answers itself.
                studentAnswerView.bindFillTextCheck(item.getObjectiveAnswers(), "空格", " ：");
            } else {
                // This branch does not clear the container's content. A recycled row keeps its old
                // answers hidden until a non-empty list rebinds them.
                studentAnswerView.setVisibility(View.GONE);
            }
        }
    }
}
