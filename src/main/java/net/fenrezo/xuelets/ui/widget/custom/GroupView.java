/*
 * Shows one group row with a name, an optional count and a checkbox, and reports checkbox and row
 * clicks to a listener. init inflates the layout through helpers of the base class and registers
 * the row for clicks. setData must be called before getUserIds, which walks the group's users.
 * setChecked changes the box without notifying the listener, while taps on the checkbox area do
 * notify it.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Group;
import net.fenrezo.android.common.login.model.M_User;

public class GroupView extends BaseLinearLayout {
    private View chk_click, line;
    private TextView tv;
    private TextView tv2;
    private CheckBox chk;
    private GroupViewListener listener;
    private M_Group group;

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static GroupView create(Context context) {
        return new GroupView(context);
    }

    private void init() {
        inflate(getContext(), R.layout.item_group, this);
        chk = bindView(R.id.chk);
        tv = bindView(R.id.tv);
        tv2 = bindView(R.id.tv2);
        line = bindView(R.id.line);
        chk_click = bindViewWithClick(R.id.chk_click);

        setOnClickListener(this);
    }

    public M_Group getGroup() {
        return group;
    }

    /**
     * group is null until setData runs, so this needs setData first. The ids keep the order of the
     * group's user list.
     */
    public List<String> getUserIds() {
        List<String> ret = new LinkedList<>();
        for (M_User u : group.getUsers()) {
            ret.add(u.getUserid());
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (chk_click == v) {
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        } else if (this == v) {
            if (listener != null) {
                listener.onGroupClick(this);
            }
        }
    }

    /**
     * Only the box changes; the listener is not called, so code that restores saved state does not
     * fire events.
     */
    public GroupView setChecked(boolean isChecked) {
        chk.setChecked(isChecked);
        return this;
    }

    /**
     * grp must be non-null. Only the group name is shown; tv2 is filled separately through setNum.
     */
    public GroupView setData(M_Group grp) {
        group = grp;
        tv.setText(grp.getGroupname());
        return this;
    }

    public GroupView setLineVisibility(int visibility) {
        line.setVisibility(visibility);
        return this;
    }

    public GroupView setListener(GroupViewListener listener) {
        this.listener = listener;
        return this;
    }
    /**
     * Positive counts are shown as digits, for example 3 becomes "3"; zero or negative counts
     * clear the text.
     */
    public void setNum(int num) {
        if (num>0) {
            tv2.setText(num+"");
        }else {
            tv2.setText("");
        }
    }
    public interface GroupViewListener {
        void onCheckedChanged(GroupView groupView, boolean isChecked);

        void onGroupClick(GroupView groupView);
    }
}
