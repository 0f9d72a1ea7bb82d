/*
 * Lists a student's challenge records in a table, with column headings drawn above the first
 * record. Each row shows a score label and icon, the challenge time in a friendly form, the
 * duration and the correct rate. The header holder extends the row holder, so the first record is
 * shown as a normal row under the headings.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MyStatistics;
import net.fenrezo.xuelets.ui.widget.custom.ImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.TableHeaderView;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class MagicStudentSummaryAdapter extends EfficientRecyclerAdapter<M_MyStatistics.MyChallengesEntity> {
    /**
     * View type values: 1 marks the first row, 0 every other row.
     */
    private int TYPE_NORMAL = 0;
    private int TYPE_HEADER = 1;

    public MagicStudentSummaryAdapter(List<M_MyStatistics.MyChallengesEntity> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type; every later position gets the plain type.
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getLayoutResId(int position) {
        // An argument of 0 picks the plain row layout; any other value picks the layout with the
        // table heading.
        return position == TYPE_NORMAL ? R.layout.item_magic_student_summary : R.layout.item_magic_student_summary_header;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_MyStatistics.MyChallengesEntity>> getViewHolderClass(int position) {
        // Uses the same test as getLayoutResId so the holder class matches the chosen layout.
        return position == TYPE_NORMAL ? StudentViewHolder.class : HeaderViewHolder.class;
    }

    public static class StudentViewHolder extends EfficientViewHolder<M_MyStatistics.MyChallengesEntity> {
        private ImageTextView imageTextViewScore;

        public StudentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_MyStatistics.MyChallengesEntity data) {
            imageTextViewScore = findViewByIdEfficient(R.id.itv_sore);
            // The score is converted to an int for the text label, while the icon lookup receives
            // the raw score.
            imageTextViewScore.bindText(UIUtils.getMagicWorkScoreUniversity(ConvertUtil.toInt(data.getScore())));
            imageTextViewScore.bindImage(UIUtils.getMagicWorkScoreIcon(context, data.getScore(), false));
            setText(R.id.tv_time, DateTimeUtil.friendlyTime1(data.getBTime()));
            setText(R.id.tv_timeout, data.getCTime());
            String rate = data.getRate();
            // Adds a percent sign only when missing: "85" shows "85%", "85%" stays as is, and an
            // empty or null rate passes through unchanged.
            setText(R.id.tv_rate, TextUtils.isEmpty(rate) || rate.endsWith("%") ? rate : rate + "%");
        }
    }

    public static class HeaderViewHolder extends StudentViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_MyStatistics.MyChallengesEntity data) {
            TableHeaderView view = findViewByIdEfficient(R.id.table_header);
            // Column headings are bound once per header view with four equal widths, so rebinding
            // does not set them again.
            if (!view.isBinded()) {
                view.bindData(new float[]{1, 1, 1, 1}, new String[]{"评价", "挑战时间", "正确率", "挑战时长"});
            }

            // Fills the same data fields as a normal row beneath the headings.
            super.updateView(context, data);
        }
    }
}
