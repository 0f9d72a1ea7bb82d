/*
 * A ListView adapter over a caller-supplied list and one row layout. getView gets a recycled or
 * new ViewHolder from ViewHolder.get, passes it with the row's item to the subclass's convert, and
 * returns the holder's view.
 */
package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one item layout: each row goes through {@link #convert(ViewHolder, Object)}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDataList;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> dataList, int itemLayoutId) {
        mContext = context;
        mDataList = dataList;
        mItemLayoutId = itemLayoutId;
    }

    public List<T> getObjects() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem is only called for positions below getCount.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when rows are inserted or removed above.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
