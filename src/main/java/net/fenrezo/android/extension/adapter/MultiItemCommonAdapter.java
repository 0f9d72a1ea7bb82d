/*
 * List adapter that lets a MultiItemTypeSupport pick a view type and a layout for each position,
 * inflating or reusing rows through ViewHolder.get with that layout before convert fills them.
 * With no support object, every method falls back to CommonAdapter.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Description:  基于CommonAdapter，达到多item布局
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {

    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> dataList, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // No single layout is passed here; getView asks the support object for each row's layout
        // instead.
        super(context, dataList, -1);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }


    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null) {
            return mMultiItemTypeSupport.getItemViewType(position, mDataList.get(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mMultiItemTypeSupport == null) {
            return super.getView(position, convertView, parent);
        }
        int layoutId = mMultiItemTypeSupport.getLayoutId(position, getItem(position));
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        if (mMultiItemTypeSupport != null) {
            // ListView expects every type from getItemViewType to lie between 0 and this count
            // minus one.
            return mMultiItemTypeSupport.getViewTypeCount();
        }
        return super.getViewTypeCount();
    }


}
