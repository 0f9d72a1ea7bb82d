/*
 * Lists received notifications, or a single placeholder row when the list is empty. getCount,
 * getItemViewType and getView all branch on whether mNotifications is empty: type 0 is the
 * placeholder and type 1 is a notification row. Each branch reuses a convertView only when its tag
 * is the matching holder type. A notification row shows the title, time, content and image, plus a
 * checkbox whose state is written back to the M_Notification and reported to the
 * OnCheckCountListener. setHide controls whether that checkbox is shown and shifts the content
 * margin to match.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Notification;

public class ReceiveNotificationAdapter extends BaseAdapter {
    /**
     * Starts empty so that getCount works before add is called. add then replaces it with the
     * caller's list.
     */
    private List<M_Notification> mNotifications = new LinkedList<>();
    private Context context;
    private boolean isHideReceive = false;


    public ReceiveNotificationAdapter(Context context) {
        this.context = context;
    }

    public void add(List<M_Notification> list) {
        // Stores the caller's list object itself, not a copy, so a later removeAll clears that
        // same list.
        this.mNotifications = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, the placeholder. For example, 0 notifications gives
        // 1 row, while 3 notifications give 3 rows.
        return mNotifications.size() == 0 ? 1 : mNotifications.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list view keep recycled placeholder rows and notification rows
        // apart.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (mNotifications.size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mNotifications.size() == 0) {
            BlankViewHolder holder;
            // The instanceof check keeps a recycled notification row from being cast to the
            // placeholder holder.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BlankViewHolder) {
                holder = (BlankViewHolder) convertView.getTag();
            } else {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            }
            // The placeholder shows the same fixed icon and message on every bind.
            holder.setData(R.mipmap.notification_empty_icon, "还没有读过通知,\n返回查看是否有新通知");
        } else {
            ViewHolderReceive holder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolderReceive) {
                holder = (ViewHolderReceive) convertView.getTag();
            } else {
                holder = new ViewHolderReceive();
                convertView = holder.bindView();
                convertView.setTag(holder);
            }
            holder.setData(position);
        }
        return convertView;
    }

    class ViewHolderReceive {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        RelativeLayout rl_content;
        CheckBox cb_select;
        ImageView iv_icon;


        public View bindView() {
            View convertView = View.inflate(context, R.layout.item_receivenotification_list, null);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            iv_icon = (ImageView) convertView.findViewById(R.id.iv_receive_head_icon);
            return convertView;
        }


        /**
         * position is final so the checkbox listener reports the row index from this bind.
         */
        public void setData(final int position) {
            final M_Notification Notification = mNotifications.get(position);
            tv_title.setText(Notification.getTitle());
            tv_time.setText(Notification.dateFormatString());
            tv_content.setText(Notification.getContent());
            ImageManager.bindImage(this.iv_icon,Notification.getImg());
            //防止cb_ViewHolder 重新被设置时
            //会被调用 checkListener 导致被选项出现bug
            cb_select.setOnCheckedChangeListener(null);
            cb_select.setChecked(Notification.isChecked());
            // The new listener writes the checked state into the notification itself, so the state
            // survives row recycling. It then calls onCheckCountListener, which must already be
            // set.
            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Notification.setIsChecked(isChecked);
                    onCheckCountListener.onCheckChange(Notification, position);
                }
            });
            // When isHideReceive is true, the checkbox is shown and the content moves to a 30 dp
            // left margin to make room. Otherwise the checkbox is gone and the margin is 15 dp.
            // The margin is set on every bind, so a recycled row never keeps the other mode's
            // value.
            if (isHideReceive) {
                cb_select.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(30);
            } else {
                cb_select.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(15);
            }
        }
    }

    public interface OnCheckCountListener {
        void onCheckChange(M_Notification Notification, int position);
    }


    private OnCheckCountListener onCheckCountListener;

    public void removeAll() {
        // Clears the list passed to add, or the initial empty list, which leaves the placeholder
        // as the only row.
        mNotifications.clear();
        notifyDataSetChanged();
    }

    public void setHide(boolean hideReceive) {
        // Does not call notifyDataSetChanged, so visible rows switch mode only when they are next
        // bound.
        isHideReceive = hideReceive;
    }


    public void setOnCheckCountListener(OnCheckCountListener onCheckCountListener) {
        this.onCheckCountListener = onCheckCountListener;
    }
}
