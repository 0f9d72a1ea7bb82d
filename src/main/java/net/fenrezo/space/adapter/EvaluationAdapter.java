/*
 * Lists the evaluations of one post, each drawn by a CircleCommentItemView found in the row
 * layout.
 */
package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.view.circle.CircleCommentItemView;

public class EvaluationAdapter extends XLBaseAdapter<M_Evaluation, XLBaseViewHolder> {
    public String postId;


    public EvaluationAdapter(List<M_Evaluation> data, String _postId) {
        super(R.layout.item_circle_evaluation, data);
        postId = _postId;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Evaluation item) {
        // Stamps each item with postId on every bind, changing the model itself; because postId is
        // public, a new value applies to items bound afterwards.
        item.setHostId(postId);
        CircleCommentItemView circleItemDetailView = helper.getView(R.id.civ_item_detail);
        circleItemDetailView.bindData(item, true);
    }
}
