/*
 * Lists plain strings in the ranking item layout. The layout id and holder class are passed to the
 * base constructor rather than supplied through getLayoutResId and getViewHolderClass overrides.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;

public class ChallengeSubjectAdapter extends EfficientRecyclerAdapter<String> {
    public ChallengeSubjectAdapter(List<String> objects) {
        super(R.layout.item_challenge_ranking, ViewHolder.class, objects);
    }

    private class ViewHolder extends EfficientViewHolder<String> {
        ImageView mIvItemRankStar;
        ImageView mIvItemRankAvatar;
        TextView mTvItemRankTitle;
        LinearLayout mTvItemRankBadgeContainer;
        TextView mTvItemRankDescription;
        TextView mTvItemRankScore;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each bind looks up the six child views again with findViewByIdEfficient and stores them
         * in the holder's fields.
         */
        @Override
        protected void updateView(Context context, String item) {
            mIvItemRankStar = findViewByIdEfficient(R.id.iv_item_rankStar);
            mIvItemRankAvatar = findViewByIdEfficient(R.id.iv_item_rankAvatar);
            mTvItemRankTitle = findViewByIdEfficient(R.id.tv_item_rankTitle);
            mTvItemRankBadgeContainer = findViewByIdEfficient(R.id.tv_item_rankBadgeContainer);
            mTvItemRankDescription = findViewByIdEfficient(R.id.tv_item_rankDescription);
            mTvItemRankScore = findViewByIdEfficient(R.id.tv_item_rankScore);

        }
    }
}
