/*
 * Lists notifications with a title, time, content, a sent-state label and an optional checkbox.
 * When the list is empty it shows a single blank placeholder row. Two view types keep the
 * placeholder and the notification rows from being recycled into each other. Checking a row writes
 * to the M_Notification model and calls OnCheckCountListener. setHide switches the checkbox column
 * and the content margin.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.ui.BlankView;
import net.fenrezo.xuelets.utils.UIUtils;

public class SendNotificationAdapter extends BaseAdapter {
    /**
     * Starts empty, so the placeholder row shows until addAll is called.
     */
    private List<M_Notification> mNotifications = new LinkedList<>();

    /**
     * Keeps the given list itself rather than copying it, so removeAll later clears that same
     * list.
     */
    public void addAll(List<M_Notification> pNotifications) {
        this.mNotifications = pNotifications;
        notifyDataSetChanged();
    }

    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the blank placeholder and type 1 is a notification row, matching
        // getViewTypeCount's 2.
        return mNotifications.size() == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // Returns 1 when empty so the list still draws the placeholder row.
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

    private boolean isHideSend;

    /**
     * Does not call notifyDataSetChanged, so the new value applies to rows drawn afterwards.
     */
    public void setHide(boolean isHideSend) {
        this.isHideSend = isHideSend;
    }

    private OnCheckCountListener onCheckCountListener;

    public void setOnCheckCountListener(OnCheckCountListener pOnCheckCountListener) {
        onCheckCountListener = pOnCheckCountListener;
    }

    public static Map<Integer, Boolean> contentMap = new HashMap<>();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A convertView passed in here can only be the placeholder, because of the view types, so
        // it is reused as it is.
        if (mNotifications.size() == 0) {
            convertView = convertView == null ? BlankView.create(UIUtils.getContext()).setData(R
                    .mipmap.notification_empty_icon, "暂无通知") : convertView;
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(UIUtils.getContext(), R.layout
                        .item_sendnotification_list, null);
                viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder.tv_send_statte = (TextView) convertView.findViewById(R.id.tv_send_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final M_Notification m_notification = mNotifications.get(position);
            viewHolder.tv_title.setText(m_notification.getTitle());
            viewHolder.tv_time.setText(m_notification.dateFormatString());
            viewHolder.tv_content.setText(m_notification.getContent());

            // The sent-state label shows only for state 1.
            if (m_notification.getState() == 1) {
                viewHolder.tv_send_statte.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_send_statte.setVisibility(View.GONE);
            }

            // Detaches the old listener first. Otherwise a recycled row's setChecked would fire a
            // listener still tied to an earlier notification.
            viewHolder.cb_select.setOnCheckedChangeListener(null);
            viewHolder.cb_select.setChecked(m_notification.isChecked());
            viewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    m_notification.setIsChecked(isChecked);
                    // Needs a listener set before the user toggles a row, because it is called
                    // without a null check.
                    onCheckCountListener.onCheckChange(m_notification, position);
                }
            });

            // true shows the checkbox and shifts the content to a 30 dp left margin. false hides
            // it and uses 15 dp.
            if (isHideSend) {
                viewHolder.cb_select.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewHolder
                        .rl_content.getLayoutParams();
                lp2.leftMargin = UIUtils.dip2px(30);
            } else {
                viewHolder.cb_select.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewHolder
                        .rl_content.getLayoutParams();
                lp2.leftMargin = UIUtils.dip2px(15);
            }
        }
        return convertView;
    }

    public interface OnCheckCountListener {
        void onCheckChange(M_Notification m_notification, int position);
    }
}
