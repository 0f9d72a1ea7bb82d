package net.fenrezo.xuelets.assignhomework.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Widget references for the fragment's layout. initViews fills it once and stores it in the root
 * view's tag, so later calls reuse it instead of looking up every view again.
 */
class ViewHolder {
    LinearLayout ll_title;

    ImageButton back;
    TextView title;
    ImageButton send;
    ScrollView scrollView;
    EditText demand;
    View demand_line;
    TextView count;
    ImageButton record;
    TextView record_time;
    ImageButton record_delete;
    ImageView record_status;
    RelativeLayout rl_resources;
    TextView add_resource;
    GridView resources;
    LinearLayout ll_time;
    TextView time;
    LinearLayout ll_deadline;
    RadioButton deadline_1;
    RadioButton deadline_3;
    RadioButton deadline_5;
    LinearLayout ll_type;
    RadioButton speak;
    RadioButton listen;
    TextView select_all;
    TextView cancel_all;
    GridView classes;
    TextView call_other;
    TextView show_answer;

    final XLAssignHomeworkFragment fragment;

    ViewHolder(XLAssignHomeworkFragment fragment){
        this.fragment = fragment;
    }
}
