/*
 * Lists the teacher's classes grouped by grade, lets rows be deleted after confirmation, and adds
 * new classes through SelectClassForAddActivity. The list is fetched on create and rebuilt after
 * each add (request 14, result 1) and after each delete attempt. The row to delete is remembered
 * in classViewForDelete and deleted when the confirmation dialog (request 17) returns result 2.
 * The from extra chooses between a back-only title bar and one with a finish button that reports
 * setup as done through userInitFinished.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.xuelets.model.re.RE_GetClasses;
import net.fenrezo.xuelets.view.MyClassView;
import net.fenrezo.xuelets.view.MyClassView.MyClassViewListener;

/**
 * 我的班级，此页面可以修改和增加班级
 * 
 *
 */
public class MyClassActivity extends BaseActivity implements MyClassViewListener {
	
	/**
	 * Layout id of the screen that opened this one; it decides the title buttons. It defaults to
	 * ac_login_style3 when the extra is missing.
	 */
	private int from;
	LinearLayout class_items;
	
	/**
	 * Row waiting for delete confirmation. It is set in onDelete and read when request 17 returns.
	 */
	private MyClassView classViewForDelete;
	
	@Override
	protected void initParams() {
		from = getIntent().getIntExtra("from", R.layout.ac_login_style3);
	}

	@Override
	protected void initViews() {
		TextView title = (TextView) bindView(R.id.title);
		TextView title_left = (TextView) bindViewWithClick(R.id.title_left);
		TextView title_right = (TextView) bindViewWithClick(R.id.title_right);
		
		title.setVisibility(View.VISIBLE);
		title.setText("设置授课班级");
		// When opened from the teaching-management screen, only back is shown. Any other origin
		// also gets the finish button that leads to userInitFinished.
		switch (from) {
		case R.layout.activity_setting_class_and_other:
			title_left.setVisibility(View.VISIBLE);
			title_left.setText(R.string.back);
			break;
		default:
			title_left.setVisibility(View.VISIBLE);
			title_right.setVisibility(View.VISIBLE);
			title_left.setText(R.string.back);
			title_right.setText(R.string.finish);
			break;
		}
		
		
		class_items = (LinearLayout) bindView(R.id.class_items);
		
		bindViewWithClick(R.id.add_class_btn);
		bindViewWithClick(R.id.add_btn);
	}


	public static void show(Activity context, int requestCode, int from) {
		Intent intent = new Intent();
		intent.putExtra("from", from);
		show(context, requestCode, intent, MyClassActivity.class);
	}


	/**
	 * 初始化完成
	 */
	private void userInitFinished() {
		// On success it returns result 1 and closes. On failure the screen stays open and shows
		// the server message or a fallback.
		displayLoadingDlg("初始化中...");
		XLApiHelper.getInstance(this).userInitFinished(new ReqCallBack<RE_Result>() {
			
			@Override
			public void onReqSuccess(RE_Result result) {
				dismissLoadingDlg();
				
				setResult(1);
				finish();
			}
			
			@Override
			public void onReqFailed(String errorMsg) {
				dismissLoadingDlg();
				if(!TextUtils.isEmpty(errorMsg)){
					showToast(errorMsg);
				}else{
					showToast("初始化失败");
				}
			}
		});
	}
	/**
	 * Rebuilds class_items from scratch from the server's grades and their classes. Then it
	 * switches between the list and the empty view by child count.
	 */
	final void getClasses() {
		displayLoadingDlg("加载中...");
		XLApiHelper.getInstance(this).getClasses("0", new ReqCallBack<RE_GetClasses>() {

			@Override
			public void onReqFailed(String errorMsg) {
				dismissLoadingDlg();
			}

			@Override
			public void onReqSuccess(RE_GetClasses t) {
				dismissLoadingDlg();
				// After the loops, item is the last row added and firstView the first; they are
				// the same row only when exactly one class exists.
				MyClassView item = null;

				class_items.removeAllViews();
				MyClassView firstView = null;
				for (M_Grade mg : t.getGrades()) {
					for (M_Class mc : mg.getClasses()) {
						item = MyClassView.create(MyClassActivity.this, mc);
						item.setListener(MyClassActivity.this);

						class_items.addView(item);
						if (firstView == null) {
							firstView = item;
						}
					}
				}

				// 如果只有一个班级则不能删除
				if( firstView != null && firstView == item ){
					firstView.setDeletable(false);
				}
				
				// The last row hides its divider line.
				if (item != null) {
					item.setLineDisplayed(false);
				}
				if (class_items.getChildCount() > 0) {
					findViewById(R.id.my_class_list).setVisibility(View.VISIBLE);
					findViewById(R.id.my_class_empty).setVisibility(View.GONE);
				} else {
					findViewById(R.id.my_class_list).setVisibility(View.GONE);
					findViewById(R.id.my_class_empty).setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void deleteClass(String ClassId) {
		displayLoadingDlg("删除中");
		XLApiHelper.getInstance(this).deleteClass(ClassId, new ReqCallBack<RE_Result>() {
			
			@Override
			public void onReqSuccess(RE_Result result) {
				// Both outcomes reload the list so the rows match the server.
				showToast("删除成功");
				getClasses();
				dismissLoadingDlg();
			}
			
			@Override
			public void onReqFailed(String errorMsg) {
				getClasses();
				dismissLoadingDlg();
				if(!TextUtils.isEmpty(errorMsg)){
					showToast(errorMsg);
				}else{
					showToast("删除失败");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 14:
			switch (resultCode) {
			case 1:
				getClasses();
				break;
			}
			break;
		case 17:
			switch (resultCode) {
			case 2:
				// Deletes the class of the row stored by onDelete.
				deleteClass(classViewForDelete.getmClass().getClassid());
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
		case R.id.title_right:
			// 如果班级为0则不让提交
			if( class_items.getChildCount() == 0 ){
				showToast("请先添加授课班级");
				return ;
			}

			userInitFinished();
			break;
		case R.id.add_class_btn:
		// Both add buttons open the same picker, and its result 1 under request 14 reloads the
		// list.
		case R.id.add_btn:
			SelectClassForAddActivity.show(this, 14);
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_class_info);

		getClasses();
	}

	/**
	 * Called by a row's delete control. It only records the row and asks for confirmation; the
	 * delete itself runs in onActivityResult.
	 */
	@Override
	public void onDelete(MyClassView classView) {
		this.classViewForDelete = classView;
		DialogActivity.show(this, 17,
				"删除确认", "是否确认要删除？", "", "取消", -1, "删除", -1);
	}
	
}
