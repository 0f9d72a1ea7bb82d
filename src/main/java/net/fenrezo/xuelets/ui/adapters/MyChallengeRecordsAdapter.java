/*
 * Lists challenge records as rows that show a score icon and a relative time. It inflates
 * user_magic_work_log_item and caches the row's two views in a ViewHolder stored as the row's tag.
 * The high-display flag is read once in the constructor and passed to every icon lookup, so it
 * stays fixed while the adapter lives. The record list is held by reference and must be non-null
 * for counting and binding.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Record;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class MyChallengeRecordsAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<M_Record> recordList;
    private Context mContext;
    private boolean isHighDisplay;
    public MyChallengeRecordsAdapter(Context context, List<M_Record> recordList) {
        super();
        layoutInflater = LayoutInflater.from(context);
        this.recordList = recordList;
        isHighDisplay=UIUtils.isHighDisplay();
        mContext=context;
    }

    @Override
    public int getCount() {

        // Throws if the list is null; this adapter has no placeholder row.
        return recordList.size();
    }



    @Override
    public Object getItem(int position) {

        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout params declared on the item's root element
            // are not applied.
            convertView = layoutInflater
                    .inflate(R.layout.user_magic_work_log_item, null);
            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.user_margicwork_log_item_icon);
            TextView tvTime = (TextView) convertView.findViewById(R.id.user_margicwork_log_item_time);
            holder = new ViewHolder(imgIcon, tvTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        M_Record item = recordList.get(position);

        // The icon depends on both the record's score and the display flag fixed at construction.
        holder.imgIcon.setImageDrawable(UIUtils.getMagicWorkScoreIcon(mContext,item.getScore(),isHighDisplay));
        holder.tvTime.setText(DateTimeUtil.friendlyTime2(item.getEndTime()));
        return convertView;
    }

    public class ViewHolder {
        public ImageView imgIcon;
        public TextView tvTime;

        public ViewHolder(ImageView imgIcon, TextView tvTime) {
            this.imgIcon = imgIcon;
            this.tvTime = tvTime;
        }
    }

}
