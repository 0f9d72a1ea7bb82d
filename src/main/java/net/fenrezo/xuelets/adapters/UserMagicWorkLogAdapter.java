/*
 * ListView adapter for a user's practice log, showing for each record an icon chosen from its
 * score and a friendly form of its practice time. Rows are recycled through a holder kept in the
 * view tag. The UIUtils.isHighDisplay flag is read once at construction and used for every icon.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicWorkLog;
import net.fenrezo.xuelets.utils.UIUtils;

public class UserMagicWorkLogAdapter extends BaseAdapter {

    private List<M_MagicWorkLog> recordList;
    private LayoutInflater layoutInflater;
    private boolean isHighDisplay;

    public UserMagicWorkLogAdapter(Context context, List<M_MagicWorkLog> data) {
        layoutInflater = LayoutInflater.from(context);
        this.recordList = data;
        // Read once here and passed with each score to pick the icon, so it stays fixed for this
        // adapter's lifetime.
        isHighDisplay = UIUtils.isHighDisplay();
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, because its size is read directly.
        return this.recordList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.recordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            // Inflated without a parent. The icon and time views are found once and kept in the
            // holder for reuse.
            view = layoutInflater.inflate(R.layout.item_user_magic_work_log, null);
            //利用缓存机制，存入View
            ImageView imgIcon = (ImageView) view.findViewById(R.id.img_icon);
            TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder = new ViewHolder(imgIcon, tvTime);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        M_MagicWorkLog record = this.recordList.get(i);
        // The icon depends on both the record's score and the display flag captured in the
        // constructor.
        Drawable drawable = UIUtils.getMagicWorkScoreIcon(record.getScore(), isHighDisplay);
        viewHolder.imgIcon.setImageDrawable(drawable);
        // The practice time is shown through DatetimeUtils.friendlyTime rather than as a raw
        // value.
        viewHolder.tvTime.setText(DatetimeUtils.friendlyTime(record.getPracticeTime()));

        return view;
    }

    /**
     * Static holder for the two views each row updates.
     */
    static class ViewHolder {
        TextView tvTime;
        ImageView imgIcon;

        public ViewHolder(ImageView imgIcon, TextView tvTime) {
            this.imgIcon = imgIcon;
            this.tvTime = tvTime;
        }
    }
}
