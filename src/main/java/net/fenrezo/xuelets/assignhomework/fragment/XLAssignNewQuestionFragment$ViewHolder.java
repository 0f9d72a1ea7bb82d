package net.fenrezo.xuelets.assignhomework.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the view references for one root view. It is stored as that view's tag, so initViews can
 * reuse it on later calls.
 */
class XLAssignNewQuestionFragment$ViewHolder {
    TextView add_resource;
    ImageButton back;
    TextView count;
    EditText demand;
    View demand_line;
    LinearLayout ll_title;
    ImageButton record;
    ImageButton record_delete;
    ImageView record_status;
    TextView record_time;
    GridView resources;
    RelativeLayout rl_resources;
    Button save;
    TextView title;
    final XLAssignNewQuestionFragment fragment;

    XLAssignNewQuestionFragment$ViewHolder(XLAssignNewQuestionFragment fragment) {
        this.fragment = fragment;
    }
}
