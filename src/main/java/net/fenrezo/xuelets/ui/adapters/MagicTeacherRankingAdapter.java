/*
 * Shows a ranking list with one layout and one holder type for every row. Each row carries the
 * user's name, score, class, rank and a round avatar; a rank of "0" is shown as not having
 * challenged within 30 days. Adapter positions 1 to 3 swap the serial number text for a medal
 * image, and every other position shows the serial number as text.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.Re_MagicRankingResult;

public class MagicTeacherRankingAdapter extends EfficientRecyclerAdapter<Re_MagicRankingResult.UnitRankListBean> {


    /**
     * The only view type, returned for every position.
     */
    private final static int NORMAL_ITEM = 1;
    /**
     * Overwritten on each getItemViewType call, so it holds the last position queried by the
     * RecyclerView, not a row the user chose.
     */
    public int pos;

    public MagicTeacherRankingAdapter(List<Re_MagicRankingResult.UnitRankListBean> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        pos = position;

        return NORMAL_ITEM;

    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.item_magic_ranking;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends Re_MagicRankingResult.UnitRankListBean>> getViewHolderClass(int position) {
        return StudentViewHolder.class;
    }

    public static class StudentViewHolder extends EfficientViewHolder<Re_MagicRankingResult.UnitRankListBean> {


        public StudentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, Re_MagicRankingResult.UnitRankListBean data) {
            TextView tvScore = findViewByIdEfficient(R.id.tv_score);
            ImageView ivScore = findViewByIdEfficient(R.id.iv_score);
            ImageView ivHeader = findViewByIdEfficient(R.id.iv_header);

            setText(R.id.tv_name, data.getUserName());
            setText(R.id.tv_times, data.getTScore());
            setText(R.id.tv_class, data.getClassName());
            // The string "0" is compared, so a rank of "00" or " 0" would show as is.
            if ("0".equals(data.getRank()))
                setText(R.id.tv_ranking, "30天内未挑战");
            else setText(R.id.tv_ranking, data.getRank());
            // Each branch sets both views' visibility because holders are recycled, so a row that
            // showed a medal must hide it again. Position 0 falls to the last branch and shows its
            // serial number as text.
            if (getAdapterPosition() == 1) {
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_1);

            } else if (getAdapterPosition() == 2) {
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_2);

            } else if (getAdapterPosition() == 3) {
                tvScore.setVisibility(View.GONE);
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setImageResource(R.mipmap.ranking_3);

            } else {
                ivScore.setVisibility(View.GONE);
                tvScore.setVisibility(View.VISIBLE);
                tvScore.setText(data.getSNo());

            }
            // Loads the avatar with the shared circle option so it is drawn round.
            ImageManager.bindImage(ivHeader, data.getIcon(),
                    ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }


}
