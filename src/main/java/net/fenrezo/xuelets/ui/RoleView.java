/*
 * Shows one M_User as a row. The row holds the name, duty name and relative name in three text
 * views, an avatar loaded through ImageLoadManager, and a select mark and divider whose visibility
 * callers set. create inflates item_role and binds the user. setData runs init to find the
 * children before filling them, and the setters return this for chaining. A click anywhere on the
 * row goes to the RoleViewListener if one is set.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_User;

public class RoleView extends LinearLayout implements View.OnClickListener {

	private Context				context;

	protected M_User			user;
	protected ImageView			head;
	protected TextView			tv1;
	protected TextView			tv2;
	protected TextView			tv3;
	protected ImageView			select;
	protected View				line;
	protected RoleViewListener	listener;

	/**
	 * setData runs before the context field is reassigned here; by then the field already holds
	 * the context the inflation constructor received.
	 */
	public static RoleView create(Context context, M_User user) {
		RoleView view = (RoleView) LayoutInflater.from(context).inflate(R.layout.item_role, null);
		view.setData(user);
		view.context = context;
		return view;
	}

	public RoleView(Context context) {
		super(context);
		this.context = context;
	}

	public RoleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RoleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RoleView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	protected void init() {
		head = (ImageView) findViewById(R.id.head);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		select = (ImageView) findViewById(R.id.select);
		line = findViewById(R.id.line);
		setOnClickListener(this);
	}

	public M_User getUser() {
		return user;
	}

	/**
	 * user must be non-null, since its getters are called without a check. Each call looks up the
	 * children again.
	 */
	public RoleView setData(M_User user) {
		this.user = user;
		init();
		tv1.setText(user.getUsername());
		tv2.setText(user.getDutyname());
		tv3.setText(user.getRelativename());
		ImageLoadManager.getInstance(context).loadAvatarImage(head, user.getUserhead());
		return this;
	}

	/**
	 * Takes a View visibility constant; setData must have run first so that line is bound.
	 */
	public RoleView setLineVisibility(int visibility) {
		line.setVisibility(visibility);
		return this;
	}

	/**
	 * Takes a View visibility constant; select must be bound by an earlier setData.
	 */
	public RoleView setSelectVisibility(int visibility) {
		select.setVisibility(visibility);
		return this;
	}

	public RoleView setListener(RoleViewListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(this);
		}
	}

	public interface RoleViewListener {
		abstract void onClick(RoleView roleView);
	}
}
