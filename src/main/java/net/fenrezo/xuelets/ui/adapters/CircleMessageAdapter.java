/*
 * Backs a ListView of notifications and shows one placeholder row with an empty-state icon and
 * text when there are none. getCount, getItemViewType and getView all branch on whether the list
 * is empty, so the placeholder and notification rows use separate view types, and a recycled view
 * is reused only when its tag holds the matching holder class. Taps on a row's sign label go to
 * the listener set with setOnSignCountListener, together with the notification and its position.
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

public class CircleMessageAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty so the placeholder shows until data arrives; setDatas swaps in the caller's
     * list itself, so later addDatas and removeAll calls change that caller's list.
     */
    private List<M_Notification> mNotifications = new LinkedList<>();

    public interface OnSignCountListener {
        void onSignClick(M_Notification notice, int position);
    }

    private OnSignCountListener onSignCountListener;

    public CircleMessageAdapter(Context context) {
        this.context = context;
    }

    public void addDatas(List<M_Notification> list) {
        mNotifications.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the placeholder.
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
        // Type 0 is the placeholder and type 1 a notification; the type depends only on emptiness,
        // so all rows share the same one at any moment.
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
            // The tag class check stops a recycled notification view from being reused as the
            // placeholder, and the other branch does the same in reverse.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BlankViewHolder) {
                holder = (BlankViewHolder) convertView.getTag();
            } else {
                holder = new BlankViewHolder();
                convertView = holder.bindView(context);
                convertView.setTag(holder);
            }
            // The placeholder text "暂无消息" means no messages yet.
            holder.setData(R.mipmap.notification_empty_icon, "暂无消息");
        } else {
            ViewHolderMain holder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolderMain) {
                holder = (ViewHolderMain) convertView.getTag();
            } else {
                holder = new ViewHolderMain();
                convertView = holder.bindView();
                convertView.setTag(holder);
            }
            holder.setData(position);
        }
        return convertView;
    }

    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    public void setDatas(List<M_Notification> mNotifications) {
        this.mNotifications = mNotifications;
        notifyDataSetChanged();
    }

    public void setOnSignCountListener(OnSignCountListener onSignCountListener) {
        this.onSignCountListener = onSignCountListener;
    }

    private class ViewHolderMain {
        ImageView ivheadnotificationmain;
        TextView tvtitlenotificationmain;
        TextView tvcontent;
        TextView tvsignalreadyread;

        public View bindView() {
            View view = View.inflate(context, R.layout.item_notification_main_list, null);

            ivheadnotificationmain = (ImageView) view.findViewById(R.id.iv_head_notification_main);
            tvtitlenotificationmain = (TextView) view.findViewById(R.id.tv_title_notification_main);
            tvcontent = (TextView) view.findViewById(R.id.tv_content);
            tvsignalreadyread = (TextView) view.findViewById(R.id.tv_sign_alreadyread);
            return view;

        }

        public void setData(final int position) {
            final M_Notification m_notification = mNotifications.get(position);
            // A null image clears the drawable so a recycled row does not keep the previous
            // notification's picture.
            if (m_notification.getImg() != null) {
                ImageManager.bindImage(ivheadnotificationmain, m_notification.getImg());
            } else {
                ivheadnotificationmain.setImageDrawable(null);
            }

            tvtitlenotificationmain.setText(m_notification.getTitle());
            tvcontent.setText(m_notification.getContent());
            // The listener field is read when the tap happens, so it must be set before the user
            // taps; the position passed is the one this row was bound at.
            tvsignalreadyread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSignCountListener.onSignClick(m_notification, position);
                }
            });
        }
    }
}
