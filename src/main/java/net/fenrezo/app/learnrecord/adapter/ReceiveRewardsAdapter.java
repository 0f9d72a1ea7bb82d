/*
 * Binds reward cards: title, subtitle and content texts, plus either a receive button or a hint,
 * chosen by whether the logged-in user is a parent. The button background depends on isReceive. A
 * row of icon-and-text views is rebuilt from awardList on every bind. Taps on the receive button
 * are registered through addOnClickListener so the adapter's child-click handling receives them.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReceiveRewardsDTO;
import net.fenrezo.app.learnrecord.view.ImageTextLayoutView;

public class ReceiveRewardsAdapter extends XLBaseAdapter<ReceiveRewardsDTO, XLBaseViewHolder> {

    /**
     * Used only to construct the award views added during each bind.
     */
    private Context mContext;

    public ReceiveRewardsAdapter(Context context) {
        super(R.layout.item_receive_rewards);
        mContext = context;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ReceiveRewardsDTO item) {
        helper.setText(R.id.tv_rewards_title, String.format("- %s -", item.title))
                .setText(R.id.tv_rewards_time, item.subTitle)
                .setText(R.id.tv_rewards_content, item.content);
        // Parents see the hint and no button. Other users see the button, and the hint is
        // INVISIBLE, so it still takes its space in the layout.
        if (LoginManager.getInstance().isParent()) {
            helper.setVisibility(R.id.ll_rewards_receiveHint, View.VISIBLE);
            helper.setVisibility(R.id.tv_rewards_receive, View.GONE);
        } else {
            helper.setVisibility(R.id.ll_rewards_receiveHint, View.INVISIBLE);
            helper.setVisibility(R.id.tv_rewards_receive, View.VISIBLE);
        }

        //未领取/灰色领取
        if (item.isReceive) {
            // Received rewards get the gray background. The click listener below is still added in
            // both cases.
            helper.setBackgroundRes(R.id.tv_rewards_receive, R.mipmap.lr_ic_receive_rewards_gray);
        } else {
            helper.setBackgroundRes(R.id.tv_rewards_receive, R.mipmap.lr_ic_receive_rewards);
        }
        helper.addOnClickListener(R.id.tv_rewards_receive);

        helper.setText(R.id.ll_rewards_receiveHint, item.receiveDesc);

        LinearLayout ivContainer = helper.getView(R.id.ll_rewards_ivContainer);
        // The container is cleared first because holders are recycled and a previous card's award
        // views would otherwise stay. A null or empty awardList leaves it empty.
        ivContainer.removeAllViews();
        if (!CommonUtil.isEmpty(item.awardList)) {
            for (ReceiveRewardsDTO.AwardListBean awardListBean : item.awardList) {

                ImageTextLayoutView imageTextLayoutView = new ImageTextLayoutView(mContext);
                imageTextLayoutView.bindData(awardListBean.desc, awardListBean.icon);

                ivContainer.addView(imageTextLayoutView);
                // The params are read only after addView, because the LinearLayout supplies
                // LinearLayout.LayoutParams when the child is added. Without that, the cast target
                // could be missing.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageTextLayoutView.getLayoutParams();
                // 2dp margins on the left and right, and 2dp padding on the left and bottom,
                // converted to pixels with dip2px.
                params.setMargins(DisplayUtil.dip2px(2), 0, DisplayUtil.dip2px(2), 0);
                imageTextLayoutView.setPadding(DisplayUtil.dip2px(2), 0, 0, DisplayUtil.dip2px(2));
                imageTextLayoutView.setLayoutParams(params);
            }
        }
    }
}
