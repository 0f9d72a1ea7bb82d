/*
 * Binds prop cards showing an icon, title, description, owned count and, when enabled, a flower
 * price pair whose roles swap on VIP status.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.util.LearnHelper;

/**
 * 道具背包列表
 */
public class PropBagAdapter extends XLBaseAdapter<PropBean, XLBaseViewHolder> {

    /**
     * Built once in the constructor and reused for every icon load.
     */
    private ImageOption mImageOption;
    /**
     * Fixed at construction; decides whether the price block is shown for all rows.
     */
    private boolean mIsShowFlower;
    private boolean mIsVip;

    public PropBagAdapter(boolean isShowFlower) {
        super(R.layout.item_prop_bag);
        mIsShowFlower = isShowFlower;
        mImageOption = LearnHelper.getPropImageOption();
    }

    /**
     * Does not refresh rows; only cards bound afterwards use the new price roles.
     */
    public void setIsVip(boolean isVip) {
        mIsVip = isVip;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, PropBean data) {
        FrameLayout iconLayout = holder.getView(R.id.fl_propBag_icon);
        // Rounded, outlined backgrounds are rebuilt on every bind.
        iconLayout.setBackgroundDrawable(XLRoundDrawable.backGroundColor(iconLayout.getResources().getColor(R.color.colorb8f8fe))
                .setStrokeWidthDp(2)
                .setFrameColor(iconLayout.getResources().getColor(R.color.colore00cadc))
                .setAllRoundDp(8)
                .build());

        TextView tvPayFlower = holder.getView(R.id.tv_cropBag_payFlower);
        TextView tvRealFlower = holder.getView(R.id.tv_cropBag_realFlower);
        tvPayFlower.setBackgroundDrawable(XLRoundDrawable.backGroundColor(tvPayFlower.getResources().getColor(R.color.colorfe9962))
                .setAllRoundDp(4)
                .build());

        holder.setVisibility(R.id.ll_flower_container, mIsShowFlower ? View.VISIBLE : View.GONE);

        // A VIP pays priceVip with the original price shown as reference; others pay price with
        // the member price shown, for example price "10" and priceVip "8" shows a pay button "8云朵"
        // and "原价" 10 for a VIP.
        String payFlowerRes = mIsVip ? data.priceVip : data.price;
        String realFlowerRes = mIsVip ? data.price : data.priceVip;
        String realFlowerName = mIsVip ? "原价" : "会员价";
        tvPayFlower.setText(payFlowerRes + "云朵");
        tvRealFlower.setText(Html.fromHtml(String.format("%s：%s云朵", realFlowerName, HtmlUtil.wrapColor(realFlowerRes, "#ff9a63"))));
        // Registers the pay button for the adapter's child-click callback, so purchase handling
        // lives with the listener owner.
        holder.addOnClickListener(R.id.tv_cropBag_payFlower);

        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_propBag_icon), data.icon, mImageOption);
        holder.setText(R.id.tv_propBag_title, data.title);
        holder.setText(R.id.tv_propBag_content, data.content);
        // The owned count is concatenated into HTML and colored.
        holder.setText(R.id.tv_propBag_count, Html.fromHtml("已拥有：" + HtmlUtil.wrapColor(data.number + "", "#ff9a63")));
    }
}
