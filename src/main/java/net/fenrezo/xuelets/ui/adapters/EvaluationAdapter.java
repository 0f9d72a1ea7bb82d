/*
 * Binds M_Evaluation items to item_circle_evaluation rows. Before each bind it stamps the item
 * with the adapter's postId as host id, then hands drawing over to CircleCommentItemView.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.widget.custom.circle.CircleCommentItemView;

public class EvaluationAdapter extends EfficientRecyclerAdapter<M_Evaluation> {
    /**
     * Public and read at every bind, so a change affects only rows bound afterwards.
     */
    public String postId;

    public EvaluationAdapter(List<M_Evaluation> datas, String postId) {
        super(datas);
        this.postId = postId;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_circle_evaluation;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Evaluation>> getViewHolderClass(int viewType) {
        return EvaluationViewHolder.class;
    }

    public class EvaluationViewHolder extends EfficientViewHolder<M_Evaluation> {

        public EvaluationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_Evaluation data) {
            // This writes into the data item itself, so the stored list keeps the host id after a
            // row binds.
            data.setHostId(postId);
            CircleCommentItemView civItemDetail = (CircleCommentItemView) findViewByIdEfficient(R.id.civ_item_detail);
            civItemDetail.bindData(data, true);
        }
    }
}
