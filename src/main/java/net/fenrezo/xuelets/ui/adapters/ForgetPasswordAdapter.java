/*
 * Shows forgot-password options as rows. convert sets each row's icon, title and description. It
 * shows the bind label only when the option is not bound, and shows the arrow only when isNext is
 * set.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ForgetPasswordDTO;

public class ForgetPasswordAdapter extends XLBaseAdapter<ForgetPasswordDTO, XLBaseViewHolder> {

    public ForgetPasswordAdapter() {
        super(R.layout.item_forget_password);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ForgetPasswordDTO item) {
        helper.setImageResource(R.id.iv_forgetPassword_icon, item.icon)
                .setText(R.id.tv_forgetPassword_title, item.title)
                .setText(R.id.tv_forgetPassword_desc, item.desc);

        // isBind works in the opposite sense to isNext: true hides the label, while true on isNext
        // shows the arrow.
        helper.setVisibility(R.id.tv_forgetPassword_bind, item.isBind ? View.GONE : View.VISIBLE);
        helper.setVisibility(R.id.iv_forgetPassword_arrow, item.isNext ? View.VISIBLE : View.GONE);
    }
}
