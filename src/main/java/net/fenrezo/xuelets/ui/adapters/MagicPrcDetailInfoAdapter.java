/*
 * Lists one student's challenge records in a table whose first row also carries the column header.
 * Position 0 uses the header layout and every other position uses the row layout, but both share
 * PrcDetailViewHolder. That holder binds the table header only when the layout has one. Each row
 * shows a rating text and icon derived from the score, a friendly challenge time, the duration and
 * the accuracy rate.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.ui.widget.custom.ImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.TableHeaderView;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class MagicPrcDetailInfoAdapter extends EfficientRecyclerAdapter<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> {

    private int NORMAL_ITEM = 0;
    private int HEAD_ITEM = 1;

    public MagicPrcDetailInfoAdapter(List<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> refDataList) {
        super(refDataList);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 still displays the first record, so the header layout must contain the row
        // views as well as the table header, because updateView uses them unconditionally.
        if (position == 0) {
            return HEAD_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == HEAD_ITEM ? R.layout.item_magic_student_summary_header : R.layout.item_magic_student_summary;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean>> getViewHolderClass(int viewType) {
        return PrcDetailViewHolder.class;
    }

    public static class PrcDetailViewHolder extends EfficientViewHolder<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean> {
        public PrcDetailViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void updateView(Context context, Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean bean) {
            TableHeaderView tb = (TableHeaderView) findViewByIdEfficient(R.id.table_header);
            if (tb != null) {
                // Weights give the rating column 1.5 shares against 1 for each of the other three
                // columns.
                tb.bindData(new float[]{1.5f, 1, 1, 1}, new String[]{"评价", "挑战时间", "正确率", "挑战时长"});
            }
            ImageTextView sore = (ImageTextView) findViewByIdEfficient(R.id.itv_sore);
            // The text comes from the score parsed as an int, while the icon helper receives the
            // raw score string.
            sore.bindText(UIUtils.getMagicWorkScoreUniversity(ConvertUtil.toIntForServer(bean.getScore())));
            sore.bindImage(UIUtils.getMagicWorkScoreIcon(context, bean.getScore(), false));
            setText(R.id.tv_time, DateTimeUtil.friendlyTime1(bean.getChallengeTime()));
            // The duration field is shown as delivered, with no formatting.
            setText(R.id.tv_timeout, bean.getCTime());
            setText(R.id.tv_rate, bean.getRate());
        }
    }
}
