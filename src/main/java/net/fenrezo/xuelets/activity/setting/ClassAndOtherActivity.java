/*
 * Shows the teacher's teaching classes as one line of names, fetched from the server when the
 * screen is created. Tapping the class row opens MyClassActivity with request code 9 and this
 * layout as its origin. The names are fetched again whenever that screen returns, whatever its
 * result.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.re.RE_FindTeacherClassAndSubject;

/**
 * 授课管理，显示教师的授课班级
 * 
 *
 */
public class ClassAndOtherActivity extends BaseActivity {
	
	/**
	 * Holds the joined class names written by findTeacherClassAndSubject.
	 */
	TextView my_classes;
	
	
	
	@Override
	protected void initParams() {
	}

	@Override
	protected void initViews() {
		TextView title = (TextView) bindView(R.id.title);
		TextView title_left = (TextView) bindViewWithClick(R.id.title_left);
		bindViewWithClick(R.id.classContainer);
		my_classes = (TextView) bindView(R.id.my_classes);
		
		title.setVisibility(View.VISIBLE);
		title.setText("授课管理");
		
		title_left.setVisibility(View.VISIBLE);
		title_left.setText(R.string.back);
	}


	/**
	 * 我的班级
	 */
	private void findTeacherClassAndSubject() {
		// Both callbacks dismiss this dialog. On failure the text is left as it was.
		displayLoadingDlg("加载中...");
		XLApiHelper.getInstance(this).findTeacherClassAndSubject(new ReqCallBack<RE_FindTeacherClassAndSubject>() {

			@Override
			public void onReqFailed(String errorMsg) {
				dismissLoadingDlg();
			}
			
			@Override
			public void onReqSuccess(RE_FindTeacherClassAndSubject t) {
				dismissLoadingDlg();
				String classNames = "";

				// Names are joined with one space, added only once text exists. For example,
				// classes "一班" and "二班" give "一班 二班". An empty or missing class list clears
				// the text.
				if (t.getClasses() != null) {
					for (M_Class mc : t.getClasses()) {
						if (!TextUtils.isEmpty(classNames)) {
							classNames += " ";
						}
						classNames += mc.getClassname();
					}
				}

				my_classes.setText(classNames);
			}
		});

	}

	/**
	 * Starts this screen for a result under requestCode with an empty intent, through the base
	 * class helper.
	 */
	public static void show(Activity context, int requestCode) {
		show(context, requestCode, new Intent(), ClassAndOtherActivity.class);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 9 is the one used when MyClassActivity is opened from onClick, so any
		// return from it, saved or cancelled, reloads the names.
		case 9:
			findTeacherClassAndSubject();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.classContainer:
			// Passing this layout id as the origin makes MyClassActivity show only its back button
			// and not the finish button.
			MyClassActivity.show(this, 9, R.layout.activity_setting_class_and_other);
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_class_and_other);

		findTeacherClassAndSubject();
	}

}
