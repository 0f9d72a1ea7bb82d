/*
 * Draws a ranking list in which each row shows a user's name, role, avatar, rank and one of two
 * scores, chosen by the current ScoreType. setType swaps the score and rebinds every row, and the
 * avatar, name and role are registered for child clicks.
 */
package net.fenrezo.space.adapter;

import android.widget.TextView;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleStarFragment;
import net.fenrezo.space.model.M_CircleStar;

public class CircleStarAdapter extends XLBaseAdapter<M_CircleStar, XLBaseViewHolder> {


    @DrawableRes
    private final int[] mRankResArr = {R.mipmap.ic_rank_1, R.mipmap.ic_rank_2, R.mipmap.ic_rank_3};

    private CircleStarFragment.ScoreType mScoreType;

    public CircleStarAdapter(CircleStarFragment.ScoreType scoreType) {
        super(R.layout.item_circle_star);
        this.mScoreType = scoreType;
    }

    /**
     * Positions 0 to 2 show a rank icon with no text. Later rows show the 1-based rank, so
     * position 3 reads "4", and clearing the drawables removes an icon left by a recycled
     * top-three row.
     */
    private void setRank(XLBaseViewHolder holder) {
        int position = holder.getAdapterPosition();
        TextView textView = holder.getView(R.id.tv_rank_circle_star);
        if (position <= 2) {
            textView.setText("");
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mRankResArr[position], 0);
        } else {
            int rank = ++position;
            textView.setText(String.valueOf(rank));
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void setScore(XLBaseViewHolder holder, M_CircleStar item) {
        String content;
        switch (mScoreType) {
            default:
                //走不到，主要为了设置默认
            case HEAT:
                content = item.postScore;
                break;
            case ACTIVATE:
                content = item.activityScore;
                break;
        }
        holder.setText(R.id.tv_score_circle_star, content);
    }

    /**
     * The rebind is needed because rows read mScoreType only while they are being bound.
     */
    public void setType(CircleStarFragment.ScoreType type) {
        mScoreType = type;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_CircleStar item) {
        helper.setText(R.id.tv_name_circle_star, item.userName);
        helper.setText(R.id.tv_role_circle_star, item.userDescribe);
        setRank(helper);
        setScore(helper, item);

        helper.bindImage(R.id.iv_head_circle_star, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.addOnClickListener(R.id.iv_head_circle_star);
        helper.addOnClickListener(R.id.tv_name_circle_star);
        helper.addOnClickListener(R.id.tv_role_circle_star);
    }
}
