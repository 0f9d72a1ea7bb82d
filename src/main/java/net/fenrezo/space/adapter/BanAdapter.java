/*
 * Backs a single-choice list of ban durations. Each string in the array is shown as "<value> 小时"
 * with a round icon on the right: blue for the selected position and grey for the rest. The
 * selection lives in mPosition. The caller changes it with setPosition and reads the chosen value
 * with getBanHourString.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.fenrezo.app.space.R;

public class BanAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mStrings;
    /**
     * Selected row index. It defaults to the first entry, so getBanHourString needs a non-empty
     * array.
     */
    private int mPosition = 0;

    public BanAdapter(Context context, String[] strings) {
        mContext = context;
        mStrings = strings;
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the duration string; use getBanHourString for the
        // value.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(mContext);
        } else {
            textView = (TextView) convertView;
        }

        // For example, an entry "24" is displayed as "24 小时".
        textView.setText(String.format("%s 小时", mStrings[position]));


        //设置右侧图片
        if (position != mPosition) {
            // Both branches set the right drawable, so a recycled view always reflects whether
            // this row is the selected one.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.circle_gray_normal);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.circle_blue_selector);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // The padding of 30 is in raw pixels, not dp.
        textView.setCompoundDrawablePadding(30);

        return textView;
    }

    /**
     * This only stores the index; the icons change on the next getView pass.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getBanHourString() {
        return mStrings[mPosition];
    }
}
