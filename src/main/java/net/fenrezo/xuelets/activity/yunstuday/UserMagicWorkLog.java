/*
 * Lists the score-booster challenge records for one bank and one student. The caller passes the
 * bank id, and optionally a student id, as intent extras through show. onCreate reads them before
 * the layout is set. initViews fills the adapter-backed list and starts Task_FindUserMagicWorkLog.
 * The activity's listener callbacks then show a loading dialog, copy the returned records into the
 * shared list, or reveal an empty placeholder.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.UserMagicWorkLogAdapter;
import net.fenrezo.xuelets.asynctask.Task_FindUserMagicWorkLog;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_MagicWorkLog;
import net.fenrezo.xuelets.model.re.RE_GetFindUserMagicWorkLog;
import net.fenrezo.xuelets.model.re.RE_Login;

public class UserMagicWorkLog extends BaseActivity implements
		Task_FindUserMagicWorkLog.IFindUserMagicWorkLogListener {

	public static final String TAG = "云学习-用户挑战记录";
	private static final String PARAM_BANK_ID = "net.fenrezo.xuelets.activity.yunstuday.PARAM_BANK_ID";
	/**
	 * Opens the log without an explicit student, so initViews picks the student from App state or
	 * the login.
	 */
	public static void show(Activity context, int reqCode, String bankID) {
		Intent intent = new Intent();
		intent.putExtra(PARAM_BANK_ID, bankID);
		show(context, reqCode, intent, UserMagicWorkLog.class);
	}
	/**
	 * Passes the student id under the plain key "studentId", which onCreate reads back. This id
	 * takes precedence over any App-level child id.
	 */
	public static void show(Activity context, int reqCode, String bankID,String studentId) {
		Intent intent = new Intent();
		intent.putExtra(PARAM_BANK_ID, bankID);
		intent.putExtra("studentId",studentId);
		show(context, reqCode, intent, UserMagicWorkLog.class);
	}

	/**
	 * This same list instance is given to the adapter, so it must be modified in place and never
	 * reassigned.
	 */
	private List<M_MagicWorkLog> list = new ArrayList<M_MagicWorkLog>();

	private ListView listView;
	private UserMagicWorkLogAdapter adapter;

	private String mBankID;
	private String studentId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBankID=getIntent().getStringExtra(PARAM_BANK_ID);
		studentId = getIntent().getStringExtra("studentId");
		setContentView("USER_MAGIC_WORK_LOG");
	}

	@Override
	protected void initViews() {
		listView = bindView(R.id.user_margicwork_log_list);

		ImageView imgBackNav = bindViewWithClick(R.id.title_left_button);
		TextView tvBarText = bindView(R.id.title_text);
		imgBackNav.setVisibility(View.VISIBLE);
		imgBackNav.setImageResource(R.mipmap.btn_title_back);
		tvBarText.setVisibility(View.VISIBLE);
		tvBarText.setText("挑战记录");

		adapter = new UserMagicWorkLogAdapter(this, list);
		listView.setAdapter(adapter);

		// The local studentId shadows the field, which is reached as this.studentId. The student
		// is chosen in this order: the intent's student id, then App's child id, then the
		// logged-in user's id. For example, no extra and a child id "S1" gives S1.
		RE_Login entity = getApp().getLoginInfo();
		String studentId = "";
		if (TextUtils.isEmpty(this.studentId)) {
			if (TextUtils.isEmpty(App.getChildrenStudentId())) {
				studentId = entity.getUser().getUserid();
			} else {
				studentId = App.getChildrenStudentId();
			}
		}else{
			studentId = this.studentId;
		}
		new Task_FindUserMagicWorkLog(this).execute(entity.getUser().getUserid(), entity.getToken(),studentId,mBankID);
	}

	@Override
	public void onPreGet() {
		displayLoadingDlg(R.string.notify_Loading);
	}
	@Override
	public void onPostGet(RE_GetFindUserMagicWorkLog result) {
		dismissLoadingDlg();
		boolean hasData = result != null
				&& result.getMagicWorkLogs() != null
				&& result.getMagicWorkLogs().size() > 0;
		if (hasData) {
			// Clears and refills the existing list rather than replacing it, because the adapter
			// holds a reference to this exact list; notifyDataSetChanged then redraws the rows.
			list.clear();
			list.addAll(result.getMagicWorkLogs());
			adapter.notifyDataSetChanged();
		} else {
			// On no data, the placeholder is shown and the list keeps its current contents, which
			// are empty on the first load.
			View view = (View) bindView(R.id.empty_place_holder);
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int senderId = v.getId();
		switch (senderId) {
		case R.id.title_left_button:
			this.finish();
			break;
		default:
			break;
		}
	}
}
