/*
 * Subclasses create a row in newView and fill it in bindView. getView calls newView only when no
 * recycled view is given, but calls bindView every time, so bindView must set every part of the
 * row. Count, item and id all come from mList.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the items in a list and leaves view creation and binding to subclasses, like
 * BaseExpandableListAdapter. The mutators don't call notifyDataSetChanged; callers do.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    /**
     * Subclasses may change it directly, and getItems returns this same list, so changes through
     * either are shared.
     */
    protected List<T> mList = new ArrayList<>();

    private final Context mContext;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null collection makes addAll throw a NullPointerException.
     */
    public void addCollection(Collection<T> items) {
        mList.addAll(items);
    }

    public void add(T item) {
        mList.add(item);
    }

    public void clear() {
        mList.clear();
    }

    public void removeAll() {
        clear();
    }

    public List<T> getItems() {
        return mList;
    }

    protected float dip2px(float dpValue) {
        // Uses the system display density rather than the density of the context's resources.
        return dpValue * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public Context getContext() {
        return mContext;
    }

    protected <V extends View> V findViewById(View rootView, int id) {
        // This is an unchecked cast, so the target type must match the view, or a
        // ClassCastException is thrown where the result is assigned.
        return (V) rootView.findViewById(id);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are added or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract View newView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View view, int position, T item);
}
