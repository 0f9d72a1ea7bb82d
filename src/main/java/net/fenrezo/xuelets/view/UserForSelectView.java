/*
 * Renders one selectable user row with a check box, avatar, name and optional position title.
 * Tapping anywhere on the row flips the check box and reports the new state to the
 * UserForSelectViewListener. setChecked changes the state without notifying the listener. setData
 * fills the row from an M_User, and groupId is stored only for callers to read back.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_User;

public class UserForSelectView extends BaseLinearLayout {
    private UserForSelectView.UserForSelectViewListener listener;
    private M_User user;
    /**
     * Held only for getGroupId; nothing in this view reads it.
     */
    private String groupId;
    private CheckBox chk;
    private ImageView iv;
    private TextView tv;
    private View v_line;
    private TextView tv2;
    private View line;

    public UserForSelectView(Context context) {
        this(context, null);
    }

    public UserForSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserForSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserForSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static UserForSelectView create(Context context) {
        return new UserForSelectView(context);
    }

    private void init() {
        inflate(getContext(), R.layout.itemview_user_for_select, this);
        chk = bindView(R.id.chk);
        iv = bindView(R.id.iv);
        tv = bindView(R.id.tv);
        v_line = bindView(R.id.v_line);
        tv2 = bindView(R.id.tv2);
        line = bindView(R.id.line);
        // The whole row is its own click target, which is why onClick compares v with this.
        setOnClickListener(this);
    }

    public String getGroupId() {
        return groupId;
    }

    public M_User getUser() {
        return user;
    }

    public boolean isChecked() {
        return chk.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            // The listener receives the state after the flip, so a row that was unchecked reports
            // true.
            chk.setChecked(!chk.isChecked());
            if (listener != null) {
                listener.onCheckedChanged(this, chk.isChecked());
            }
        }
    }

    /**
     * Sets the state silently; the listener fires only for taps.
     */
    public UserForSelectView setChecked(boolean checked) {
        chk.setChecked(checked);
        return this;
    }

    /**
     * user must be non-null, since its fields are read at once.
     */
    public UserForSelectView setData(M_User user) {
        this.user = user;
        loadImage(iv, user.getUserhead());
        tv.setText(user.getUsername());

        // The position title and its v_line divider are shown together only when getPositionName
        // is non-empty, and both are hidden otherwise.
        if (!TextUtils.isEmpty(user.getPositionName())) {
            tv2.setText(user.getPositionName());
            tv2.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
        } else {
            tv2.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }
        return this;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public UserForSelectView setLineVisibility(int visibility) {
        line.setVisibility(visibility);
        return this;
    }

    public UserForSelectView setListener(UserForSelectView.UserForSelectViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface UserForSelectViewListener {
        void onCheckedChanged(UserForSelectView v, boolean checked);
    }
}
