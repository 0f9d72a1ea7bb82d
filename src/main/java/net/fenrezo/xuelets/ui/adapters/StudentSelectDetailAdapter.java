/*
 * Supplies the two row kinds for a list of students' objective answers, on top of
 * TeacherStudentHomeWorkBaseAdapter. View type 0 uses the single-student layout and holder; type 1
 * uses the group layout and a holder that also shows a student count. When mIsDoWork is set, a row
 * shows the student's answer codes converted to words and rendered as HTML. Otherwise the answer
 * view is never looked up and the time container's margins are cleared.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StudentInfos;
import net.fenrezo.xuelets.ui.widget.viewHolders.StudentHomeWorkBaseViewHolder;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

public class StudentSelectDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public StudentSelectDetailAdapter(List<M_StudentInfos> dataSet) {
        super(dataSet);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == 0 ? R.layout.item_home_work_student_like_view : R.layout.item_home_work_student_like_view_group;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType) {
        // Any view type other than 0 or 1 leaves the class null.
        Class clazz = null;
        switch (viewType) {
            case 0:
                clazz = NormalViewHolder.class;
                break;
            case 1:
                clazz = GroupViewHolder.class;
                break;
        }
        return clazz;
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {
        private TextView mAnswerTextView;

        public NormalViewHolder(View itemView) {
            super(StudentSelectDetailAdapter.this, itemView);
            // The answer view is only found when mIsDoWork holds, and updateView checks the same
            // flag before using it.
            if (mIsDoWork) {
                mAnswerTextView = findViewByIdEfficient(R.id.teacherStudentHomeWork_score);
            } else {
                // Without mIsDoWork, the time container loses all its margins once, when the
                // holder is created.
                View view_timeContainer = findViewByIdEfficient(R.id.teacherStudentHomeWork_timeContainer);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_timeContainer.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                view_timeContainer.setLayoutParams(params);
            }
        }

        @Override
        protected void updateView(Context context, M_StudentInfos model) {
            super.updateView(context, model);
            if (mIsDoWork) {
                mAnswerTextView.setText(Html.fromHtml(ConstantHelper.selectCodeToWords(model.getObjectiveAnswers())));
            }
        }
    }

    public class GroupViewHolder extends NormalViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StudentInfos model) {
            super.updateView(context, model);
            // After the normal row content is set, shows mDataSize, formatted with %d, followed by
            // the student label.
            setText(R.id.teacherStudentHomeWork_studentCount, String.format("%d 学生", mDataSize));
        }
    }
}
