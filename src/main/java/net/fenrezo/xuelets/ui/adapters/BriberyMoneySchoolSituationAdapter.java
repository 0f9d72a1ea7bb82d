/*
 * Binds the school-wide red-packet report list, one M_BriberySchoolSituation per row in a single
 * layout. Each row shows the user's avatar, name, action name and amount. It also shows a
 * best-luck tag and a tvRedPurpleAir tag, whose visibility is driven by redType and isBestLuck.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.CircularImage;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_BriberySchoolSituation;

/**
 * 全校战报Adapter
 */
public class BriberyMoneySchoolSituationAdapter extends EfficientRecyclerAdapter<M_BriberySchoolSituation> {
    public BriberyMoneySchoolSituationAdapter(List<M_BriberySchoolSituation> data) {
        super(R.layout.item_bribery_money_school_situation, BriberyMoneySchoolSituationViewHolder.class, data);
    }

    public class BriberyMoneySchoolSituationViewHolder extends EfficientViewHolder<M_BriberySchoolSituation> {

        private CircularImage ivHead;
        private TextView tvName;
        private TextView tvAmount;
        private TextView tvType;
        private TextView tvRedPurpleAir;
        private TextView tvRedBestLuck;

        public BriberyMoneySchoolSituationViewHolder(View view) {
            super(view);
        }

        @Override
        protected void updateView(Context pContext, M_BriberySchoolSituation briberyMoneySchoolSituation) {
            // The views are looked up again on every bind and stored in the fields, so after
            // updateView the fields point at this row's views.
            ivHead = (CircularImage) findViewByIdEfficient(R.id.iv_bribery_head);
            tvName = (TextView) findViewByIdEfficient(R.id.tv_bribery_name);
            tvType = (TextView) findViewByIdEfficient(R.id.tv_bribery_action_type);
            tvAmount = (TextView) findViewByIdEfficient(R.id.tv_bribery_amount);
            tvRedPurpleAir = (TextView) findViewByIdEfficient(R.id.tv_bribery_purple_air);
            tvRedBestLuck = (TextView) findViewByIdEfficient(R.id.tv_bribery_best_luck);

            ImageManager.bindImage(ivHead, briberyMoneySchoolSituation.userHeader);
            tvName.setText(briberyMoneySchoolSituation.userName);
            tvAmount.setText("+" + ConvertUtil.toDouble("" + briberyMoneySchoolSituation.money, 2, false) + "元");
            tvType.setText(briberyMoneySchoolSituation.actionName);
            // Visibility is set both ways so that a recycled row does not keep an earlier row's
            // best-luck tag.
            tvRedBestLuck.setVisibility(briberyMoneySchoolSituation.isBestLuck ? View.VISIBLE : View.GONE);
            // A redType of 2 shows tvRedPurpleAir. Case 1 and any other value hide it: GONE when
            // isBestLuck is true, which frees its space, and INVISIBLE otherwise, which keeps its
            // space in the row.
            switch (briberyMoneySchoolSituation.redType) {
                case 1:
                    tvRedPurpleAir.setVisibility(briberyMoneySchoolSituation.isBestLuck ? View.GONE : View.INVISIBLE);
                    break;
                case 2:
                    tvRedPurpleAir.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvRedPurpleAir.setVisibility(briberyMoneySchoolSituation.isBestLuck ? View.GONE : View.INVISIBLE);
                    break;
            }
        }
    }

}
