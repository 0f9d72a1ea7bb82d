/*
 * Shows one selectable user row with an avatar, a name, an optional position label and a check
 * box. The view is inflated by create and then filled by setData, which first binds the child
 * views through the inherited bindView and registers a click handler on the whole row. A row tap
 * toggles the check box and reports the new state to the listener, while setChecked changes the
 * box without notifying it. A group id is stored for callers and not read inside the view.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_User;

public class UserForSelectView extends BaseLinearLayout {

    public UserForSelectView(Context context) {
        super(context);
    }

    public UserForSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserForSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static UserForSelectView create(Context context) {
        // No setData call happens here, so the child fields stay null until the caller calls
        // setData.
        return (UserForSelectView) LayoutInflater.from(context).inflate(R.layout.item_user_for_select, null);
    }

    protected String groupId;
    protected CheckBox chk;
    protected ImageView iv;
    protected TextView tv;
    protected View v_line;
    protected TextView tv2;
    protected View line;

    protected void init() {
        chk = bindView(R.id.chk);
        iv = bindView(R.id.iv);
        tv = bindView(R.id.tv);
        v_line = bindView(R.id.v_line);
        tv2 = bindView(R.id.tv2);
        line = bindView(R.id.line);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the row itself toggle the box, and the listener receives the state after
        // the flip, e.g. true when the box was unchecked.
        if (v == this) {
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        }
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    protected M_User user;

    public M_User getUser() {
        return user;
    }

    public UserForSelectView setData(M_User user) {
        init();
        this.user = user;
        // The user must not be null, since its fields are read without a check.
        loadImage("head", iv, user.getUserhead());
        tv.setText(user.getUsername());
        // A null or empty position hides both the label and its separator line, so the two share
        // visibility.
        if (!TextUtils.isEmpty(user.getPositionName())) {
            tv2.setText(user.getPositionName());
            tv2.setVisibility(VISIBLE);
            v_line.setVisibility(VISIBLE);
        }
        else {
            tv2.setVisibility(GONE);
            v_line.setVisibility(GONE);
        }
        return this;
    }

    public UserForSelectView setLineVisibility(int visibility)  {
        line.setVisibility(visibility);
        return this;
    }

    public boolean isChecked() {
        return chk.isChecked();
    }

    /**
     * Unlike a row tap, this does not call the listener.
     */
    public UserForSelectView setChecked(boolean check) {
        chk.setChecked(check);
        return this;
    }

    protected UserForSelectViewListener listener;

    public UserForSelectView setListener(UserForSelectViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface UserForSelectViewListener {
        void onCheckedChanged(UserForSelectView v, boolean checked);
    }
}
