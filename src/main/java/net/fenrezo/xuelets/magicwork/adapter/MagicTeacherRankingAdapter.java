/*
 * Fills a teacher ranking row with name, score, class, rank text and a round avatar, then shows
 * the place number as a medal image for the top three or as text otherwise.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;

public class MagicTeacherRankingAdapter extends XLBaseAdapter<Re_MagicRankingResult.UnitRankListBean, XLBaseViewHolder> {

    public MagicTeacherRankingAdapter() {
        super(R.layout.item_magic_ranking);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, Re_MagicRankingResult.UnitRankListBean item) {
        holder.setText(R.id.tv_name, item.getUserName());
        holder.setText(R.id.tv_times, item.getTScore());
        holder.setText(R.id.tv_class, item.getClassName());
        // A rank of "0" is replaced with "not challenged within 30 days" (30天内未挑战); any other
        // value is shown as given.
        holder.setText(R.id.tv_ranking, CommonUtil.equals("0", item.getRank()) ? "30天内未挑战" : item.getRank());
        holder.bindImage(R.id.iv_header, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        TextView tv_score = holder.getView(R.id.tv_score);
        ImageView iv_score = holder.getView(R.id.iv_score);
        // Each branch sets both the text and the image visibility because rows are reused; e.g.
        // place 2 hides the text and shows the second medal.
        switch (item.getSNo()) {
            case 1:
                tv_score.setVisibility(View.GONE);
                iv_score.setVisibility(View.VISIBLE);
                iv_score.setImageResource(R.mipmap.ranking_1);
                break;
            case 2:
                tv_score.setVisibility(View.GONE);
                iv_score.setVisibility(View.VISIBLE);
                iv_score.setImageResource(R.mipmap.ranking_2);
                break;
            case 3:
                tv_score.setVisibility(View.GONE);
                iv_score.setVisibility(View.VISIBLE);
                iv_score.setImageResource(R.mipmap.ranking_3);
                break;
            default:
                // Places outside 1 to 3, including 0 or negatives, show the number as text, e.g. 7
                // becomes "7".
                iv_score.setVisibility(View.GONE);
                tv_score.setVisibility(View.VISIBLE);
                tv_score.setText(""+item.getSNo());
                break;
        }



    }
}
