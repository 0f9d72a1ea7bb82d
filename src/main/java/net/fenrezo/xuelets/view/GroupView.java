/*
 * Shows one group as a row with a name, an optional count and a checkbox, and passes taps to a
 * GroupViewListener. A tap on the chk_click area flips the checkbox and reports the new state. A
 * tap on the row itself reports a group click instead. setChecked changes the box without any
 * callback.
 */
package net.fenrezo.xuelets.view;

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
	private CheckBox chk;
	private View line;
	private View chk_click;
	private TextView tv;
	private TextView tv2;
	private M_Group group;
	private GroupViewListener listener;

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
		inflate(getContext(), R.layout.item_group_for_yun, this);
		chk = (CheckBox) bindView(R.id.top_nav_left);
		tv = (TextView) bindView(R.id.iv_video_circle_of_friends_time);
		tv2 = (TextView) bindView(R.id.iv_video_circle_of_friends_people);
		line = (View) bindView(R.id.divider_left);
		chk_click = bindViewWithClick(R.id.layout_group_class_table);
		setOnClickListener(this);
	}

	public M_Group getGroup() {
		return group;
	}

	/**
	 * setData must have been called first, since this reads the stored group. The ids keep the
	 * order of group.getUsers().
	 */
	public List<String> getUserIds() {
		List<String> ids = new LinkedList<String>();
		for (M_User user : group.getUsers()) {
			ids.add(user.getUserid());
		}
		return ids;
	}

	@Override
	public void onClick(View v) {
		// The box is flipped here by hand, so the state passed to the listener is the one after
		// the tap.
		if (v == chk_click) {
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

	public GroupView setChecked(boolean checked) {
		chk.setChecked(checked);
		return this;
	}

	/**
	 * group must not be null. Only the name is shown here; the count comes from setNum.
	 */
	public GroupView setData(M_Group group) {
		this.group = group;
		tv.setText(group.getGroupname());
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
	 * For 3 the text becomes "3". Zero or a negative number clears the text instead of showing 0.
	 */
	public void setNum(int num) {
		if (num > 0) {
			tv2.setText(num + "");
		} else {
			tv2.setText("");
		}
	}

	public interface GroupViewListener {

		void onCheckedChanged(GroupView groupView, boolean checked);

		void onGroupClick(GroupView groupView);

	}
}
