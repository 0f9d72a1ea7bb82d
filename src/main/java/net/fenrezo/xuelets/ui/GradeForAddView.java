/*
 * Shows a grade as a checkbox row. A tap only turns an unchecked box on and reports it. setChecked
 * applies any value and always reports the resulting state, so listeners also hear programmatic
 * changes.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Grade;

public class GradeForAddView extends LinearLayout implements View.OnClickListener {

	public static GradeForAddView create(Context context, M_Grade grade) {
		// Binds right after inflation, so chk is found before setChecked or a click can use it.
		return ((GradeForAddView) LayoutInflater.from(context).inflate(R.layout.item_grade_for_add, null)).setData(grade);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GradeForAddView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GradeForAddView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GradeForAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradeForAddView(Context context) {
		super(context);
	}

	protected CheckBox chk;

	protected void init() {
		chk = (CheckBox) findViewById(R.id.chk);
		setOnClickListener(this);
	}

	protected M_Grade grade;

	public GradeForAddView setData(M_Grade grade) {
		this.grade = grade;
		init();
		// A null grade is stored but leaves the checkbox text unchanged.
		if (grade != null) {
			chk.setText(grade.getGradeName());
		}
		return this;
	}

	public M_Grade getGrade() {
		return grade;
	}

	/**
	 * 设置是否选中，同时将事件抛给监听器
	 */
	public void setChecked(boolean isChecked) {
		chk.setChecked(isChecked);
		if (listener != null) {
			listener.onCheckedChanged(this, chk.isChecked());
		}
	}

	public interface GradeForAddViewListener {
		public void onCheckedChanged(GradeForAddView view, boolean isChecked);
	}

	protected GradeForAddViewListener listener;

	public void setListener(GradeForAddViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		boolean isChecked = chk.isChecked();
		// A checked row ignores taps, so it can be cleared only through setChecked.
		if (!isChecked) {
			chk.setChecked(!chk.isChecked());
			if (listener != null) {
				listener.onCheckedChanged(this, chk.isChecked());
			}
		}
	}
}
