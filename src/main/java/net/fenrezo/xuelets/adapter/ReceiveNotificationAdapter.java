/*
 * Lists received notifications with a title, formatted time, content, icon and selection checkbox,
 * and shows one BlankView row when the list is empty. Each checkbox writes its state into the
 * row's M_Notification and then tells an OnCheckCountListener which notification and position
 * changed. setHide switches between a mode that shows the checkboxes with a wider left margin and
 * one that hides them. Rows are reused through the ViewHolderReceive kept in the view's tag.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Notification;
import net.fenrezo.xuelets.ui.BlankView;
import net.fenrezo.xuelets.utils.UIUtils;

public class ReceiveNotificationAdapter extends BaseAdapter {

    private OnCheckCountListener onCheckCountListener;

    /**
     * Replaced by the caller's list in add; removeAll clears that same list object.
     */
    List<M_Notification> mNotifications = new LinkedList<>();

    public void setOnCheckCountListener(OnCheckCountListener onCheckCountListener) {
        this.onCheckCountListener = onCheckCountListener;
    }

    public void add(List<M_Notification> notifications) {
        mNotifications = notifications;
        notifyDataSetChanged();
    }

    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }


    /**
     * When true, the checkboxes are shown. setHide only sets the flag, so the change applies to
     * rows bound after the next refresh.
     */
    private boolean isHideReceive = false;

    public static Map<Integer, Boolean> contentMap = new HashMap<>();

    public void setHide(boolean hideReceive) {
        this.isHideReceive = hideReceive;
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
        // Separate view types keep a recycled BlankView from being cast to ViewHolderReceive.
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
                    ? BlankView.create(UIUtils.getContext()).setData(R.mipmap.ic_danteng_6, "暂无通知")
                    : convertView;
        } else {

            ViewHolderReceive viewHolder;

            if (convertView == null) {

                viewHolder = new ViewHolderReceive();
                convertView = View.inflate(UIUtils.getContext(), R.layout.item_receivenotification_list, null);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_receive_head_icon);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderReceive) convertView.getTag();
            }

            final M_Notification m_notification = mNotifications.get(position);

            viewHolder.tv_title.setText(m_notification.getTitle());
            viewHolder.tv_time.setText(m_notification.dateFormatString());
            viewHolder.tv_content.setText(m_notification.getContent());
            ImageLoadManager.getInstance(UIUtils.getContext()).loadImage(viewHolder.iv_icon, m_notification.getImg());
            // The old listener is removed first. Otherwise, setChecked on a recycled row would
            // fire the listener from its previous notification and mark that notification instead.
            viewHolder.cb_select.setOnCheckedChangeListener(null);
            // The checked state lives on the notification rather than the view, so it survives
            // recycling.
            viewHolder.cb_select.setChecked(m_notification.isChecked());
            viewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The state is stored before the callback so the listener sees the updated
                    // notification. The listener must be set before a box is toggled.
                    m_notification.setIsChecked(isChecked);
                    onCheckCountListener.onCheckChange(m_notification, position);
                }
            });


            if (isHideReceive) {
                viewHolder.cb_select.setVisibility(View.VISIBLE);
                // The margin is edited in place on the existing params: 30dp with the checkbox
                // shown and 15dp without. Both branches set it because a recycled row may come
                // from the other mode.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.rl_content.getLayoutParams();
                lp.leftMargin = UIUtils.dip2px(30);
            } else {
                viewHolder.cb_select.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.rl_content.getLayoutParams();
                lp.leftMargin = UIUtils.dip2px(15);
            }

        }

        return convertView;
    }

    public interface OnCheckCountListener {

        void onCheckChange(M_Notification m_notification, int position);

    }
}
