/*
 * Shows one row per student of a class with the student's name and icon, best score label and
 * icon, challenge count and correct rate. The divider at the bottom of each row loses its left
 * margin on the last row so it spans the full width, and a recycled holder restores the layout's
 * margin when it later binds a middle row.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.ui.widget.custom.ImageTextView;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class MagicTeacherSummaryAdapter extends EfficientRecyclerAdapter<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean> {
    public MagicTeacherSummaryAdapter(List<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean> data) {
        super(data);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.item_magic_teacher_summary;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends Re_TeacherStatistics.TchDetailBean.ClassInfoListBean>> getViewHolderClass(int position) {
        return StudentViewHolder.class;
    }

    /**
     * Declared as an inner class, so each instance holds a reference to the adapter.
     */
    public class StudentViewHolder extends EfficientViewHolder<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean> {

        /**
         * Field initializers run after super(itemView), so the item view is already set when these
         * lookups happen.
         */
        ImageTextView imageTextViewName = findViewByIdEfficient(R.id.itemTeacherSummary);
        ImageTextView imageTextViewSore = findViewByIdEfficient(R.id.itemTeacherScore);
        /**
         * Null until the holder first binds the last row; after that it keeps the divider's margin
         * from the layout.
         */
        private Integer mSplitLeftMargin;

        public StudentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, Re_TeacherStatistics.TchDetailBean.ClassInfoListBean data) {
            imageTextViewName.bindText(data.getStudentName());
            imageTextViewName.bindImage(data.getIcon());
            imageTextViewSore.bindText(UIUtils.getMagicWorkScoreUniversity(ConvertUtil.toIntForServer(data.getMaxScore())));
            imageTextViewSore.bindImage(UIUtils.getMagicWorkScoreIcon(context, data.getMaxScore(), false));
            setText(R.id.itemTeacherSummary_challengeCount, data.getCTimes());
            String rate = data.getRate();
            // Same percent rule as elsewhere: "60" becomes "60%", while "60%" and an empty or null
            // rate are left unchanged.
            setText(R.id.itemTeacherSummary_correctPercent, TextUtils.isEmpty(rate) || rate.endsWith("%") ? rate : rate + "%");
            // With 5 rows, only adapter position 4 is last.
            boolean isLast = getAdapterPosition() == getItemCount() - 1;
            // A reused holder gets the layout's margin back once it has recorded it as a last row.
            if (isLast || mSplitLeftMargin != null) {
                View itemView = findViewByIdEfficient(R.id.itemTeacherSummary_splitView);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                // Recorded once, before any change, so the stored value is the layout's own margin
                // and never the 0 set for a last row.
                if (mSplitLeftMargin == null) {
                    mSplitLeftMargin = layoutParams.leftMargin;
                }
                // For a layout margin of 16 px, the last row gets 0 and a reused holder on a
                // middle row gets 16 back.
                layoutParams.leftMargin = isLast ? 0 : mSplitLeftMargin;
                itemView.setLayoutParams(layoutParams);
            }
        }
    }
}
