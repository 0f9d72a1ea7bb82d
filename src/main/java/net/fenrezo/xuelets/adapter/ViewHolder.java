/*
 * Holds the views of one notification row, filled in and reused by SendNotificationAdapter.
 */
package net.fenrezo.xuelets.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    RelativeLayout rl_content;
    TextView tv_title;
    TextView tv_time;
    TextView tv_content;
    CheckBox cb_select;
    TextView tv_send_statte;
}
