/*
 * Binds each M_WalletDetail to one item_my_wallet row: the related name, the creation time
 * formatted as yyyy-MM-dd, an explanation icon chosen by relateMarking, and a two-decimal amount
 * whose sign and colour depend on its value.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.M_WalletDetail;

public class MyWalletAdapter extends XLBaseAdapter<M_WalletDetail, XLBaseViewHolder> {
    public MyWalletAdapter() {
        super(R.layout.item_my_wallet);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_WalletDetail item) {
        ImageView iv_relate_explain = helper.getView(R.id.iv_relate_explain);
        helper.setText(R.id.tv_relate_name, item.relateName)
                .setText(R.id.tv_date, DateTimeUtil.longToDateStr(item.createTime, "yyyy-MM-dd"));
        // Only marking 1-2 shows the explanation icon; 1-1 and any other value, null included,
        // hide it.
        if ("1-2".equals(item.relateMarking)) {
            iv_relate_explain.setImageResource(R.mipmap.ico_purple_air_form_east);
            iv_relate_explain.setVisibility(View.VISIBLE);
        } else if ("1-1".equals(item.relateMarking)) {
            iv_relate_explain.setVisibility(View.GONE);
        } else {
            iv_relate_explain.setVisibility(View.GONE);
        }
        //设置金额
        double amount = ConvertUtil.toDouble(item.amount + "", 2, false);
        // Only positive amounts get a plus; %.2f supplies the minus for negatives. So 12 shows
        // +12.00 in #43bb00, -3.5 shows -3.50 in #212121, and zero shows 0.00 unsigned but still
        // in #43bb00 because the colour test is >= 0.
        String symbol = amount > 0 ? "+" : "";
        int tvColor = amount >= 0 ? Color.parseColor("#43bb00") : Color.parseColor("#212121");
        helper.setText(R.id.tv_amount, String.format("%s%.2f", symbol, amount));
        // The amount and its unit are coloured alike so they read as one value.
        helper.setTextColor(R.id.tv_amount, tvColor);
        helper.setTextColor(R.id.tv_unit, tvColor);
    }
}
