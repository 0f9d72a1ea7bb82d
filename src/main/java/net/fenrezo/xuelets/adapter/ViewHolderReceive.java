/*
 * Package-private holder for a row with icon, title, time, content, checkbox and content layout.
 */
package net.fenrezo.xuelets.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolderReceive {
    ImageView iv_icon;
    TextView tv_title;
    TextView tv_time;
    TextView tv_content;
    CheckBox cb_select;
    RelativeLayout rl_content;
}
