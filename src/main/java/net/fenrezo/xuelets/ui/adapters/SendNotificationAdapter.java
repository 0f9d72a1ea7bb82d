/*
 * Backs a ListView of notifications and shows a single placeholder row when the list is empty.
 * getCount, getItemViewType and getView all branch on whether the list is empty, so the
 * placeholder sits at position 0 with view type 0 and notification rows use type 1. Each row's
 * checkbox writes its state into the notification and reports it to the OnCheckCountListener.
 * setHide decides whether checkboxes show and how far row content is indented.
 */
package net.fenrezo.xuelets.ui.adapters;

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
     * Starts empty so counting works before addAll, which then swaps in the caller's list object
     * itself.
     */
    private List<M_Notification> mNotifications = new LinkedList<>();
    private Context context;
    private OnCheckCountListener onCheckCountListener;
    private boolean isHideSend;      //是否显示checkbox和已发送

    public SendNotificationAdapter(Context context) {
        this.context = context;
    }

    public void addAll(List<M_Notification> models) {
        mNotifications = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row for the placeholder, so 0 notifications give a count
        // of 1 and 5 give 5.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mNotifications.size() == 0) {
            BlankViewHolder blankViewHolder;
            // A recycled view is reused only if its tag is the placeholder holder. A view from a
            // notification row is not reused here; a new placeholder is inflated and tagged
            // instead.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof BlankViewHolder) {
                blankViewHolder = (BlankViewHolder) convertView.getTag();
            } else {
                blankViewHolder = new BlankViewHolder();
                convertView = blankViewHolder.bindView(context);
                convertView.setTag(blankViewHolder);
            }
            blankViewHolder.setData(R.mipmap.notification_empty_icon, "暂无通知");
        } else {
            ViewHolder normalViewHolder;
            // Same check for notification rows, so a placeholder view is replaced rather than cast
            // to the wrong holder.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                normalViewHolder = (ViewHolder) convertView.getTag();
            } else {
                normalViewHolder = new ViewHolder();
                convertView = normalViewHolder.bindView();
                convertView.setTag(normalViewHolder);
            }
            normalViewHolder.setData(position);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void removeAll() {
        // Clears the held list in place, so the list object given to addAll is emptied too and the
        // placeholder row appears.
        mNotifications.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged, so rows already shown keep
     * their old layout until they are bound again.
     */
    public void setHide(boolean isHide) {
        isHideSend = isHide;
    }

    public void setOnCheckCountListener(OnCheckCountListener onCheckCountListener) {
        this.onCheckCountListener = onCheckCountListener;
    }


    private class ViewHolder {

        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView tv_send_statte;
        CheckBox cb_select;
        RelativeLayout rl_content;

        public View bindView() {
            View view = View.inflate(context, R.layout.item_sendnotification_list, null);
            rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            cb_select = (CheckBox) view.findViewById(R.id.cb_select);
            tv_send_statte = (TextView) view.findViewById(R.id.tv_send_state);
            return view;
        }

        public void setData(final int position) {
            final M_Notification m_notification = mNotifications.get(position);
            tv_title.setText(m_notification.getTitle());
            tv_time.setText(m_notification.dateFormatString());
            tv_content.setText(m_notification.getContent());
            // State 1 shows the sent label and any other state hides it, which resets a label left
            // on a recycled row.
            if (m_notification.getState() == 1) {
                tv_send_statte.setVisibility(View.VISIBLE);
            } else {
                tv_send_statte.setVisibility(View.GONE);
            }
            // Removing the old listener first stops setChecked on a recycled row from firing the
            // previous row's listener and marking the wrong notification.
            cb_select.setOnCheckedChangeListener(null);
            cb_select.setChecked(m_notification.isChecked());
            cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    m_notification.setIsChecked(isChecked);
                    onCheckCountListener.onCheckChange(m_notification, position);
                }
            });
            // With the flag set, the checkbox shows and the content's left margin is dip2px(30).
            // Otherwise the box is hidden and the margin is dip2px(15).
            if (isHideSend) {
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(30);

                cb_select.setVisibility(View.VISIBLE);
            } else {
                cb_select.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) rl_content.getLayoutParams()).leftMargin = DisplayUtil.dip2px(15);
            }
        }

    }

    /**
     * Called after a toggle, once the notification's checked flag is updated, with the position
     * the row was bound at.
     */
    public interface OnCheckCountListener {
        void onCheckChange(M_Notification m_notification, int position);
    }

}
