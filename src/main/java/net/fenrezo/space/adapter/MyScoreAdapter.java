/*
 * Shows one row per subject score, with an empty-state layout when there is no data. The empty
 * state uses a placeholder item with isDataEmpty set and its own holder that shows a fixed image
 * and message. Position 0 gets the header layout and every other position the item layout. Both
 * are bound by ScoreMyViewHolder, which also wires the header's button to open MyScoreActivity.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.MyScoreActivity;
import net.fenrezo.space.model.re.Re_MyTotalPraise;
import net.fenrezo.space.util.LearnGroupUtil;

public class MyScoreAdapter extends EmptyRecyclerViewAdapter<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> {

    /**
     * TYPE_HEADER's value 0 is also checked as a bare literal in getMyLayoutResId and
     * ScoreMyViewHolder.updateView, so those must change with it.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;

    public MyScoreAdapter(List<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> data) {
        super(data);
    }

    //region 空布局处理

    @Override
    protected int getEmptyLayoutResId() {
        return R.layout.item_empty_no_circle;
    }

    @Override
    protected Re_MyTotalPraise.WrapperBean.SubjectScoreDTO getEmptyItem() {
        // The placeholder is a fresh DTO whose only set field is isDataEmpty, so its score fields
        // are never read by the empty holder.
        Re_MyTotalPraise.WrapperBean.SubjectScoreDTO dto = new Re_MyTotalPraise.WrapperBean.SubjectScoreDTO();
        dto.setIsDataEmpty(true);
        return dto;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends Re_MyTotalPraise.WrapperBean.SubjectScoreDTO>> getEmptyViewHolderClass() {
        return ScoreMyEmptyViewHolder.class;
    }

    public static class ScoreMyEmptyViewHolder extends EfficientViewHolder<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> {

        public ScoreMyEmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, Re_MyTotalPraise.WrapperBean.SubjectScoreDTO object) {
            // The content is fixed: the bound object is ignored, so the same image and message
            // show for every empty placeholder.
            setImageResource(R.id.iv_empty, R.mipmap.ic_no_score);
            setText(R.id.tv_empty_desc, "你还没有获得任何评分，加油咯~");
        }

    }
    //endregion

    //region 实现

    @Override
    protected int getMyLayoutResId(int viewType) {
        // viewType 0 picks the header layout and any other value the item layout. The header row
        // is still a data row: it shows the first subject's scores as well.
        return viewType == 0 ? R.layout.header_my_score : R.layout.item_my_score;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Example: positions 0, 1, 2 give TYPE_HEADER, TYPE_NORMAL, TYPE_NORMAL.
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends Re_MyTotalPraise.WrapperBean.SubjectScoreDTO>> getMyViewHolderClass(int viewType) {
        // One holder class serves both view types; it branches on getItemViewType itself, so both
        // layouts must provide the ids it sets.
        return ScoreMyViewHolder.class;
    }

    public static class ScoreMyViewHolder extends EfficientViewHolder<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> {

        public ScoreMyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, Re_MyTotalPraise.WrapperBean.SubjectScoreDTO object) {

            // Only the header layout has tv_record_score. The listener is set again on each bind,
            // replacing the previous one on a recycled holder.
            if (getItemViewType() == 0){
                TextView tvReScore = findViewByIdEfficient(R.id.tv_record_score);
                UIUtils.trySetRippleBg(tvReScore);
                tvReScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyScoreActivity.show(getContext());
                    }
                });
            }

            // Example: todayMyScore 5 shows "+ 5".
            setText(R.id.tv_score_my_today, String.format("+ %d", object.todayMyScore));

            // The label prefix and the number 9999 are passed to LearnGroupUtil.formatPlus, which
            // writes the total into the view; the group total below uses the same call.
            LearnGroupUtil.formatPlus(findViewByIdEfficient(R.id.tv_score_my), "我的：", object.myScore, 9999);

            LearnGroupUtil.formatPlus(findViewByIdEfficient(R.id.tv_score_group), "小组：", object.groupScore, 9999);

            setText(R.id.tv_score_group_today, String.format("+ %d", object.todayGroupScore));
            // Shows only the first character of the subject name, e.g. "数学" gives "数". A null or
            // empty name gives an empty badge rather than a substring failure.
            setText(R.id.tv_score_subject, TextUtils.isEmpty(object.subjectName) ? "" : object.subjectName.substring(0, 1));

        }
    }

    //endregion
}
