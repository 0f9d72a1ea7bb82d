/*
 * Binds one store app row: app, production and maker names, a price with a yuan sign, an order
 * badge, an icon and an expiry line.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_MagicStoreAppInfo;

public class MagicStoreAppAdapter extends XLBaseAdapter<M_MagicStoreAppInfo, XLBaseViewHolder> {
    /**
     * Used for every row; the constructor sets the default product icon as both the loading and
     * the error placeholder.
     */
    private ImageOption mImageOption = new ImageOption();

    public MagicStoreAppAdapter() {
        super(R.layout.item_magic_store_app);
        mImageOption.setLoadingDrawableId(R.mipmap.icon_product_default);
        mImageOption.setErrorDrawableId(R.mipmap.icon_product_default);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_MagicStoreAppInfo item) {
        holder.setText(R.id.tv_appName, item.appName);
        holder.setText(R.id.tv_productionName, item.productionName);
        holder.setText(R.id.tv_makeName, item.makeName);
        // An empty price leaves the text blank instead of a lone currency sign, e.g. "12" shows "¥
        // 12".
        holder.setText(R.id.tv_price, !TextUtils.isEmpty(item.price) ? "¥ "+item.price:"");
        TextView tv_isOrder = holder.getView(R.id.tv_isOrder);
        // An isOrder of "0" hides the badge; "2" reads "in trial" (试用中) and any other value reads
        // "ordered" (已订购).
        tv_isOrder.setVisibility(item.isOrder.equals("0")?View.GONE:View.VISIBLE);
        tv_isOrder.setText(CommonUtil.equalsIgnoreCase(item.isOrder,"2")?"试用中":"已订购");
        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_appIcon),item.appIcon,mImageOption);
        TextView textView = holder.getView(R.id.tv_expirationTime);
        // The text is cleared rather than left as is, so a recycled row never keeps another app's
        // date.
        if (CommonUtil.isZero(item.isOrder) || TextUtils.isEmpty(item.expirationTime)) {
            textView.setText("");
        } else {
            textView.setText(item.expirationTime+"到期");
        }
    }

    /**
     * Ids are just positions, so an item's id changes when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
