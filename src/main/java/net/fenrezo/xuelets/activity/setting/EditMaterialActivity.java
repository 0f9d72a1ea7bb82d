/*
 * Edits one subject-and-material record for the logged-in teacher. The current ids and names
 * arrive as extras, the user picks a course (request 12) and then a material (request 13), and
 * save sends the change through modifyMaterialForUser. freshView keeps the controls in line with
 * the chosen ids: the course is locked once a material id exists, the material row is only
 * clickable once a course id exists, and save needs both. Delete goes through a confirmation
 * dialog (request 17) and returns the launch intent as the result.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 编辑科目与教材
 * 
 *
 */
public class EditMaterialActivity extends BaseActivity {
	
	private TextView title, title_left;
	private ImageButton title_right;
	
	private View material_click, course_click;
	private TextView course, material;
	private TextView course_label, material_label;
	private Button save;
	
	/** 选择的课程ID */
	private String courseid="";
	/** 选择的课程名字 */
	private String coursename;
	/** 选择的教材ID */
	private String materialid="";
	/** 最开始时选择的教材ID */
	private String oldmaterialid= "";
	/** 选择的教材名字 */
	private String materialname;
	
	/** 当修改此记录是，此项非空，指代是否为负责人，若为负责人，则此记录不能删除 */
	private String ismain;
	
	/**
	 * Kept so that a confirmed delete can return the same extras this screen was started with.
	 */
	private Intent intent;
	
	@Override
	protected void initParams() {
		intent = getIntent();
		// oldmaterialid keeps the starting value. Save uses it to tell an unchanged pick from a
		// new one, and modify uses it to tell adding (empty) from changing.
		oldmaterialid = intent.getStringExtra("materialid");
		materialid = oldmaterialid;
		materialname = intent.getStringExtra("materialname");
		coursename = intent.getStringExtra("coursename");
		ismain = intent.getStringExtra("ismain");
		courseid = intent.getStringExtra("courseid");
	}

	@Override
	protected void initViews() {
		title = (TextView) bindView(R.id.title);
		title_left = (TextView) bindViewWithClick(R.id.title_left);
		material_click = bindViewWithClick(R.id.material_click);
		course_click = bindViewWithClick(R.id.course_click);
		course = (TextView) bindView(R.id.course);
		material = (TextView) bindView(R.id.material);
		course_label = (TextView) bindView(R.id.course_label);
		material_label = (TextView) bindView(R.id.material_label);
		save = (Button) bindViewWithClick(R.id.save);
		
		course.setText(coursename);
		material.setText(materialname);
		
		title.setText("编辑科目与教材");
		title_left.setText("取消");

		title.setVisibility(View.VISIBLE);
		title_left.setVisibility(View.VISIBLE);
		// The delete button is set up only for an existing record, and it is made visible only
		// when ismain is "0".
		if (!TextUtils.isEmpty(materialid)) {
			title_right = (ImageButton) bindViewWithClick(R.id.title_right_button);
			title_right.setImageResource(R.drawable.titlebar_ic_delete_white);
			if ("0".equals(ismain)) {
				title_right.setVisibility(View.VISIBLE);
			}
		}
		
		freshView();
	}

	/**
	 * Recomputes the enabled and colour states from courseid and materialid. It is called after
	 * setup, after each accepted pick, and when a locked row is tapped.
	 */
	private void freshView() {
		if (TextUtils.equals(oldmaterialid, materialid)) {
			save.setEnabled(false);
		} else {
			save.setEnabled(true);
		}
		
		// Without a course, the material row is greyed out and not clickable, because the material
		// picker is opened with the course id.
		if (TextUtils.isEmpty(courseid)) {
			material.setTextColor(Color.parseColor("#eeeeee"));
			material_label.setTextColor(Color.parseColor("#eeeeee"));
			material_click.setClickable(false);
		} else {
			material.setTextColor(Color.parseColor("#555555"));
			material_label.setTextColor(Color.parseColor("#555555"));
			material_click.setClickable(true);
		}
		
		// Once a material is set, the course row is greyed out and locked, so the course cannot
		// change under a chosen material.
		if (TextUtils.isEmpty(materialid)) {
			course.setTextColor(Color.parseColor("#555555"));
			course_label.setTextColor(Color.parseColor("#555555"));
			course_click.setClickable(true);
		} else {
			course.setTextColor(Color.parseColor("#eeeeee"));
			course_label.setTextColor(Color.parseColor("#eeeeee"));
			course_click.setClickable(false);
		}
		
		// This last check sets the save button's final state: enabled only when both ids are
		// non-empty. For example, a set courseid with an empty materialid gives a disabled save.
		if (TextUtils.isEmpty(courseid) || TextUtils.isEmpty(materialid)) {
			save.setEnabled(false);
		} else {
			save.setEnabled(true);
		}
	}
	
