/*
 * Binds result rows with name, score and avatar. The rank shows as a medal image for the top three
 * and as text otherwise.
 */
package net.fenrezo.app.eval.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.schoolmanage.R;

public class EvalResultRankAdapter extends XLBaseAdapter<EvalMemberDTO, XLBaseViewHolder> {

    public EvalResultRankAdapter() {
        super(R.layout.sm_item_eval_finish_result);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, EvalMemberDTO item) {
        holder.setText(R.id.tv_eval_result_name, item.userName);
        holder.setText(R.id.tv_eval_result_score, item.score);
        holder.bindImage(R.id.iv_eval_result_head, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Both rank views are reset to the text-only state first, because a reused holder may
        // still show a medal from an earlier row.
        holder.setVisibility(R.id.iv_eval_result_rank, View.GONE);
        holder.setVisibility(R.id.tv_eval_result_rank, View.VISIBLE);
        // rank is held as text. A value that is not an integer makes Integer.valueOf throw, and
        // the row then fails to bind.
        int rank = Integer.valueOf(item.rank);
        // A zero or negative rank shows a dash pair; for example, rank "0" shows "--".
        if (rank <= 0) {
            holder.setText(R.id.tv_eval_result_rank, "--");
        } else if (rank == 1) {
            holder.setImageResource(R.id.iv_eval_result_rank, R.mipmap.sm_ic_eval_result_rank_1);
            holder.setVisibility(R.id.iv_eval_result_rank, View.VISIBLE);
            holder.setVisibility(R.id.tv_eval_result_rank, View.GONE);
        } else if (rank == 2) {
            holder.setImageResource(R.id.iv_eval_result_rank, R.mipmap.sm_ic_eval_result_rank_2);
            holder.setVisibility(R.id.iv_eval_result_rank, View.VISIBLE);
            holder.setVisibility(R.id.tv_eval_result_rank, View.GONE);
        } else if (rank == 3) {
            holder.setImageResource(R.id.iv_eval_result_rank, R.mipmap.sm_ic_eval_result_rank_3);
            holder.setVisibility(R.id.iv_eval_result_rank, View.VISIBLE);
            holder.setVisibility(R.id.tv_eval_result_rank, View.GONE);
        } else {
            // Ranks above three show the original string, so "7" shows as 7.
            holder.setText(R.id.tv_eval_result_rank, item.rank);
        }
        // This runs on every bind, so the ripple background is applied again each time a holder is
        // reused.
        UIUtils.trySetRippleBg(new View[]{holder.itemView});
    }
}
