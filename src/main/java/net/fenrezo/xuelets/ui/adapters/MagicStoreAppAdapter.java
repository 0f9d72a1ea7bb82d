/*
 * Shows the store's apps with name, producer, maker, price, icon, order badge and expiry text.
 * Filtering is handed to a Filter supplied through setFilter, and getFilter returns null until one
 * is set. setAndRefresh swaps in a new list and ignores null. getView calls setOrderStatusIcon
 * before setExpirationTime, and the latter can hide or show the badge again, so that order decides
 * the final badge state.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import org.xutils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicStoreAppInfo;

/**
 * Description: 魔法商城列表的Adapter
 */

public class MagicStoreAppAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private List<M_MagicStoreAppInfo> mDataList;
    private Filter mFilter;

    public MagicStoreAppAdapter(Context context,
                                List<M_MagicStoreAppInfo> dataList) {
        mContext = context;
        // Keeps the caller's list reference; getCount treats null as 0 rows.
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<M_MagicStoreAppInfo> getDataList() {
        return mDataList;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public M_MagicStoreAppInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // There is only one row type, so every reused view carries a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_magic_store_app, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        M_MagicStoreAppInfo appInfo = getItem(position);
        holder.tv_appName.setText(appInfo.appName);
        holder.tv_productionName.setText(appInfo.productionName);
        holder.tv_makeName.setText(appInfo.makeName);
        holder.setOrderStatusIcon(appInfo);
        holder.setExpirationTime(appInfo.expirationTime);
        // Non-empty prices get a yuan sign prefix; an empty price leaves the field blank.
        holder.tv_price.setText(!TextUtils.isEmpty(appInfo.price) ? "¥ " + appInfo.price : "");

        // The placeholder is set before loading so a recycled row does not keep the previous app's
        // icon while the new one loads.
        holder.iv_appIcon.setImageResource(R.mipmap.ic_no_photo_order_record);
        ImageManager.bindImage(holder.iv_appIcon, appInfo.appIcon);
        return convertView;
    }

    public void setAndRefresh(List<M_MagicStoreAppInfo> dataList) {
        if (dataList != null) {
            mDataList = dataList;
            notifyDataSetChanged();
        }
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public static class ViewHolder {
        ImageView iv_appIcon;
        ImageView iv_isOrder;
        TextView tv_appName;
        TextView tv_productionName;
        TextView tv_makeName;
        TextView tv_expirationTime;
        TextView tv_price;

        ViewHolder(View itemView) {
            iv_appIcon = (ImageView) itemView.findViewById(R.id.iv_appIcon);
            iv_isOrder = (ImageView) itemView.findViewById(R.id.iv_isOrder);
            tv_appName = (TextView) itemView.findViewById(R.id.tv_appName);
            tv_productionName = (TextView) itemView.findViewById(R.id.tv_productionName);
            tv_makeName = (TextView) itemView.findViewById(R.id.tv_makeName);
            tv_expirationTime = (TextView) itemView.findViewById(R.id.tv_expirationTime);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }

        void setExpirationTime(String time) {

            // An empty time clears the text and returns early, leaving the badge as
            // setOrderStatusIcon set it.
            if (TextUtils.isEmpty(time)) {
                tv_expirationTime.setText("");
                return;
            }

            Date date = DateTimeUtil.stringToDate(time, "yyyy-MM-dd");
            int diffDays = 0;
            if (date == null) {
                tv_expirationTime.setText(time + "到期");
            } else {
                diffDays = DateTimeUtil.daysFromToday(date);
            }

            // Orange marks 180 days or fewer, including past dates; green marks anything further
            // away.
            tv_expirationTime.setTextColor(x.app().getResources().getColor(diffDays <= 180 ? R.color.orange : R.color.md_green));
            // An expired date hides the badge and clears the text, overriding setOrderStatusIcon.
            if (diffDays < 0) {
                iv_isOrder.setVisibility(View.GONE);
                tv_expirationTime.setText("");
            } else {
                // A date that is not yet past forces the badge visible, even for an app whose
                // order status is "0".
                iv_isOrder.setVisibility(View.VISIBLE);
                if (diffDays <= 15) {
                    tv_expirationTime.setText("剩余" + diffDays + "天");
                } else if (diffDays <= 180) {
                    // round the remaining months up
                    int months = diffDays / 30;
                    months = diffDays % 30 == 0 ? months : months + 1;
                    tv_expirationTime.setText("剩余" + months + "个月");
                } else {
                    // More than 180 days away shows the raw date string with the expiry suffix.
                    tv_expirationTime.setText(time + "到期");
                }
            }
        }

        void setOrderStatusIcon(M_MagicStoreAppInfo appInfo) {
            // isOrder must not be null. Any value other than "0" shows the badge, and "2" selects
            // the trial icon while every other value selects the ordered icon.
            boolean isOrder = !appInfo.isOrder.equals("0");
            iv_isOrder.setVisibility(isOrder ? View.VISIBLE : View.GONE);

            int drawableId = appInfo.isOrder.equals("2") ? R.mipmap.ic_on_trial : R.mipmap.ic_already_ordered;
            iv_isOrder.setImageDrawable(x.app().getResources().getDrawable(drawableId));
        }
    }
}
