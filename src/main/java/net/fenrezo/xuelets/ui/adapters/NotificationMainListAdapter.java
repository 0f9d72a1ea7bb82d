/*
 * Shows notifications in a list view, each with an image, a title, its content and a mark-as-read
 * control, or one empty-state row when there are none. add replaces the backing list with the
 * caller's list, and removeAll later clears that same list object. getCount, getItemViewType and
 * getView all branch on the list size, so the placeholder rows (type 0) and notification rows
 * (type 1) never share recycled views. Clicks on the mark-as-read view go out through
 * OnSignCountListener with that row's notification and position.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Notification;

public class NotificationMainListAdapter extends BaseAdapter {
    private OnSignCountListener onSignCountListener;
    /**
     * Starts empty so the adapter can count and draw the placeholder before add is first called.
     */
    private List<M_Notification> mNotifications = new LinkedList<M_Notification>();

    private Context context;

    public NotificationMainListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference instead of copying or appending to it, then redraws.
     */
    public void add(List<M_Notification> notifications) {
        mNotifications = notifications;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, the placeholder: 0 notifications give 1 row, 4 give
        // 4.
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
        return mNotifications.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mNotifications.size() == 0) {
            BlankViewHolder holder;
            // Each branch reuses a recycled view only when its tag matches the holder type that
            // branch needs.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BlankViewHolder)) {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            } else {
                holder = (BlankViewHolder) convertView.getTag();
            }
            holder.setData(R.mipmap.notification_empty_icon, "暂无通知");
        } else {
            ViewHolderMain holder;
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderMain)) {
                holder = new ViewHolderMain();
                convertView = holder.bindView();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderMain) convertView.getTag();
            }
            holder.setData(position);
        }
        return convertView;
    }

    /**
     * Clears whichever list object is held, which after add is the caller's list, and redraws to
     * the placeholder.
     */
    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    private class ViewHolderMain {

        ImageView ivheadnotificationmain;
        TextView tvtitlenotificationmain;
        TextView tvcontent;
        TextView tvsignalreadyread;

        public View bindView() {
            View view = View
                    .inflate(context, R.layout.item_notification_main_list, null);

            ivheadnotificationmain = (ImageView) view
                    .findViewById(R.id.iv_head_notification_main);
            tvtitlenotificationmain = (TextView) view
                    .findViewById(R.id.tv_title_notification_main);

            tvcontent = (TextView) view.findViewById(R.id.tv_content);

            tvsignalreadyread = (TextView) view
                    .findViewById(R.id.tv_sign_alreadyread);

            return view;
        }

        public void setData(final int position) {

            final M_Notification notification = mNotifications.get(position);

            // A null image clears the view so a recycled row does not keep the previous
            // notification's picture.
            if (notification.getImg() != null) {
                ImageManager.bindImage(ivheadnotificationmain,
                        notification.getImg());
            } else {
                ivheadnotificationmain.setImageDrawable(null);
            }

            tvtitlenotificationmain.setText(notification.getTitle());
            tvcontent.setText(notification.getContent());

            // A new listener is set on every bind and captures this row's notification and
            // position. The listener field is read at click time, so setOnSignCountListener must
            // have been called before any click.
            tvsignalreadyread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onSignCountListener.onSignClick(notification, position);
                }
            });

        }
    }




    public void setOnSignCountListener(OnSignCountListener onSignCountListener) {
        this.onSignCountListener = onSignCountListener;
    }

    /**
     * Implemented by the screen that acts when a row's mark-as-read control is clicked.
     */
    public interface OnSignCountListener {
        void onSignClick(M_Notification notification, int position);
    }
}
