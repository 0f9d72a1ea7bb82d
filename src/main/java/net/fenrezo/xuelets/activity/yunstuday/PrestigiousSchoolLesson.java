/*
 * Lists the elite school courses of a student and opens ReappearActivity for the one picked.
 * onCreate binds the views, then requests the list with the login's user id and token. A PARENT
 * account asks for the selected child's id and a STUDENT account for its own id; any other duty
 * sends no request, so the list stays empty. A successful result builds the adapter. Tapping a
 * row, or the adapter's show callback, passes that course's eliteId to ReappearActivity.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.adapter.PrestigiousSchoolLessonAdapter;
import net.fenrezo.xuelets.asynctask.Task_GetEliteSchoolInfo;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.model.re.RE_GetEliteSchoolInfo;
import net.fenrezo.xuelets.ui.NormalTopBar;

public class PrestigiousSchoolLesson extends BaseActivity implements
		Task_GetEliteSchoolInfo.GetEliteSchoolInfoListener,
		PrestigiousSchoolLessonAdapter.OnShowPrestigiousListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "名校课堂列表页";
	// 课程列表
	private ListView mSchoolsLessonListView;

	private Task_GetEliteSchoolInfo mTask_GetEliteSchoolInfo;
	private NormalTopBar normalTopBar;

	public static void show(Activity activity, int requestCode, String studentId) {
		Intent intent = new Intent();
		intent.putExtra("studentId", studentId);
		show(activity, requestCode, intent, PrestigiousSchoolLesson.class);
	}

	private List<M_EliteSchoolInfo> eliteSchoolInfos;
	private PrestigiousSchoolLessonAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_prestigious_school_lesson);
		initViews();
		// The student id sent depends on the logged-in duty, as the branches below show.
		if ("PARENT".equals(getApp().getLoginInfo().getUser().getDutyId())) {
			getEliteSchoolInfos(getApp().getLoginInfo().getUser().getUserid(),
					getApp().getLoginInfo().getToken(),
					App.getChildrenStudentId());
		} else if ("STUDENT".equals(getApp().getLoginInfo().getUser()
				.getDutyId())) {
			getEliteSchoolInfos(getApp().getLoginInfo().getUser().getUserid(),
					getApp().getLoginInfo().getToken(), getApp().getLoginInfo()
							.getUser().getUserid());
		}
	}

	@Override
	protected void initViews() {
		mSchoolsLessonListView = (ListView) bindView(R.id.prestigious_school_lesson_list);
		normalTopBar = (NormalTopBar) bindView(R.id.title_bar_school_lesson);
		normalTopBar.setTitle("名校课堂");
		// The top bar's back action just closes this screen.
		normalTopBar.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置按钮不可用
		normalTopBar.setBtSettingVisibility(false);
	}

	// 获得我的名校课堂信息
	private void getEliteSchoolInfos(String userId, String token,
			String studentId) {
		// Cancels any previous request so only the latest one fills the list.
		if (mTask_GetEliteSchoolInfo != null
				&& !mTask_GetEliteSchoolInfo.isCancelled()) {
			mTask_GetEliteSchoolInfo.cancel(true);
		}
		mTask_GetEliteSchoolInfo = new Task_GetEliteSchoolInfo();
		mTask_GetEliteSchoolInfo.setListener(this);
		mTask_GetEliteSchoolInfo.execute(new String[] { userId, token,
				studentId });
	}

	@Override
	public void onPreGet() {

	}

	@Override
	public void onPostGet(RE_GetEliteSchoolInfo result) {
		// The adapter is created only for state "1" with a non-empty list; otherwise the ListView
		// keeps no adapter.
		if (result != null && "1".equals(result.getState())) {
			eliteSchoolInfos = result.getEliteSchoolInfos();
			if (eliteSchoolInfos != null && eliteSchoolInfos.size() > 0) {
				mAdapter = new PrestigiousSchoolLessonAdapter(eliteSchoolInfos);
				mSchoolsLessonListView.setAdapter(mAdapter);
				// The show callback and the row clicks both lead to onShowClick or onItemClick,
				// which open the same screen.
				mAdapter.setOnShowPrestigiousListener(this);
				mSchoolsLessonListView
						.setOnItemClickListener(this);
			}
		}
	}

	@Override
	public RE_GetEliteSchoolInfo getInBackground(String... params) {
		return null;
	}

	@Override
	public void onShowClick(M_EliteSchoolInfo mEliteSchoolInfo) {
		// A null item is ignored rather than opening ReappearActivity.
		if (mEliteSchoolInfo != null) {
			ReappearActivity.show(this, 0, mEliteSchoolInfo.getEliteId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes eliteSchoolInfos directly, which is the same list the adapter was
		// built from in onPostGet.
		ReappearActivity.show(this, 0, eliteSchoolInfos.get(position).getEliteId());
	}
}
