/*
 * A list row for a course group, showing its name, a checkbox and a count. create only inflates
 * the layout, so setData must be called next: it binds the views before any other method uses
 * them. Tapping the chk_click area flips the checkbox and reports the new state, while tapping
 * elsewhere on the row reports a group click instead, both through GroupViewListener.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Group;
import net.fenrezo.android.common.login.model.M_User;

/**
 * 课程组Group Item
 */
public class GroupView extends BaseLinearLayout {
    protected CheckBox chk;
    protected TextView tv;
    protected TextView tv2;
    protected View line;
    /**
     * Separate tap target for toggling the checkbox, so that tapping the rest of the row opens the
     * group instead.
     */
    protected View chk_click;

    protected M_Group group;
    protected GroupViewListener listener;

    public GroupView(Context context) {
        super(context);
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroupView(Context context, AttributeSet attrs,
                     int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static GroupView create(Context context) {
        return (GroupView) LayoutInflater.from(context).inflate(R.layout.item_group, null);
    }

    protected void init() {
        chk = (CheckBox) bindView(R.id.chk);
        tv = (TextView) bindView(R.id.tv);
        tv2 = (TextView) bindView(R.id.tv2);
        line = bindView(R.id.line);
        chk_click = bindViewWithClick(R.id.chk_click);
        setOnClickListener(this);
    }


    public M_Group getGroup() {
        return group;
    }

    public GroupView setData(M_Group group) {
        init();
        this.group = group;
        // group must be non-null here, since its name is read without a check.
        tv.setText(group.getGroupname());
        return this;
    }

    /**
     * Builds the ids in the order the group lists its users; the group and its user list must both
     * be non-null.
     */
    public List<String> getUserIds() {
        List<String> ids = new LinkedList<String>();
        for (M_User user : group.getUsers()) {
            ids.add(user.getUserid());
        }
        return ids;
    }

    @Override
    public void onClick(final View v) {
        if (v == chk_click) {
            // The checkbox is flipped here by hand, and the listener receives the state after the
            // flip.
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        } else if (v == this) {
            if (listener != null) {
                listener.onGroupClick(this);
            }
        }
    }

    /**
     * Unlike a tap on chk_click, this sets the state without notifying the listener.
     */
    public GroupView setChecked(boolean chk) {
        this.chk.setChecked(chk);
        return this;
    }

    public void setNum(int num) {
        // Zero or negative counts show an empty label, so 0 is never displayed, while 3 shows "3".
        if (num > 0) {
            tv2.setText(num + "");
        } else {
            tv2.setText("");
        }
    }


    public GroupView setLineVisibility(int vis) {
        line.setVisibility(vis);
        return this;
    }

    public GroupView setListener(GroupViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface GroupViewListener {
        void onGroupClick(GroupView groupView);

        void onCheckedChanged(GroupView groupView, boolean isChecked);
    }

}
