/*
 * Feeds a list view with sent notifications, and shows one placeholder row reading "暂无通知" when
 * there are none. getView picks a placeholder holder or a row holder depending on whether the list
 * is empty. Each row holder binds one notification and marks it sent or not through
 * tv_send_statte. Row checkboxes write back into the notification and report to
 * OnCheckCountListener, and setHide decides whether rows show them.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Notification;

public class SendNotificationAdapter extends BaseAdapter {
    /**
     * After addAll this is the caller's own list, not a copy, so removeAll empties the caller's
     * list too.
     */
    List<M_Notification> mNotifications = new LinkedList<>();
    boolean isHideSend;
    Context context;

    public SendNotificationAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<M_Notification> collection) {
        this.mNotifications = collection;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNotifications.size() == 0 ? 1 : mNotifications.size();//为0显示空白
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
        // Type 0 is the placeholder and type 1 a notification row. getViewTypeCount returns 2 so
        // the list keeps separate recycle pools for the two kinds.
        return (mNotifications.size() == 0) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (mNotifications.size() == 0) {
            BlankViewHolder blankViewHolder;
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BlankViewHolder) {
                blankViewHolder = (BlankViewHolder) convertView.getTag();
            } else {
                blankViewHolder = new BlankViewHolder();
                rootView = blankViewHolder.bindView(context);
                rootView.setTag(blankViewHolder);
            }
            blankViewHolder.setData(R.drawable.blank_notice, "暂无通知");
        } else {
            ViewHolder viewHolder;
            // Checking the tag's type keeps a placeholder view from being reused as a notification
            // row; otherwise a new row is inflated.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                rootView = viewHolder.bindView();
                rootView.setTag(viewHolder);
            }
            viewHolder.setData(position);
        }
        return rootView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches one sent-notification row's child views, including the send-state label.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        RelativeLayout rl_content;
        CheckBox cb_select;
        TextView tv_send_statte;//发送状态

        public View bindView() {
            View contentView = View.inflate(context, R.layout.item_notification_send, null);
            rl_content = (RelativeLayout) contentView.findViewById(R.id.rl_notification_content);
            tv_title = (TextView) contentView.findViewById(R.id.tv_notification_title);
            tv_time = (TextView) contentView.findViewById(R.id.tv_notification_time);
            tv_content = (TextView) contentView.findViewById(R.id.tv_notification_content);
            cb_select = (CheckBox) contentView.findViewById(R.id.cb_select);
            tv_send_statte = (TextView) contentView.findViewById(R.id.tv_send_statte);
            return contentView;
        }

        public void setData(final int position) {
            final M_Notification mNotification = mNotifications.get(position);
            tv_title.setText(mNotification.getTitle());
            tv_time.setText(mNotification.dateFormatString());
            tv_content.setText(mNotification.getContent());
            // The label shows only when state equals 1; any other value hides it, so a recycled
            // row does not keep a visible label.
            if (mNotification.getState() == 1) {
                tv_send_statte.setVisibility(View.VISIBLE);
            } else {
                tv_send_statte.setVisibility(View.GONE);
            }
            // The old listener is removed first so that setChecked on a recycled row does not
            // write into the notification the row showed before.
            cb_select.setOnCheckedChangeListener(null);
            cb_select.setChecked(mNotification.isChecked());
            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mNotification.setIsChecked(isChecked);
                    // Called without a null check, so a listener must be set before any checkbox
                    // can be toggled.
                    onCheckCountListener.onCheckChange(mNotification, position);
                }
            });
            // When true, the checkbox shows and the content margin grows from dip2px(15) to
            // dip2px(30) to make room for it.
            if (isHideSend) {
                cb_select.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(30);
            } else {
                cb_select.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(15);
            }
        }
    }

    public void removeAll() {
        mNotifications.clear();
        notifyDataSetChanged();
    }

    /**
     * Changes no visible row by itself; the caller must call notifyDataSetChanged for rows to
     * rebind with the new setting.
     */
    public void setHide(boolean hide) {
        this.isHideSend = hide;
    }

    OnCheckCountListener onCheckCountListener;

    public interface OnCheckCountListener {
        void onCheckChange(M_Notification mNotification, int position);
    }

    public void setOnCheckCountListener(OnCheckCountListener onCheckCountListener) {
        this.onCheckCountListener = onCheckCountListener;
    }
}
