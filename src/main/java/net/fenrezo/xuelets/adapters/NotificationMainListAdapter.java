/*
 * Shows notifications in a ListView, and each row has an avatar, a title, content and a sign
 * button. A single placeholder row appears instead when the list is empty. Two view types keep the
 * placeholder and notification rows apart, and getView reuses a convert view only when its tag
 * holds the matching holder type. A click on a row's button passes the notification and its
 * position to the OnSignCountListener set by the caller.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Notification;

public class NotificationMainListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount and getView work before add is called.
     */
    List<M_Notification> mNotifications = new LinkedList<>();
    Context context;
    OnSignCountListener onSignCountListener;

    public NotificationMainListAdapter(Context context) {
        super();
        this.context = context;
    }

    public void add(List<M_Notification> notifications) {
        // The caller's list replaces the current one, and removeAll later clears that same list
        // object.
        mNotifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // a single blank row is shown when there are no notifications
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
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty: 0 for the placeholder and 1 for a
        // notification.
        return mNotifications.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        if (mNotifications.size() == 0) {
            BlankViewHolder viewHolder;
            // The tag check stops a view of the other type from being reused here.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BlankViewHolder) {
                viewHolder = (BlankViewHolder) convertView.getTag();
            } else {
                viewHolder = new BlankViewHolder();
                convertView = viewHolder.bindView(context);
                convertView.setTag(viewHolder);
            }
            // The empty state shows the no_advice drawable with the "暂无通知" message.
            viewHolder.setData(R.drawable.no_advice, "暂无通知");
        } else {
            ViewHolderMain viewHolder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolderMain) {
                viewHolder = (ViewHolderMain) convertView.getTag();
            } else {
                viewHolder = new ViewHolderMain();
                convertView = viewHolder.bindView();
                convertView.setTag(viewHolder);
            }
            viewHolder.setData(i);
        }
        return convertView;
    }

    public void removeAll() {
        // Empties the caller's list object and refreshes, which leaves only the placeholder row.
        mNotifications.clear();
        notifyDataSetChanged();
    }

    public void setOnSignCountListener(OnSignCountListener onSignCountListener) {
        this.onSignCountListener = onSignCountListener;
    }

    public interface OnSignCountListener {
        void onSignClick(M_Notification m, int position);
    }

    class ViewHolderMain {
        ImageView ivheadnotificationmain;
        TextView tvtitlenotificationmain;
        TextView tvcontent;
        Button tvsignalreadyread;

        public View bindView() {
            View view = View.inflate(context, R.layout.item_notification_main, null);
            ivheadnotificationmain = (ImageView) view.findViewById(R.id.iv_head_notification_main);
            tvtitlenotificationmain = (TextView) view.findViewById(R.id.tv_title_notification_main);
            tvcontent = (TextView) view.findViewById(R.id.tv_content);
            tvsignalreadyread = (Button) view.findViewById(R.id.tv_read_signal);
            return view;
        }

        public void setData(final int i) {
            final M_Notification notification = mNotifications.get(i);
            // When the image URL is null, the avatar view is cleared.
            if (notification.getImg() != null) {
                ImageLoadManager.getInstance(context).loadAvatarImage(ivheadnotificationmain, notification.getImg());
            } else {
                ivheadnotificationmain.setImageDrawable(null);
            }
            tvtitlenotificationmain.setText(notification.getTitle());
            tvcontent.setText(notification.getContent());
            // A new listener on every bind replaces the one from the row's earlier position, so a
            // click reports the notification now bound.
            tvsignalreadyread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    onSignCountListener.onSignClick(notification, i);
                }
            });
        }
    }
}
