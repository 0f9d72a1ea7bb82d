/*
 * Lists circle notifications with an avatar, title, content and a mark-as-read button, and shows a
 * single placeholder row with a no-work image and "暂无消息" when the list is empty. getCount,
 * getItemViewType and getView all branch on whether the list is empty, using view type 0 for the
 * placeholder and 1 for notification rows. Each row keeps its holder in the view tag, and button
 * taps are handed to the OnSignCountListener with the tapped notification and its position.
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

public class CircleMessageAdapter extends BaseAdapter {
    List<M_Notification> mNotifications = new LinkedList<>();
    Context context;
    OnSignCountListener onSignCountListener;

    public CircleMessageAdapter(Context con) {
        context = con;
    }

    /**
     * Appends to the current list and refreshes; after setDatas this appends to the caller's own
     * list, since that list is kept as is.
     */
    public void addDatas(List<M_Notification> datas) {
        mNotifications.addAll(datas);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder has a position; for example zero
        // notifications give a count of 1, while three give 3.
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
        // The type depends only on whether the list is empty, not on the position, so all rows
        // share one type at any moment.
        return mNotifications.size() == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ViewHolderMain vhm;
        BlankViewHolder vhb;
        if (type == 0) {
            // A recycled view is reused only if its tag is a BlankViewHolder; a notification row
            // passed in here is replaced by a newly inflated placeholder.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BlankViewHolder)) {
                vhb = new BlankViewHolder();
                convertView = vhb.bindView(context);
                convertView.setTag(vhb);
            } else {
                vhb = (BlankViewHolder) convertView.getTag();
            }
            vhb.setData(R.drawable.img_no_work, "暂无消息");
        } else {
            // The same check for notification rows, so a placeholder view is never rebound as a
            // notification.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolderMain)) {
                vhm = new ViewHolderMain();
                convertView = vhm.bindView();
                convertView.setTag(vhm);
            } else {
                vhm = (ViewHolderMain) convertView.getTag();
            }
            vhm.setData(position);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Clears the list in place, which also empties a list handed in through setDatas.
     */
    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    public void setDatas(List<M_Notification> datas) {
        // Keeps the given list itself rather than a copy, so later changes the caller makes to it
        // show up at the next refresh.
        mNotifications = datas;
        notifyDataSetChanged();
    }

    public void setOnSignCountListener(OnSignCountListener onSignCountListener) {
        this.onSignCountListener = onSignCountListener;
    }

    public interface OnSignCountListener {
        void onSignClick(M_Notification notification, int position);
    }

    class ViewHolderMain {

        ImageView ivheadnotificationmain;
        TextView tvtitlenotificationmain;
        TextView tvcontent;
        Button tvsignalreadyread;

        public View bindView() {
            View ll = View.inflate(context, R.layout.item_message_notification_main, null);
            ivheadnotificationmain = (ImageView) ll.findViewById(R.id.ivheadnotificationmain);
            tvtitlenotificationmain = (TextView) ll.findViewById(R.id.tvtitlenotificationmain);
            tvcontent = (TextView) ll.findViewById(R.id.tvcontent);
            tvsignalreadyread = (Button) ll.findViewById(R.id.tvsignalreadyread);
            return ll;
        }

        public void setData(final int position) {
            final M_Notification conversation = mNotifications.get(position);
            // With no image the avatar load is skipped and the reused view's avatar is cleared.
            if (conversation.getImg() != null) {
                ImageLoadManager.getInstance(context).loadAvatarImage(ivheadnotificationmain, conversation.getImg());
            } else {
                ivheadnotificationmain.setImageDrawable(null);
            }
            tvtitlenotificationmain.setText(conversation.getTitle());
            tvcontent.setText(conversation.getContent());
            tvsignalreadyread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onSignCountListener.onSignClick(conversation, position);

                }
            });
        }
    }
}
