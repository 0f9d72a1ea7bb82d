/*
 * Binds each M_BriberySchoolSituation to one item_bribery_money_school_situation row: avatar,
 * name, signed amount, action name, a best-luck badge, and a tv_bribery_purple_air label whose
 * visibility depends on redType and isBestLuck.
 */
package net.fenrezo.xuelets.app.user.wallet.adapter;

import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.model.M_BriberySchoolSituation;

public class BriberyMoneySchoolSituationAdapter extends XLBaseAdapter<M_BriberySchoolSituation, XLBaseViewHolder> {

    public BriberyMoneySchoolSituationAdapter() {
        super(R.layout.item_bribery_money_school_situation);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_BriberySchoolSituation item) {
        helper.bindImage(R.id.iv_bribery_head, item.userHeader);
        helper.setText(R.id.tv_bribery_name, item.userName);
        helper.setText(R.id.tv_bribery_amount, "+" + ConvertUtil.toDouble(item.money + "", 2, false) + "元");
        helper.setText(R.id.tv_bribery_action_type, item.actionName);
        helper.setVisibility(R.id.tv_bribery_best_luck, item.isBestLuck ? View.VISIBLE : View.GONE);
        TextView tv_bribery_purple_air = helper.getView(R.id.tv_bribery_purple_air);
        // Only redType 2 always shows the label; 1 and every other value hide it, as GONE on
        // best-luck rows so the space collapses and as INVISIBLE otherwise so the row keeps its
        // layout.
        switch (item.redType) {
            default:
                tv_bribery_purple_air.setVisibility(item.isBestLuck ? View.GONE : View.INVISIBLE);
                break;
            case 1:
                tv_bribery_purple_air.setVisibility(item.isBestLuck ? View.GONE : View.INVISIBLE);
                break;
            case 2:
                tv_bribery_purple_air.setVisibility(View.VISIBLE);
                break;
        }
    }
}
