/*
 * Feeds a ListView with order records, showing per row the app name, buyer name, order date as
 * yyyy-MM-dd, price with a yuan sign and the user's avatar. Rows reuse views through a holder kept
 * in each view's tag, and setAndRefresh swaps in a new list only when it is non-null.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicStoreOrderInfo;

/**
 * 魔法商店 订单列表 Adapter
 *
 */

public class MagicStoreOrderRecordAdapter extends BaseAdapter {

    private List<M_MagicStoreOrderInfo> mDataList = null;
    private Context mContext = null;

    public MagicStoreOrderRecordAdapter(Context context, List<M_MagicStoreOrderInfo> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public M_MagicStoreOrderInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an order when the list changes.
        return position;
    }

    public List<M_MagicStoreOrderInfo> getDataList() {
        return mDataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag set when it was first inflated
        // below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_magic_store_order_record, null);
            holder.bindView(convertView);
            convertView.setTag(holder);
        }
        M_MagicStoreOrderInfo item = getItem(position);
        holder.tv_appName.setText(item.appName);
        holder.tv_realName.setText(item.realName);
        holder.tv_orderTime.setText(DateTimeUtil.longToDateStr(item.orderTime,"yyyy-MM-dd"));
        // An empty or null price leaves the field blank; a price of "12.5" shows as "¥ 12.5".
        holder.tv_price.setText(!TextUtils.isEmpty(item.price) ? "¥ " + item.price : "");
        // Resets to the default picture first so a recycled row does not keep the previous order's
        // avatar while the new one loads.
        holder.iv_userIcon.setImageResource(R.mipmap.ic_no_photo_order_record);
        ImageManager.bindImage(holder.iv_userIcon, item.userIcon);
        return convertView;
    }

    /**
     * A null list is ignored and the current rows stay; a non-null one is used as is, without
     * copying, and every row is redrawn.
     */
    public void setAndRefresh(List<M_MagicStoreOrderInfo> list) {
        if (list != null) {
            mDataList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the five child views of one row so getView looks them up only once per inflated view.
     */
    public static class ViewHolder {
        ImageView iv_userIcon;
        TextView tv_appName;
        TextView tv_realName;
        TextView tv_orderTime;
        TextView tv_price;

        void bindView(View view) {
            iv_userIcon = (ImageView) view.findViewById(R.id.iv_userIcon);
            tv_appName = (TextView) view.findViewById(R.id.tv_appName);
            tv_realName = (TextView) view.findViewById(R.id.tv_realName);
            tv_orderTime = (TextView) view.findViewById(R.id.tv_orderTime);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
