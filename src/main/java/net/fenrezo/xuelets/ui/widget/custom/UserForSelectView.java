/*
 * Shows one selectable user row: avatar, name, an optional position name and a checkbox. A tap
 * anywhere on the row flips the checkbox and reports the new state to an optional listener, while
 * setChecked changes the state without any report. The row also carries a group id that is only
 * stored and returned, so callers can tell rows apart later.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_User;

public class UserForSelectView extends BaseLinearLayout {

	private CheckBox chk;
	private ImageView iv;
	private TextView tv;
    private TextView tv2;
	private View line;
    private View v_line;

	private M_User user;
    private String groupId;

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
		inflate(getContext(), R.layout.item_user_for_select, this);
		
		// bindView, from BaseLinearLayout, looks up the children of the item_user_for_select
		// layout inflated above.
		chk = bindView(R.id.chk);
		iv = bindView(R.id.iv);
		tv = bindView(R.id.tv);
        v_line = (View)bindView(R.id.v_line);
        tv2 = (TextView)bindView(R.id.tv2);
		line = bindView(R.id.line);
		
		// The whole row is the click target, handled in onClick below.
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
		// Only clicks on the row itself are handled; the checkbox is flipped before the listener
		// reads its state.
		if (v == this) {
			chk.setChecked(!chk.isChecked());
			
			if (listener != null) {
				listener.onCheckedChanged(this, chk.isChecked());
			}
		}
	}

	public UserForSelectView setChecked(boolean checked) {
		// Does not notify the listener, so selecting in code triggers no onCheckedChanged.
		chk.setChecked(checked);
		return this;
	}
	
	/**
	 * user must be non-null, since its fields are read at once.
	 */
	public UserForSelectView setData(M_User user) {
		this.user = user;
		
		ImageManager.bindImage(iv, user.getUserhead());
		tv.setText(user.getUsername());
        // The position text and its separator v_line are shown or hidden together.
        if(!TextUtils.isEmpty(user.getPositionName())){
            tv2.setText(user.getPositionName());
            tv2.setVisibility(VISIBLE);
            v_line.setVisibility(VISIBLE);
        } else {
            tv2.setVisibility(GONE);
            v_line.setVisibility(GONE);
        }

		
		return this;
	}

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Controls the divider line, which is separate from v_line.
     */
    public UserForSelectView setLineVisibility(int lineVisibility) {
		line.setVisibility(lineVisibility);
		return this;
	}
	
	private UserForSelectViewListener listener;

	public UserForSelectView setListener(UserForSelectViewListener listener) {
		this.listener = listener;
		return this;
	}

	public interface UserForSelectViewListener {
		void onCheckedChanged(UserForSelectView userView, boolean isChecked);
	}
}
