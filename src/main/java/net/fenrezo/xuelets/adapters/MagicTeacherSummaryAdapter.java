/*
 * Lists per-student statistics in a recycler list: the first row uses a group layout and the other
 * rows a normal layout, and StudentViewHolder binds both. Each bind sets a score icon, the name,
 * an attempt count and an HTML-styled accuracy line. It then adjusts the divider's left margin so
 * that only the last row's divider starts at the left edge.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.ui.model.M_ClassStatistics;
import net.fenrezo.xuelets.utils.UIUtils;

public class MagicTeacherSummaryAdapter extends EfficientRecyclerAdapter<M_ClassStatistics.StudentStatisticsesEntity> {
    private static final int NORMAL_ITEM = 1;
    private static final int GROUP_ITEM = 2;

    public MagicTeacherSummaryAdapter(List<M_ClassStatistics.StudentStatisticsesEntity> datas) {
        super(datas);
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == GROUP_ITEM) {
            return R.layout.item_teacher_mw_group_item;
        }
        return R.layout.item_teacher_mw_item;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_ClassStatistics.StudentStatisticsesEntity>> getViewHolderClass(int viewType) {
        return StudentViewHolder.class;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? GROUP_ITEM : NORMAL_ITEM;
    }

    public static class StudentViewHolder extends EfficientViewHolder<M_ClassStatistics.StudentStatisticsesEntity> {

        /**
         * Stays null until this holder first binds the last row. After that it keeps the layout's
         * own left margin, so the margin can be restored when the holder is reused for another
         * row.
         */
        private Integer mDividerLeftMargin;

        public StudentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_ClassStatistics.StudentStatisticsesEntity statisticsesEntity) {
            // Puts the rate before a grey label; Html.fromHtml turns the font tag into styled
            // text.
            String accuracy = String.format("%s<font color='#757575'>正确率</font>", statisticsesEntity.getRate());
            setImageDrawable(R.id.item_teacher_mw_score_icon, UIUtils.getMagicWorkScoreIcon(statisticsesEntity.getScore(), false));
            setText(R.id.item_teacher_mw_name, statisticsesEntity.getUserName());
            // Attempt count followed by the "次" suffix.
            setText(R.id.Item_teacher_mw_degree, statisticsesEntity.getTimes() + "次");
            setText(R.id.Item_teacher_mw_accuracy, Html.fromHtml(accuracy));
            // the last row's divider spans the full width
            boolean isLast = getAdapterPosition() == getListMaxIndex();
            // A reused holder gets the layout's margin back once it has recorded it as a last row.
            if (isLast || mDividerLeftMargin != null) {
                // Holders that have never bound the last row skip this block, so their layout
                // margin is never touched.
                View widgetView = findViewByIdEfficient(R.id.item_teacher_mw_divider);
                ViewGroup.MarginLayoutParams lm = (ViewGroup.MarginLayoutParams) widgetView.getLayoutParams();
                // The margin is captured before it is first set to zero, so the stored value is
                // the layout's own. For example, with a 16px layout margin, a last-row bind stores
                // 16 and sets 0, and a later bind of row 3 sets 16 again.
                if (mDividerLeftMargin == null) {
                    mDividerLeftMargin = lm.leftMargin;
                }
                lm.leftMargin = isLast ? 0 : mDividerLeftMargin;
                widgetView.setLayoutParams(lm);
            }
        }
    }
}
