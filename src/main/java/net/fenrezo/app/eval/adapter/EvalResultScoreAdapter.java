/*
 * Binds one scoring row per evaluation index: a numbered title, the full score in brackets and the
 * score given.
 */
package net.fenrezo.app.eval.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.schoolmanage.R;

public class EvalResultScoreAdapter extends XLBaseAdapter<EvalIndexDTO, XLBaseViewHolder> {

    public EvalResultScoreAdapter() {
        super(R.layout.sm_item_eval_self_result_score);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, EvalIndexDTO item) {
        // multiLevelCode is parsed as an integer and turned into a Chinese numeral placed before
        // the title. Non-numeric text makes Integer.valueOf throw.
        holder.setText(R.id.tv_eval_norm_title, String.format("%s、%s", NumberUtils.numberToChineseIgnoreOneTen(Integer.valueOf(item.multiLevelCode)), item.title));
        holder.setText(R.id.tv_eval_norm_all_score, String.format("(%s分)", item.score));
        holder.setText(R.id.tv_eval_norm_result_score, item.evaScore);
    }
}
