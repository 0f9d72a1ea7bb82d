/*
 * Binds each student's practice summary to a row: avatar and name, practice count, total score and
 * average correct rate. It also removes the left margin of the divider under the last row, and
 * restores it on every other row. To do that, it keeps the layout's first margin in a tag on the
 * divider view.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

public class SyncTeacherSummaryAdapter extends XLBaseAdapter<M_StuRankInfo, XLBaseViewHolder> {

    public SyncTeacherSummaryAdapter() {
        super(R.layout.item_magic_teacher_sync_summary);
    }

    @Override
    protected void convert(XLBaseViewHolder baseViewHolder, M_StuRankInfo model) {

        ImageTextView mImageTextView = (ImageTextView) baseViewHolder.getView(R.id.itemTeacherSummary);
        mImageTextView.bindText(model.getStudentName());
        mImageTextView.bindImage(model.getIcon());

        baseViewHolder.setText(R.id.itemTeacherTimes, model.getPrcNum());


        final String averageRightRate = model.getAverageRightRate();

        // A percent sign is added only when it is missing: "85" becomes "85%", "85%" stays, and an
        // empty or null rate passes through unchanged.
        String strAverageRightRate = !TextUtils.isEmpty(averageRightRate) && !averageRightRate.endsWith("%") ?
                averageRightRate + "%" : averageRightRate;

        baseViewHolder.setText(R.id.itemTeacherScore, model.getTotalScore());
        // A null rate is shown as an empty string.
        baseViewHolder.setText(R.id.itemTeacherSummary_correctPercent, strAverageRightRate == null ? "" : strAverageRightRate);

        // 最后一项的分割线不留左边距
        View splitView = baseViewHolder.getView(R.id.itemTeacherSummary_splitView);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) splitView.getLayoutParams();

        // The first time a holder is bound, it stores the divider's layout margin in a tag keyed
        // by the divider's id. A recycled holder that was last bound as the final row then still
        // gets back the real margin instead of 0.
        Object savedMargin = splitView.getTag(R.id.itemTeacherSummary_splitView);
        if (savedMargin == null) {
            savedMargin = layoutParams.leftMargin;
            splitView.setTag(R.id.itemTeacherSummary_splitView, savedMargin);
        }
        // Only the last position gets 0. For example, with 10 items, position 9 gets no margin and
        // positions 0 to 8 use the saved margin.
        int leftMargin = baseViewHolder.getAdapterPosition() == getItemCount() - 1 ? 0 : (Integer) savedMargin;

        // The layout params are set again only when the margin actually changes, because
        // setLayoutParams requests a new layout.
        if (layoutParams.leftMargin != leftMargin) {

            layoutParams.leftMargin = leftMargin;

            splitView.setLayoutParams(layoutParams);
        }
    }
}
