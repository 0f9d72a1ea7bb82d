/*
 * Feeds a list view with received notifications, and shows a single placeholder row when the list
 * is empty. getView picks one of two view holders depending on whether the list is empty, and each
 * holder binds one row from the shared mNotifications list. Each row's checkbox writes its state
 * back into the notification and reports the change to the registered OnCheckCountListener.
 * setHide controls whether rows show that checkbox.
 */
package net.fenrezo.xuelets.adapters;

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

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Notification;

public class ReceiveNotificationAdapter extends BaseAdapter {
    /**
     * After add this is the caller's own list, not a copy, so removeAll clears the caller's list
     * as well.
     */
    List<M_Notification> mNotifications = new LinkedList<>();
    /**
     * When true, rows show the checkbox and shift the content further right. Rows already bound
     * keep their old look until they are bound again.
     */
    boolean isHideReceive = false;
    Context context;

    public ReceiveNotificationAdapter(Context context) {
        this.context = context;
    }

    public void add(List<M_Notification> mNotifications) {
        this.mNotifications = mNotifications;
        notifyDataSetChanged();
    }

    /**
     * An empty list still reports one row for the placeholder: 0 notifications give a count of 1,
     * and 3 give 3.
     */
    @Override
    public int getCount() {
        //暂无通知 要显示的item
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

    /**
     * Type 0 is the placeholder and type 1 a notification row. With getViewTypeCount returning 2,
     * the list reuses placeholder views only for placeholder rows.
     */
    @Override
    public int getItemViewType(int position) {
        return (mNotifications.size() == 0) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (mNotifications.size() == 0) {
            BlankViewHolder blankViewHolder;
            // The tag check stops a recycled view of the other kind from being cast to the wrong
            // holder. On a mismatch a fresh view is inflated instead.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BlankViewHolder) {
                blankViewHolder = (BlankViewHolder) convertView.getTag();
            } else {
                blankViewHolder = new BlankViewHolder();
                rootView = blankViewHolder.bindView(context);
                rootView.setTag(blankViewHolder);
            }
            blankViewHolder.setData(R.drawable.blank_notice, "还没有读过通知,\n返回查看是否有新通知");
        } else {
            ViewHolderReceive viewHolderReceive;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolderReceive) {
                viewHolderReceive = (ViewHolderReceive) convertView.getTag();
            } else {
                viewHolderReceive = new ViewHolderReceive();
                rootView = viewHolderReceive.bindView();
                rootView.setTag(viewHolderReceive);
            }
            viewHolderReceive.setData(position);
        }
        return rootView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches the child views of one notification row, so binding a recycled row skips
     * findViewById.
     */
    class ViewHolderReceive {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        RelativeLayout rl_content;
        CheckBox cb_select;
        ImageView iv_icon;//收到消息内容左侧的icon

        public View bindView() {
            View contentView = View.inflate(context, R.layout.item_notification_receive, null);
            tv_title = (TextView) contentView.findViewById(R.id.tv_notification_title);
            tv_time = (TextView) contentView.findViewById(R.id.tv_notification_time);
            tv_content = (TextView) contentView.findViewById(R.id.tv_notification_content);
            rl_content = (RelativeLayout) contentView.findViewById(R.id.rl_notification_content);
            cb_select = (CheckBox) contentView.findViewById(R.id.cb_select);
            iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);
            return contentView;
        }

        public void setData(final int position) {
            final M_Notification mNotification = mNotifications.get(position);
            tv_title.setText(mNotification.getTitle());
            tv_time.setText(mNotification.dateFormatString());
            tv_content.setText(mNotification.getContent());
            ImageLoadManager.getInstance(context).loadImage(iv_icon, mNotification.getImg());
            // Removing the listener before setChecked keeps the recycled row's previous listener
            // from firing and changing the notification that row showed before.
            cb_select.setOnCheckedChangeListener(null);
            cb_select.setChecked(mNotification.isChecked());
            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mNotification.setIsChecked(isChecked);
                    // The listener is called without a null check, so setOnCheckCountListener must
                    // run before the user can toggle a box.
                    onCheckCountListener.onCheckChange(mNotification, position);
                }
            });
            if (isHideReceive) {
                cb_select.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(30);//将content右移 为选项框腾位子
            } else {
                cb_select.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(15);
            }
        }
    }

    /**
     * Empties the stored list in place and redraws, which leaves only the placeholder row.
     */
    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so the caller must refresh the
     * list for visible rows to change.
     */
    public void setHide(boolean hide) {//是否展示checkbox
        isHideReceive = hide;
    }

    OnCheckCountListener onCheckCountListener;

    public interface OnCheckCountListener {
        void onCheckChange(M_Notification mNotification, int position);
    }

    public void setOnCheckCountListener(OnCheckCountListener onCheckCountListener) {
        this.onCheckCountListener = onCheckCountListener;
    }

}
