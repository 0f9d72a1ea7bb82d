/*
 * Shows a subject name beside a checkbox as a selectable row. A tap on the row can only select it:
 * it checks an unchecked box and tells the listener, but leaves a checked one alone. Deselection
 * must therefore come through setChecked, which does not notify the listener.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.model.M_Subject;

public class CourseForSelectView extends RelativeLayout implements View.OnClickListener {

	public static CourseForSelectView create(Context context, M_Subject course) {
		// Binds the subject right after inflation, so the child views are looked up before any
		// other call can use them.
		return ((CourseForSelectView) LayoutInflater.from(context).inflate(R.layout.item_course_for_select, null)).setData(course);
	}

	protected CheckBox chk;
	protected TextView tv;

	public CourseForSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CourseForSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CourseForSelectView(Context context, AttributeSet attrs, int defStyleAttr,
							   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CourseForSelectView(Context context) {
		super(context);
	}

	protected void init() {
		// setData must run before onClick or setChecked, because chk is assigned only here.
		chk = (CheckBox) findViewById(R.id.chk);
		tv = (TextView) findViewById(R.id.tv);
		setOnClickListener(this);
	}

	protected M_Subject subject;

	public CourseForSelectView setData(M_Subject course) {
		this.subject = course;
		init();
		// A null subject is still stored, but the label keeps whatever text it had.
		if (course != null) {
			tv.setText(course.getSubjectName());
		}
		return this;
	}

	public M_Subject getSubject() {
		return subject;
	}

	protected CourseForSelectViewListener listener;

	public void setListener(CourseForSelectViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		boolean isCheck = chk.isChecked();// 之前的状态
		if (!isCheck) {// 只在从未选中变为选中时才触发事件
			chk.setChecked(!chk.isChecked());
			if (listener != null) {
				listener.onCheckedChanged(this, chk.isChecked());
			}
		}
	}

	public void setChecked(boolean isCheck) {
		chk.setChecked(isCheck);
	}

	public interface CourseForSelectViewListener {
		void onCheckedChanged(CourseForSelectView view, boolean isChecked);
	}
}
