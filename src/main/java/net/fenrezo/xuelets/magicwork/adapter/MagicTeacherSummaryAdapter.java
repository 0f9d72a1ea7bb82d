/*
 * Binds a student row in a teacher's class summary: name and avatar, the level text and icon for
 * the best score, challenge count and correct rate, plus a divider whose left margin drops to zero
 * on the last row. The margin from the layout is recorded once in mSplitLeftMargin and used to
 * restore rows that are reused away from the last position.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_TeacherStatistics;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

public class MagicTeacherSummaryAdapter extends XLBaseAdapter<Re_TeacherStatistics.TchDetailBean.ClassInfoListBean, XLBaseViewHolder> {

    /**
     * Null until the last row is first bound; afterwards it holds the layout's original divider
     * margin.
     */
    private Integer mSplitLeftMargin;

    public MagicTeacherSummaryAdapter() {
        super(R.layout.item_magic_teacher_summary);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, Re_TeacherStatistics.TchDetailBean.ClassInfoListBean item) {
        ImageTextView summaryRoot = holder.getView(R.id.itemTeacherSummary);
        summaryRoot.bindText(item.getStudentName());
        summaryRoot.bindImage(item.getIcon());

        ImageTextView scoreLayout = holder.getView(R.id.itemTeacherScore);
        // The same max score feeds both the level text, after conversion to an int, and the level
        // icon.
        scoreLayout.bindText(PracticeResultConfig.getLevelText(ConvertUtil.toIntForServer(item.getMaxScore())));
        scoreLayout.bindImage(PracticeResultConfig.getLevelIcon(mContext, item.getMaxScore(), false));

        holder.setText(R.id.itemTeacherSummary_challengeCount, item.getCTimes());
        String rate = item.getRate();
        // A percent sign is added only when missing, e.g. "85" becomes "85%" while "85%" is left
        // alone; an empty rate stays empty.
        if (!TextUtils.isEmpty(rate) && !rate.endsWith("%")) {
            rate += "%";
        }
        holder.setText(R.id.itemTeacherSummary_correctPercent, rate);
        //处理分隔线
        int position = holder.getAdapterPosition();
        //最后一个item,不需要顶格的分隔线了
        boolean isLast = position == getItemCount() - 1;
        // A reused row gets the layout's margin back once the last row has recorded it.
        if (isLast || mSplitLeftMargin != null) {
            View splitView = holder.getView(R.id.itemTeacherSummary_splitView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) splitView.getLayoutParams();
            // Read before it is overwritten, so the saved value is the layout's margin, not 0.
            if (mSplitLeftMargin == null) {
                mSplitLeftMargin = layoutParams.leftMargin;
            }
            // E.g. with a layout margin of 16px the last row gets 0 and a row reused elsewhere
            // gets 16 back.
            layoutParams.leftMargin = isLast ? 0 : mSplitLeftMargin;
            splitView.setLayoutParams(layoutParams);
        }
    }
}
