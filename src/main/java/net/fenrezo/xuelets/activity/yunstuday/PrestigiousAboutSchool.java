/*
 * Shows the details of one elite course: names, abstracts and images for the person in charge and
 * for the school. onCreate reads eliteId from the intent, binds the views and starts
 * Task_GetAboutEliteSchool with the login's user id and token. onPostGet fills the views from the
 * result. The running task is kept in a field so that starting a new request, or destroying the
 * activity, cancels the one still in flight.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_GetAboutEliteSchool;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.model.re.RE_GetAboutEliteSchool;
import net.fenrezo.xuelets.model.re.RE_Login;

public class PrestigiousAboutSchool extends BaseActivity implements Task_GetAboutEliteSchool.GetAboutEliteSchoolListener {
	public static final String TAG = "关于课堂页面";
	private TextView mTv_teacher_name_title;
	private TextView mTv_school_name_title;
	private TextView mTv_teacher_name_content;
	private TextView mmTv_school_name_content;
	private TextView mTv_lesson_abstract;
	private TextView mTv_charge_abstract;
	private TextView mTv_school_abstract;
	private ImageView mIv_School_icon_title;
	private ImageButton mBt_image_back;
	private ImageView mIv_charge_icon;
	private ImageView mIv_school_icon;

	private Task_GetAboutEliteSchool mTask_GetAboutEliteSchool;
	private String eliteId;

	/**
	 * Stores eliteId under the "eliteId" extra that onCreate reads back.
	 */
	public static void show(Activity activity, int requestCode, String eliteId) {
		Intent intent = new Intent();
		intent.putExtra("eliteId", eliteId);
		show(activity, requestCode, intent, PrestigiousAboutSchool.class);
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.ac_prestigious_about_lesson);
		Bundle data = getIntent().getExtras();
		// Without extras eliteId stays null and is sent to the task that way.
		if (data != null) {
			eliteId = (String) data.get("eliteId");

		}
		// Views must be bound before initData starts the request, because onPostGet writes into
		// them.
		initViews();
		initData();
	}

	private void initData() {
		RE_Login loginInfo = getApp().getLoginInfo();
		getAboutEliteSchool(loginInfo.getUser().getUserid(),
				loginInfo.getToken(), eliteId);
	}

	@Override
	protected void initViews() {
		bindView(R.id.classteacher);
		mTv_teacher_name_title = (TextView) bindView(R.id.tv_charge_name_title);
		mTv_school_name_title = (TextView) bindView(R.id.tv_school_name_title);
		mTv_teacher_name_content = (TextView) bindView(R.id.tv_chargename_content);
		mmTv_school_name_content = (TextView) bindView(R.id.tv_school_name_content);
		mTv_lesson_abstract = (TextView) bindView(R.id.tv_lesson_abstract);
		mTv_charge_abstract = (TextView) bindView(R.id.tv_charge_abstract);
		mTv_school_abstract = (TextView) bindView(R.id.tv_school_abstract);
		mTv_school_abstract = (TextView) bindView(R.id.tv_school_abstract);
		mIv_School_icon_title = (ImageView) bindView(R.id.ic_school);
		mIv_charge_icon = (ImageView) bindView(R.id.iv_charge_img);
		mIv_school_icon = (ImageView) bindView(R.id.iv_school_img);
		mIv_charge_icon = (ImageView) bindView(R.id.iv_charge_img);
		mIv_school_icon = (ImageView) bindView(R.id.iv_school_img);
		mBt_image_back = (ImageButton) bindView(R.id.bt_back_about);
		// Registers the back button for clicks so that onClick receives it.
		bindViewWithClick(R.id.bt_back_about);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_about:
			finish();
			break;
		}
	}

	private void getAboutEliteSchool(String userId, String token,
			String eliteId) {
		// Cancels any request still running so only the newest one reports to this listener.
		if (mTask_GetAboutEliteSchool != null
				&& !mTask_GetAboutEliteSchool.isCancelled()) {
			mTask_GetAboutEliteSchool.cancel(true);
		}
		mTask_GetAboutEliteSchool = new Task_GetAboutEliteSchool();
		mTask_GetAboutEliteSchool.setListener(this);
		mTask_GetAboutEliteSchool
				.execute(new String[] { userId, token, eliteId });
	}

	@Override
	public void onPreGet() {
		displayLoadingDlg("加载中...");

	}

	@Override
	public void onPostGet(RE_GetAboutEliteSchool result) {
		// Views are filled only when the state is "1" and info is present; otherwise they keep
		// their layout defaults.
		if (result != null && "1".equals(result.getState())) {
			M_EliteSchoolInfo m_eliteSchoolInfo = result.getEliteSchoolInfo();
			if (m_eliteSchoolInfo != null) {
				mTv_teacher_name_title.setText(m_eliteSchoolInfo.getChargeName());
				mTv_school_name_title.setText(m_eliteSchoolInfo.getSchoolName());
				mTv_teacher_name_content.setText(m_eliteSchoolInfo.getChargeName());
				mmTv_school_name_content.setText(m_eliteSchoolInfo.getSchoolName());
				mTv_lesson_abstract.setText(m_eliteSchoolInfo.getClassAbstract());
				mTv_charge_abstract.setText(m_eliteSchoolInfo.getChargeAbstract());
				mTv_school_abstract.setText(m_eliteSchoolInfo.getSchoolAbstract());
				// The school image is loaded into both the title icon and the content image.
				ImageLoadManager.getInstance(this).loadImage(mIv_charge_icon,
						m_eliteSchoolInfo.getChargeImg());
				ImageLoadManager.getInstance(this).loadImage(mIv_school_icon,
						m_eliteSchoolInfo.getSchoolImg());
				ImageLoadManager.getInstance(this).loadImage(mIv_School_icon_title,
						m_eliteSchoolInfo.getSchoolImg());
			}
		}
		// Runs on every outcome, so the loading dialog shown in onPreGet closes even when nothing
		// is shown.
		dismissLoadingDlg();
	}

	@Override
	protected void onDestroy() {
		// Cancels a request still in flight before the activity is torn down.
		if (mTask_GetAboutEliteSchool != null
				&& !mTask_GetAboutEliteSchool.isCancelled()) {
			mTask_GetAboutEliteSchool.cancel(true);
		}
		super.onDestroy();
	}

}
