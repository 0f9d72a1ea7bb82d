/*
 * Shows each M_ActConfig in a list as a plain text cell holding its role type name. The list
 * reference is kept as given, so changes the caller makes appear after notifyDataSetChanged.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.space.model.M_ActConfig;

/**
 * Read-only grid of the roles that hold one permission of a space (the manage screen's summary);
 * CheckPermissionAdapter is the editable form.
 */
public class PermissionGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<M_ActConfig> mArrayList;

    public PermissionGridViewAdapter(Context context, ArrayList<M_ActConfig> arrayList) {
        mContext = context;
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when there is one; the cast holds because this adapter only
        // creates TextViews. The item id is just the position.
        TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
        textView.setText(mArrayList.get(position).getRoleTypeName());
        return textView;
    }
}