	/**
	 * 添加或修改教材，旧教材ID为空时为添加
	 */
	private void modify(String DutyId,String oldMaterialId,String NewMaterialId, String ismain) {
		// An empty old id marks an add. It picks the dialog text here and the toasts below.
		if (TextUtils.isEmpty(oldMaterialId)) {
			displayLoadingDlg("添加中...");
		} else {
			displayLoadingDlg("修改中...");
		}
		XLApiHelper.getInstance(this).modifyMaterialForUser(DutyId, oldMaterialId, NewMaterialId, ismain, new ReqCallBack<RE_Result>() {

			@Override
			public void onReqFailed(String errorMsg) {
				dismissLoadingDlg();
				// A server message is shown as it is. Only when it is empty does the fallback text
				// depend on add versus modify.
				if(!TextUtils.isEmpty(errorMsg)){
					showToast(errorMsg);
				}else{
					if (TextUtils.isEmpty(oldMaterialId)) {
						showToast("添加失败");
					} else {
						showToast("修改失败");
					}
				}
			}

			@Override
			public void onReqSuccess(RE_Result result) {
				dismissLoadingDlg();
				if (TextUtils.isEmpty(oldMaterialId)) {
					showToast("添加成功");
				} else {
					showToast("修改成功");
				}
				dismissLoadingDlg();
				
				// Result code 1 is returned on success, the same code used when save finds nothing
				// changed.
				setResult(1);
				finish();
				
			}
		});
	}


	/**
	 * Packs the current record into the extras that initParams reads back. An empty materialid
	 * starts an add.
	 */
	public static void show(Activity context, int requestCode,
							String materialid, String materialname,
							String courseid, String coursename, String ismain) {
		Intent intent = new Intent();
		intent.putExtra("materialid", materialid);
		intent.putExtra("materialname", materialname);
		intent.putExtra("courseid", courseid);
		intent.putExtra("coursename", coursename);
		intent.putExtra("ismain", ismain);
		
		show(context, requestCode, intent, EditMaterialActivity.class);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Course picker result: only a non-empty id and name together replace the current course.
		case 12:
			switch (resultCode) {
			case 1:
				String courseid = data.getStringExtra("courseid");
				String coursename = data.getStringExtra("coursename");
				
				if (!TextUtils.isEmpty(courseid) && !TextUtils.isEmpty(coursename)) {
					this.courseid = courseid;
					this.coursename = coursename;
					
					this.course.setText(coursename);

					freshView();
				}
				break;
			}
			break;
		// Material picker result, applied under the same rule that both values must be non-empty.
		case 13:
			switch (resultCode) {
			case 1:
				String materialid = data.getStringExtra("materialid");
				String materialname = data.getStringExtra("materialname");
				
				if (!TextUtils.isEmpty(materialid) && !TextUtils.isEmpty(materialname)) {
					this.materialid = materialid;
					this.materialname = materialname;
					
					this.material.setText(materialname);

					freshView();
					
				}
				break;
			}
			break;
		// Result code 2 from the confirmation dialog finishes with RESULT_OK and the original
		// launch intent. No request is sent from here.
		case 17:
			switch (resultCode) {
			case 2:
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.course_click:
			// Tapping a locked row opens no picker and only reapplies freshView.
			if (TextUtils.isEmpty(materialid)) {
				SelectCourseActivity.show(this, 12, courseid);
			} else {
				freshView();
			}
			break;
		case R.id.material_click:
			if (TextUtils.isEmpty(courseid)) {
				freshView();
			} else {
				SelectMaterialActivity.show(this, 13, courseid, materialid);
			}
			break;
		case R.id.title_right_button:
			DialogActivity.show(this, 17,
					"删除确认", "是否确认要删除？", "", "取消", -1, "删除", -1);
			break;
		case R.id.save:
			// Save does nothing without a material. An unchanged material finishes with result 1
			// without a network call.
			if (!TextUtils.isEmpty(materialid)) {
				if (!materialid.equals(oldmaterialid)) {
					modify(XLLoginHelper.getInstance().getDutyId(),
							oldmaterialid, materialid, ismain);
				} else {
					setResult(1);
					finish();
				}
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_edit_course_material);
	}

}
