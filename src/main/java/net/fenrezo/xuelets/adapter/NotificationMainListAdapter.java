/*
 * Shows notifications in a ListView, each row with an avatar, title, content and a button that
 * reports the row's notification and position to an OnSignCountListener. With no notifications it
 * returns a single BlankView row of its own view type. Rows are inflated once and reused through a
 * ViewHolderMain stored in the view's tag. add replaces the whole list and removeAll empties it,
 * and each is followed by a refresh.
 */
package net.fenrezo.xuelets.adapter;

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
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.ui.BlankView;
import net.fenrezo.xuelets.utils.UIUtils;

public class NotificationMainListAdapter extends BaseAdapter {

    private OnSignCountListener onSignCountListener;
    /**
     * Starts empty so getCount works before add is called; add then replaces it with the caller's
     * list object, so removeAll clears that same list.
     */
    private List<M_Notification> mNotifications = new LinkedList<>();

    public void setOnSignCountListener(OnSignCountListener onSignCountListener) {
        this.onSignCountListener = onSignCountListener;
    }

    public void add(List<M_Notification> notifications) {
        mNotifications = notifications;
        notifyDataSetChanged();
    }

    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // One placeholder row when empty, otherwise one row per notification.
        return mNotifications.size() == 0 ? 1 : mNotifications.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder is type 0 and notifications are type 1, which keeps recycled BlankViews
        // and notification rows apart. As a result, the getTag cast below only ever sees a
        // ViewHolderMain.
        return mNotifications.size() == 0 ? 0 : 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (mNotifications.size() == 0) {
            // 代表数据为空
            convertView = convertView == null
                    ? BlankView.create(UIUtils.getContext()).setData(R.mipmap.notification_empty_icon, "暂无通知")
                    : convertView;
        } else {
            ViewHolderMain viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolderMain();
                convertView = View.inflate(UIUtils.getContext(), R.layout.item_notification_main_list, null);
                viewHolder.ivheadnotificationmain = (ImageView) convertView.findViewById(R.id.iv_head_notification_main);
                viewHolder.tvtitlenotificationmain = (TextView) convertView.findViewById(R.id.tv_title_notification_main);
                viewHolder.tvcontent = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tvsignalreadyread = (Button) convertView.findViewById(R.id.tv_sign_alreadyread);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderMain) convertView.getTag();
            }

            final M_Notification m_notification = mNotifications.get(position);
            if (m_notification.getImg() != null) {
                ImageLoadManager.getInstance(UIUtils.getContext()).loadAvatarImage(viewHolder.ivheadnotificationmain, m_notification.getImg());
            } else {
                // Clears the image of a recycled row so it does not keep the previous
                // notification's avatar.
                viewHolder.ivheadnotificationmain.setImageDrawable(null);
            }
            viewHolder.tvtitlenotificationmain.setText(m_notification.getTitle());
            viewHolder.tvcontent.setText(m_notification.getContent());
            // A new listener is attached on each bind so it captures this row's notification and
            // position, not those of an earlier row that used the same view. The listener must be
            // set through setOnSignCountListener before the button is tapped.
            viewHolder.tvsignalreadyread.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSignCountListener.onSignClick(m_notification, position);
                }
            });


        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding skips findViewById.
     */
    static class ViewHolderMain {
        ImageView ivheadnotificationmain;
        TextView tvtitlenotificationmain;
        TextView tvcontent;
        Button tvsignalreadyread;
    }

    public interface OnSignCountListener {

        void onSignClick(M_Notification m_notification, int position);

    }
}
