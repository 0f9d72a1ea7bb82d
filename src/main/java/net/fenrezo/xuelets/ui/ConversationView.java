/*
 * Shows one conversation row: avatar, name, role text, last message, time, an unread dot and, for
 * notification items, an arrow. setData fills the row from an M_Conversation, then replaces name,
 * role, time and avatar with data from the user cached in IMContext. When no cached user exists,
 * it starts a Task_Base whose background and result callbacks are this view's own doInBackground
 * and onPostExecute. A lookup still pending from an earlier binding is cancelled first, and taps
 * on the whole row go to the ConversationViewListener.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.im.IMContext;
import net.fenrezo.xuelets.activity.im.model.RelativeInfo;
import net.fenrezo.xuelets.activity.im.model.UserInfo;
import net.fenrezo.xuelets.asynctask.Task_Base;
import net.fenrezo.xuelets.model.M_Conversation;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class ConversationView extends BaseLinearLayout implements Task_Base.TaskListener<String, String, UserInfo> {

	public static ConversationView create(Context context) {
		// Inflated with no parent, so the root of item_conversation must be a ConversationView or
		// the cast fails. setData must run before the line setters, since init assigns their
		// fields.
		return (ConversationView) LayoutInflater.from(context).inflate(R.layout.item_conversation, null);
	}

	protected ImageView head, point, arrow;
	protected TextView user_name, user_duty, content, time;
	protected View blank_bottom, line_top, line_bottom, line_bottom_last;

	public ConversationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ConversationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ConversationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConversationView(Context context) {
		super(context);
	}

	public interface ConversationViewListener {
		public void onClick(ConversationView view);
	}

	protected ConversationViewListener listener;

	@Override
	public void onClick(View v) {
		// Only taps on the row itself are reported, because init registers this view as its own
		// click listener; nothing happens while no listener is set.
		if (listener != null) {
			if (v == this) {
				listener.onClick(this);
			}
		}
	}

	protected void init() {
		head = bindView(R.id.head);
		point = bindView(R.id.point);
		user_name = bindView(R.id.user_name);
		user_duty = bindView(R.id.user_duty);
		content = bindView(R.id.content);
		time = bindView(R.id.time);
		arrow = bindView(R.id.arrow);
		line_top = bindView(R.id.line_top);
		line_bottom = bindView(R.id.line_bottom);
		line_bottom_last = bindView(R.id.line_bottom_last);
		blank_bottom = bindView(R.id.blank_bottom);
		setOnClickListener(this);
	}

	public M_Conversation getConversation() {
		return conversation;
	}

	protected M_Conversation conversation;

	protected String image_url = "";

	public ConversationView setData(M_Conversation conversation) {
		// The row is rebuilt only for a different conversation object, or for a notification
		// conversation even when the same object is passed again.
		if (this.conversation != conversation || (conversation != null && conversation.isNotify())) {
			init();
			this.conversation = conversation;
			// image_url keeps the last avatar URL requested, so the placeholder is shown only when
			// no avatar was requested yet or the URL changed, and re-binding the same head does
			// not blink; notification rows get the notify placeholder.
			if (TextUtils.isEmpty(image_url) || !image_url.equals(conversation.getHead())) {
				this.head.setImageResource(conversation.isNotify() ? R.mipmap.ic_notify_blank_im : R.mipmap.ic_head_blank_im);
			}
			// An avatar is requested only when both head URL and user name are present; otherwise
			// the placeholder stays.
			if (!TextUtils.isEmpty(conversation.getHead()) && !TextUtils.isEmpty(conversation.getUserName())) {
				this.image_url = conversation.getHead();
				loadImage("head", head, this.conversation.getHead());

			}
			user_name.setText(conversation.getUserName());
			point.setVisibility(conversation.hasNew() ? View.VISIBLE : View.GONE);
			user_duty.setText("");
			content.setText(conversation.getContent());
			// Notification rows never show the time, and a time of 0 means none; otherwise the
			// millisecond value is formatted as yyyy-MM-dd HH:mm before DatetimeUtils turns it
			// into display text.
			if (!conversation.isNotify() && conversation.getTime() != 0) {
				time.setVisibility(View.VISIBLE);
				time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", conversation.getTime())));
			} else {
				time.setVisibility(View.GONE);
			}
			if (conversation.isNotify()) {
				arrow.setVisibility(View.VISIBLE);
			} else {
				arrow.setVisibility(View.GONE);
			}
			// A lookup still running for a previous conversation is cancelled, so its late result
			// cannot overwrite the name and avatar of the row now shown.
			if (task_loadUser != null && !task_loadUser.isCancelled()) {
				task_loadUser.cancel(true);
			}
			if (!TextUtils.isEmpty(conversation.getUserId())) {
				UserInfo userInfo = IMContext.getInstance().getUserInfoById(conversation.getUserId());
				if (userInfo != null) {
					user_name.setText(userInfo.getName());
					// Role text is taken in order from the conversation's duty name, the user's
					// duty, then the relation name of the first relative linking this user and the
					// logged-in user; if all are empty the role line stays empty.
					String duty = conversation.getDutyName();
					if (TextUtils.isEmpty(duty)) {
						duty = userInfo.getDuty();
					}
					if (TextUtils.isEmpty(duty)) {
						List<RelativeInfo> relativeInfos = IMContext.getInstance().getRelativesByUserIds(userInfo.getUserId(), getApp().getLoginInfo().getUser().getUserid());
						if (relativeInfos != null && relativeInfos.size() > 0) {
							duty = relativeInfos.get(0).getRelationname();
						}
						if (TextUtils.isEmpty(duty)) {
						}
					}
					user_duty.setText(duty);
					// A later last-chat time from the cached user replaces the displayed time and
					// shows it even if it was hidden, e.g. conversation time 0 with a positive
					// last-chat time.
					if (userInfo.getLastchattime() > conversation.getTime()) {
						time.setVisibility(View.VISIBLE);
						time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", userInfo.getLastchattime())));
					}
					loadImage("head", head, userInfo.getPortraitUri().toString());
				} else {
					if (task_loadUser != null && !task_loadUser.isCancelled()) {
						task_loadUser.cancel(true);
					}
					task_loadUser = new Task_Base<String, String, UserInfo>();
					task_loadUser.setListener(this);
					task_loadUser.execute(conversation.getUserId());
				}
			}
		}
		return this;
	}

	public ConversationView setLineTopVisibility(int visibility) {
		line_top.setVisibility(visibility);
		return this;
	}

	public ConversationView setLineBottomVisibility(int visibility) {
		line_bottom.setVisibility(visibility);
		return this;
	}

	public ConversationView setLineBottomLastVisibility(int visibility) {
		line_bottom_last.setVisibility(visibility);
		return this;
	}

	public ConversationView setBlankBottomVisibility(int visibility) {
		blank_bottom.setVisibility(visibility);
		return this;
	}

	public ConversationView setListener(ConversationViewListener listener) {
		this.listener = listener;
		return this;
	}

	protected Task_Base<String, String, UserInfo> task_loadUser;

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onPostExecute(UserInfo result) {
		// A null result leaves the placeholder avatar and the name taken from the conversation.
		if (result != null) {
			loadImage("head", head, result.getPortraitUri().toString());
			user_name.setText(result.getName());
		}
	}

	@Override
	public UserInfo doInBackground(String... params) {
		// params[0] is the user id passed to execute in setData.
		return getApp().findUserById(params[0]);
	}
}
