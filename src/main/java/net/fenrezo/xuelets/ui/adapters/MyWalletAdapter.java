/*
 * Binds wallet transactions to item_my_wallet rows through EfficientRecyclerAdapter, which builds
 * a MyWalletViewHolder from its class and calls updateView for each row. Each bind shows the entry
 * name, a signed two-decimal amount coloured by its sign and the creation date. An explanatory
 * icon appears only for one marking value.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_WalletDetail;

public class MyWalletAdapter extends EfficientRecyclerAdapter<M_WalletDetail> {

    public MyWalletAdapter(List<M_WalletDetail> objects) {
        super(R.layout.item_my_wallet, MyWalletViewHolder.class, objects);
    }


    public class MyWalletViewHolder extends EfficientViewHolder<M_WalletDetail> {

        private ImageView ivRelateExplain;
        private TextView tvRelateName, tvAmount, tvUnit, tvDate;

        public MyWalletViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_WalletDetail object) {
            ivRelateExplain = findViewByIdEfficient(R.id.iv_relate_explain);
            tvRelateName = findViewByIdEfficient(R.id.tv_relate_name);
            tvAmount = findViewByIdEfficient(R.id.tv_amount);
            tvUnit = findViewByIdEfficient(R.id.tv_unit);
            tvDate = findViewByIdEfficient(R.id.tv_date);

            tvRelateName.setText(object.relateName);
            double amount = ConvertUtil.toDouble("" + object.amount, 2, false);
            // Only positive amounts get an explicit plus, negatives carry their own minus from the
            // format, and zero gets no sign: 12.5 shows +12.50, -3 shows -3.00 and 0 shows 0.00.
            String operationSign = amount > 0 ? "+" : "";
            // Zero counts as non-negative, so it takes the same colour as a positive amount; the
            // unit text always matches the amount's colour.
            int color = amount >= 0 ? Color.parseColor("#43bb00") : Color.parseColor("#212121");
            tvAmount.setText(String.format("%s%.2f", operationSign, amount));
            tvAmount.setTextColor(color);
            tvUnit.setTextColor(color);
            tvDate.setText(DateTimeUtil.longToDateStr(object.createTime, "yyyy-MM-dd"));

            // Only marking 1-2 shows the icon; 1-1 and any other or null marking hide it, which
            // also clears an icon left on a recycled row.
            if ("1-2".equals(object.relateMarking)) {
                ivRelateExplain.setImageResource(R.mipmap.ico_purple_air_form_east);
                ivRelateExplain.setVisibility(View.VISIBLE);
            } else if ("1-1".equals(object.relateMarking)) {
                ivRelateExplain.setVisibility(View.GONE);
            } else {
                ivRelateExplain.setVisibility(View.GONE);
            }


        }
    }
}
