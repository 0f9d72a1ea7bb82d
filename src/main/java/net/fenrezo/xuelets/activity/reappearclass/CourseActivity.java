/*
 * Lets the user pick one subject of a class and hands the choice back to the activity that started
 * it. onCreate asks the server for the subjects of the class named by the "classId" extra. The
 * success callback rebuilds course_items as rows of four check boxes, the first box being "全部",
 * and wires every box to courseClickListener. That listener unchecks the previous choice and
 * records the new one in chk_course. When "完成" is pressed, onClick reads chk_course and returns
 * its hint as "course" and its text as "subjectName" under result code 42; "取消" returns
 * RESULT_CANCELED instead.
 */
package net.fenrezo.xuelets.activity.reappearclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.re.RE_FindTeacherClassAndSubject;

public class CourseActivity extends BaseActivity {
	LinearLayout course_items;
	//总的点击事件
	private View.OnClickListener classClickListener;
	private Intent intent;
	View.OnClickListener courseClickListener;
	/**
	 * The currently chosen box. It is set to the "全部" box on each successful load, replaced on
	 * every click, and read when "完成" is pressed; it stays null until a load succeeds.
	 */
	CheckBox chk_course = null;
	
	/**
	 * Starts the screen through BaseActivity's helper with a fresh Intent, so no "classId" extra
	 * is added here.
	 */
	public static void show(Activity activity, int requestCode){
		show(activity,requestCode, new Intent(), CourseActivity.class);
	}
	/**
	 * Shows a loading dialog, fetches the class's subjects and lays them out. The callback uses
	 * course_items and courseClickListener, so initViews must have set both before the response
	 * comes back.
	 */
	protected void getSubjectForClassId(String classId) {
		displayLoadingDlg("加载中...");
		XLApiHelper.getInstance(this).getSubjectForClassId(classId, new ReqCallBack<RE_FindTeacherClassAndSubject>() {

			@Override
			public void onReqFailed(String errorMsg) {
				// On failure only the dialog is closed; course_items keeps whatever rows it had.
				dismissLoadingDlg();
			}

			@Override
			public void onReqSuccess(RE_FindTeacherClassAndSubject result) {
				dismissLoadingDlg();
				// Clearing first lets a repeat call rebuild the rows instead of appending to them.
				course_items.removeAllViews();//清空
				View itemView = LayoutInflater.from(CourseActivity.this).inflate(R.layout.class_course_line_item, null);
				itemView.findViewById(R.id.chk_class01).setOnClickListener(courseClickListener);//设置科目的点击事件
				itemView.findViewById(R.id.chk_class02).setOnClickListener(courseClickListener);
				itemView.findViewById(R.id.chk_class03).setOnClickListener(courseClickListener);
				itemView.findViewById(R.id.chk_class04).setOnClickListener(courseClickListener);
				
				//默认“全部”被选中
				((CheckBox)itemView.findViewById(R.id.chk_class01)).setText("全部");
				itemView.findViewById(R.id.chk_class01).setVisibility(View.VISIBLE);
				chk_course = ((CheckBox)itemView.findViewById(R.id.chk_class01));
				
				course_items.addView(itemView);
				chk_course.setChecked(true);

				// Slot mapping, traced for five subjects: the first row already holds "全部" in
				// chk_class01, so i=0,1,2 fill chk_class02..04. At i=3, (i+1)%4==0 inflates a
				// second row and i%4==3 puts that subject in its chk_class01; i=4 then goes to
				// that row's chk_class02. Each subject's name becomes the box text and its id
				// becomes the hint.
				if(result.getSubjects()!=null){
					for(int i=0;i<result.getSubjects().size();i++){
						//以4个科目为一组
						if((i+1)%4==0){
							itemView = LayoutInflater.from(CourseActivity.this).inflate(R.layout.class_course_line_item, null);
							itemView.findViewById(R.id.chk_class01).setOnClickListener(courseClickListener);//设置科目的点击事件
							itemView.findViewById(R.id.chk_class02).setOnClickListener(courseClickListener);
							itemView.findViewById(R.id.chk_class03).setOnClickListener(courseClickListener);
							itemView.findViewById(R.id.chk_class04).setOnClickListener(courseClickListener);
							course_items.addView(itemView);
						}
						if(i%4==0){
							((CheckBox)itemView.findViewById(R.id.chk_class02)).setText(result.getSubjects().get(i).getSubjectName());
							((CheckBox)itemView.findViewById(R.id.chk_class02)).setHint(result.getSubjects().get(i).getSubjectId());
							itemView.findViewById(R.id.chk_class02).setVisibility(View.VISIBLE);
						}else if(i%4==1){
							((CheckBox)itemView.findViewById(R.id.chk_class03)).setText(result.getSubjects().get(i).getSubjectName());
							((CheckBox)itemView.findViewById(R.id.chk_class03)).setHint(result.getSubjects().get(i).getSubjectId());	
							itemView.findViewById(R.id.chk_class03).setVisibility(View.VISIBLE);
						}else if(i%4==2){
							((CheckBox)itemView.findViewById(R.id.chk_class04)).setText(result.getSubjects().get(i).getSubjectName());	
							((CheckBox)itemView.findViewById(R.id.chk_class04)).setHint(result.getSubjects().get(i).getSubjectId());	
							itemView.findViewById(R.id.chk_class04).setVisibility(View.VISIBLE);
						}else if(i%4==3){
							((CheckBox)itemView.findViewById(R.id.chk_class01)).setText(result.getSubjects().get(i).getSubjectName());	
							((CheckBox)itemView.findViewById(R.id.chk_class01)).setHint(result.getSubjects().get(i).getSubjectId());	
							itemView.findViewById(R.id.chk_class01).setVisibility(View.VISIBLE);
						}
					}
				}
				
			}
		});

	}
	@Override
	protected void initParams() {
		intent = getIntent();//获取intent对象
	}
	@Override
	protected void initViews() {
		//点击多选框（单选）的功能
		courseClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(chk_course!=null && chk_course!=v){
					chk_course.setChecked(false);//前一个设置为没选中的
				}
				chk_course = ((CheckBox)v);
				chk_course.setChecked(true);
			}
		};
		//设置三个按钮,left,center,right
		TextView left = (TextView) bindViewWithClick(R.id.left);
		TextView right = (TextView) bindViewWithClick(R.id.right);
		TextView center = (TextView) bindViewWithClick(R.id.center);
		left.setText("筛选");
		center.setText("取消");
		right.setText("完成");
		left.setVisibility(View.VISIBLE);
		center.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		course_items = (LinearLayout) bindView(R.id.ll_couses);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_view_dialog);
		// Reads "classId" straight from the launching intent; ReappearActivity supplies it when it
		// starts this screen for request 42.
		getSubjectForClassId(getIntent().getStringExtra("classId"));
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.center://取消
			// No data intent is attached, so ReappearActivity's onActivityResult skips its reload.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.right:	//完成
			String hint_f ="";//科目ID
			String text_f="";//科目名字
			if(chk_course!=null){
				hint_f = chk_course.getHint().toString();
				text_f = chk_course.getText().toString();
			}
			// The intent from getIntent() is reused as the result, so it still carries the
			// incoming extras too. If chk_course is null, both values are empty strings.
			intent.putExtra("course", hint_f);
			intent.putExtra("subjectName", text_f);
			Log.d("Tog", text_f+"------------------");
			// ReappearActivity matches on its request code 42, not on this result code.
			setResult(42, intent);
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	

}
