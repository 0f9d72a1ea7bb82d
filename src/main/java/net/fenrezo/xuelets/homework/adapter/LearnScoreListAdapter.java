/*
 * Binds student score entries to ranking rows, with the name, the score as text and a circular
 * avatar loaded through ImageManager. Low rank numbers get an icon and the rest get a numeric
 * label.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_StudentScoreList;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class LearnScoreListAdapter extends XLBaseAdapter<RE_StudentScoreList.WrapperBean.StudentRankDetailBean, XLBaseViewHolder> {

    public LearnScoreListAdapter() {
        super(R.layout.item_learn_score_rank_list);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_StudentScoreList.WrapperBean.StudentRankDetailBean item) {
        // The score is turned into text by string concatenation, so a numeric score shows as its
        // plain value.
        holder.setText(R.id.iv_scoreList_name, item.studentName)
                .setText(R.id.iv_scoreList_praiseCount, item.score + "");

        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_scoreList_icon),
                item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

        // Any rank below 4 takes the icon path, including 0 or negative values, with the icon
        // chosen by HomeworkUtils.getRankIcon. Rank 4 and above shows the number, so 4 gives "4".
        // Each branch also sets the other view's visibility for recycled rows.
        if (item.rank < 4) {
            holder.setVisibility(R.id.iv_scoreList_rank, View.VISIBLE);
            holder.setVisibility(R.id.tv_scoreList_rank, View.GONE);
            holder.setImageResource(R.id.iv_scoreList_rank, HomeworkUtils.getRankIcon(item.rank));
        } else {
            holder.setVisibility(R.id.iv_scoreList_rank, View.GONE);
            holder.setVisibility(R.id.tv_scoreList_rank, View.VISIBLE);
            holder.setText(R.id.tv_scoreList_rank, item.rank + "");
        }
    }
}
