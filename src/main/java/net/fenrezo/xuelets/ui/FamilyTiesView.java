/*
 * Shows one relative link: avatar, relation name, the relative's user name and the invitation
 * state. setData binds an M_FamilyTies and uses its status code to pick which of the name,
 * inviting and refused labels is visible. Taps on the whole row go to the FamilyTiesViewListener.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

public class FamilyTiesView extends BaseLinearLayout {

	public static FamilyTiesView create(Context context) {
		// Inflated with no parent; setData must be called before use, since init, which finds the
		// child views, runs only from there.
		return (FamilyTiesView) LayoutInflater.from(context).inflate(R.layout.item_relative, null);
	}

	public FamilyTiesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public FamilyTiesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FamilyTiesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FamilyTiesView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the row itself are forwarded, and only while a listener is set.
		if (v == this && listener != null) {
			listener.onClick(this);
		}
	}

	public interface FamilyTiesViewListener {
		void onClick(FamilyTiesView familyTiesView);
	}

	protected ImageView head;
	protected TextView relative_name, user_name, inviting, invite_refused;

	protected void init() {
		head = bindView(R.id.head);
		relative_name = bindView(R.id.relative_name);
		user_name = bindView(R.id.user_name);
		inviting = bindView(R.id.status_inviting);
		invite_refused = bindView(R.id.status_invite_refused);
		setOnClickListener(this);
	}

	protected M_FamilyTies familyTies;

	public M_FamilyTies getFamilyTies() {
		return familyTies;
	}

	public FamilyTiesView setData(M_FamilyTies relative) {
		// Passing the object already shown does nothing; any other value must be non-null, since
		// its fields are read right away.
		if (relative != this.familyTies) {
			this.familyTies = relative;
			init();
			loadImage("head", this.head, relative.getUserHead());
			relative_name.setText(relative.getRelativeName());
			user_name.setText(relative.getUserName());
			// Status "1" shows the user name, "2" the refused label and "3" the inviting label;
			// any other code leaves the three visibilities as the layout or the previous binding
			// left them.
			if ("1".equals(relative.getStatus())){//成功
				user_name.setVisibility(VISIBLE);
				inviting.setVisibility(GONE);
				invite_refused.setVisibility(GONE);
			}else if ("2".equals(relative.getStatus())){//拒绝
				user_name.setVisibility(GONE);
				inviting.setVisibility(GONE);
				invite_refused.setVisibility(VISIBLE);
			}else if ("3".equals(relative.getStatus())){	//进行中
				user_name.setVisibility(GONE);
				inviting.setVisibility(VISIBLE);
				invite_refused.setVisibility(GONE);

			}
		}
		return this;
	}

	protected FamilyTiesViewListener listener;

	public FamilyTiesView setListener(FamilyTiesViewListener listener) {
		this.listener = listener;
		return this;
	}
}
