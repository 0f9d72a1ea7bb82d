/*
 * Lists students' ranking entries in a RecyclerView, using the same row layout for every item.
 * Each row shows name, global rank, class and total score, plus a rank marker. Adapter positions 1
 * to 3 get the first- to third-place images, and every other position shows the entry's class rank
 * as text. The marker is chosen from the holder's adapter position rather than from the model.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_StuRankInfo;

public class SyncTeacherRankingAdapter extends EfficientRecyclerAdapter<M_StuRankInfo> {


    private static final int NORMAL_ITEM = 1;

    public SyncTeacherRankingAdapter(List<M_StuRankInfo> datas) {
        super(datas);
    }

    /**
     * Holds the position most recently passed to getItemViewType.
     */
    public int pos;


    @Override
    public int getItemViewType(int position) {
        pos = position;
        // Every item reports the same view type.
        return NORMAL_ITEM;
    }


    @Override
    public int getLayoutResId(int position) {
        return R.layout.item_magic_ranking;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_StuRankInfo>> getViewHolderClass(int position) {
        return StudentViewHolder.class;
    }


    public static class StudentViewHolder extends EfficientViewHolder<M_StuRankInfo> {

        public StudentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_StuRankInfo m_stuRankInfo) {
            TextView tvScore = findViewByIdEfficient(R.id.tv_score);
            ImageView ivScore = findViewByIdEfficient(R.id.iv_score);
            ImageView ivHeader = findViewByIdEfficient(R.id.iv_header);

            setText(R.id.tv_name, m_stuRankInfo.getStudentName());
            // A global rank of "0" is replaced by a fixed message.
            setText(R.id.tv_ranking,"0".equals(m_stuRankInfo.getGlobalRank())?"30天内未挑战":m_stuRankInfo.getGlobalRank());
            setText(R.id.tv_class, m_stuRankInfo.getClassName());
            setText(R.id.tv_times, m_stuRankInfo.getTotalScore());
            // Every branch sets the visibility of both marker views, so a recycled holder cannot
            // keep the other branch's state. Position 0 falls into the text branch.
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
                tvScore.setText(m_stuRankInfo.getClassRank());
            }
            // The avatar is bound last, from the entry's icon value.
            ImageManager.bindImage(ivHeader, m_stuRankInfo.getIcon());
        }
    }

}
