/*
 * Binds one row of a group score ranking: the group name with its member count, the total score,
 * and a rank shown as an image for small ranks or as text otherwise. The icon view is hidden on
 * every row.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_GroupRankList;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class GroupScoreListAdapter extends XLBaseAdapter<RE_GroupRankList.WrapperBean.RowsBean, XLBaseViewHolder> {

    public GroupScoreListAdapter() {
        super(R.layout.item_learn_score_rank_list);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GroupRankList.WrapperBean.RowsBean dto) {
        // For groupChildName "A" and memberCount 5 the name reads "A(5人)". The score is
        // concatenated to a string so setText takes text rather than a resource id.
        holder.setText(R.id.iv_scoreList_name, String.format("%s(%s人)", dto.groupChildName, dto.memberCount))
                .setText(R.id.iv_scoreList_praiseCount, "" + dto.totalScore);
        holder.setVisibility(R.id.iv_scoreList_icon, View.GONE);

        // Any rank below 4, including 0 or negative values, takes the image branch, and the image
        // comes from HomeworkUtils.getRankIcon. Both branches set both views' visibility, because
        // recycled rows may come from the other branch.
        if (dto.rank < 4) {//有前三名图标
            holder.setVisibility(R.id.iv_scoreList_rank, View.VISIBLE);
            holder.setVisibility(R.id.tv_scoreList_rank, View.GONE);
            holder.setImageResource(R.id.iv_scoreList_rank, HomeworkUtils.getRankIcon(dto.rank));
        } else {
            holder.setVisibility(R.id.iv_scoreList_rank, View.GONE);
            holder.setVisibility(R.id.tv_scoreList_rank, View.VISIBLE);
            holder.setText(R.id.tv_scoreList_rank, "" + dto.rank);
        }
    }
}
