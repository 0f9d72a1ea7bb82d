/*
 * Shows a single-choice list of report reasons. Each string gets a TextView with a circle marker
 * on its left, blue for the selected index and gray for the rest. The selection is held in
 * mPosition, which callers read back through getPosition or getReportString.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenrezo.app.space.R;

public class ReportBaseAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private String[] mStrings;
    /**
     * Index into mStrings, starting at 0 so the first reason is preselected. getReportString needs
     * a non-empty array and an in-range index.
     */
    private int mPosition = 0;

    public ReportBaseAdapter(Context context, String[] strings) {
        mContext = context;
        mStrings = strings;
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    /**
     * Returns the index itself, not the string.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    public String getReportString() {
        return mStrings[mPosition];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Does not refresh the list, so the markers move only after the caller triggers a redraw, such
     * as notifyDataSetChanged.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(mContext);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(mStrings[position]);
        Drawable drawable;
        if (position != mPosition) {
            drawable = mContext.getResources().getDrawable(R.mipmap.circle_gray_normal);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.circle_blue_selector);
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // its minimum size first. The padding value is in pixels.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(16);
        return textView;
    }
}
