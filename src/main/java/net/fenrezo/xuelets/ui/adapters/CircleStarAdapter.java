/*
 * Shows a ranking list of circle members with name, role, avatar, rank and a score. The rank comes
 * from each row's adapter position, and the score shown follows the current ScoreType, which
 * setType changes before redrawing every row.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import androidx.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.CircleStarFragment;
import net.fenrezo.xuelets.ui.model.circle.M_CircleStar;

public class CircleStarAdapter extends EfficientRecyclerAdapter<M_CircleStar> {

    /**
     * Medal icons for the top three ranks, read at index rank minus one.
     */
    @DrawableRes
    private final int[] mRankResArr = {R.mipmap.ic_rank_1, R.mipmap.ic_rank_2, R.mipmap.ic_rank_3};
    private CircleStarFragment.ScoreType mScoreType;

    public CircleStarAdapter(List<M_CircleStar> list, CircleStarFragment.ScoreType scoreType) {
        super(list);
        mScoreType = scoreType;
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.item_circle_star;
    }

    public void setType(CircleStarFragment.ScoreType type) {
        mScoreType = type;
        notifyDataSetChanged();
    }

    @Override
    public int size() {
        // Reports zero rows when there is no backing list, so a null list shows as empty.
        return getObjects() == null ? 0 : super.size();
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_CircleStar>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    public class ViewHolder extends EfficientViewHolder<M_CircleStar> {

        /**
         * Filled by ButterKnife.bind in the constructor, so these views are ready by the time
         * updateView runs.
         */
        @BindView(R.id.tv_rank_circle_star)
        TextView mTvRank;
        @BindView(R.id.iv_head_circle_star)
        ImageView mIvHead;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setRank() {
            int position = getAdapterPosition();
            // Positions up to 3 get a medal at index position minus one with blank text, so
            // position 2 shows ic_rank_2; higher positions show the number and clear the drawables
            // so a recycled row loses its medal.
            if (position <= 3) {
                mTvRank.setText("");
                mTvRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, mRankResArr[position - 1], 0);
            } else {
                mTvRank.setText(String.valueOf(position));
                mTvRank.setCompoundDrawables(null, null, null, null);
            }
        }

        private void setScore(M_CircleStar circleStar) {
            String score;
            // HEAT shows postScore, ACTIVATE shows activityScore, and any other type falls back to
            // postScore.
            switch (mScoreType) {
                case HEAT:
                    score = circleStar.postScore;
                    break;
                case ACTIVATE:
                    score = circleStar.activityScore;
                    break;
                default:
                    score = circleStar.postScore;
                    break;
            }
            setText(R.id.tv_score_circle_star, score);
        }

        @Override
        protected void updateView(Context context, M_CircleStar circleStar) {
            setText(R.id.tv_name_circle_star, circleStar.userName);
            setText(R.id.tv_role_circle_star, circleStar.userDescribe);
            setRank();
            setScore(circleStar);
            // The avatar is loaded with the shared circle-avatar image option from ImageManager's
            // common provider.
            ImageManager.bindImage(mIvHead, circleStar.icon
                    , ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }
}
