/*
 * Adapts M_StudentInfos rows for the select detail list, reusing the judge layouts and choosing
 * holders by view type. NormalViewHolder's constructor reads the base holder's mIsDoWork flag
 * once. When it is set, an answer TextView is revealed; otherwise the margins of an interval view
 * are zeroed. Binding fills that TextView from the objective answers only under the same flag, and
 * GroupViewHolder adds the adapter-wide student count.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_StudentInfos;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.viewHolders.StudentHomeWorkBaseViewHolder;

public class StudentSelectDetailAdapter extends TeacherStudentHomeWorkBaseAdapter {
    public StudentSelectDetailAdapter(List<M_StudentInfos> list) {
        super(list);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        // Uses the item_judge_student_detail layouts, so those layouts must contain the
        // tv_student_answer and tv_interval ids looked up below.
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
            int studentCount = StudentSelectDetailAdapter.this.mDataSize;
            // Same count on every group row: mDataSize 20 gives "20 学生".
            setText(R.id.student_count, String.format("%d %s", studentCount, "学生"));
        }
    }

    public class NormalViewHolder extends StudentHomeWorkBaseViewHolder {

        /**
         * Assigned only in the constructor and only when mIsDoWork is true; otherwise it stays
         * null.
         */
        private TextView mAnswerTextView;

        public NormalViewHolder(View itemView) {
            super(StudentSelectDetailAdapter.this, itemView);

            // The choice is made once per holder. updateView checks mIsDoWork again before using
            // mAnswerTextView, which relies on the flag having the same value at both points.
            if (mIsDoWork) {
                mAnswerTextView = findViewByIdEfficient(R.id.tv_student_answer);
                mAnswerTextView.setVisibility(View.VISIBLE);
            } else {
                View intervalView = findViewByIdEfficient(R.id.tv_interval);
                // The cast requires the interval view's parent to be a RelativeLayout; any other
                // parent would throw ClassCastException here.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) intervalView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                intervalView.setLayoutParams(layoutParams);
            }
        }


        @Override
        protected void updateView(Context context, M_StudentInfos item) {
            super.updateView(context, item);

            if (mIsDoWork) {
                // selectCodeToWords turns the answer list into a string that Html.fromHtml parses,
                // so any HTML tags in it are rendered as styled text rather than shown literally.
                mAnswerTextView.setText(Html.fromHtml(ConstantHelper.selectCodeToWords(item.getObjectiveAnswers())));
            }
        }

    }
}
