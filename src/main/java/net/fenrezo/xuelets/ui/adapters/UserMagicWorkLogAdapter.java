/*
 * Shows a history of practice attempts, one row per M_MagicWorkLog, with a score icon and a
 * relative time. The high-display flag is read once in the constructor and passed with each score
 * to UIUtils.getMagicWorkScoreIcon, so the same flag applies for the adapter's life. Rows are
 * recycled through a static ViewHolder stored as the view's tag.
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
import net.fenrezo.xuelets.ui.model.M_MagicWorkLog;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class UserMagicWorkLogAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private List<M_MagicWorkLog> recordList;
    private Context mContext;
    private boolean isHighDisplay;


    public UserMagicWorkLogAdapter(Context context, List<M_MagicWorkLog> list) {
        layoutInflater = LayoutInflater.from(context);
        recordList = list;
        isHighDisplay = UIUtils.isHighDisplay();
        mContext = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return recordList.size();
    }

    @Override
    public Object getItem(int i) {
        return recordList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the cached holder
        // is read back from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.user_magic_work_log_item, null);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.user_margicwork_log_item_icon);
            TextView tvTime = (TextView) view.findViewById(R.id.user_margicwork_log_item_time);
            holder = new ViewHolder(imgIcon, tvTime);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        M_MagicWorkLog item = recordList.get(i);

        // The icon and time are set on every call because a recycled row still shows the previous
        // item's values.
        holder.imgIcon.setImageDrawable(UIUtils.getMagicWorkScoreIcon(mContext, item.getScore(), isHighDisplay));
        holder.tvTime.setText(DateTimeUtil.friendlyTime2(item.getPracticeTime()));

        return view;
    }

    /**
     * Being static, the holder keeps no reference to the adapter and only caches the row's two
     * child views.
     */
    static class ViewHolder {
        ImageView imgIcon;
        TextView tvTime;

        public ViewHolder(ImageView imgIcon, TextView tvTime) {
            this.imgIcon = imgIcon;
            this.tvTime = tvTime;
        }
    }
}
