/*
 * Fills each row of the explanation member list with the member's avatar, loaded with the circle
 * avatar option, and name, using the same view ids as the dialog member adapter but its own row
 * layout.
 */
package net.fenrezo.app.eval.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.schoolmanage.R;

public class EvalExplainMemberAdapter extends XLBaseAdapter<EvalMemberDTO, XLBaseViewHolder> {

    public EvalExplainMemberAdapter() {
        super(R.layout.sm_item_eval_explain_member);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, EvalMemberDTO item) {
        helper.bindImage(R.id.iv_eval_explain_member_head, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_eval_explain_member_name, item.userName);
    }
}
