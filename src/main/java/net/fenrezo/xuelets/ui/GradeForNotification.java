/*
 * Shows a grade as an expandable group for choosing notification recipients: a grade checkbox and
 * one ClassForNotification row per class. The grade box and the class boxes are kept in step both
 * ways. Ticking the grade sets every class, and any class change recomputes the grade box, with
 * each change reported to the GradeForNotificationListener at both grade and class level. Tapping
 * elsewhere on the row shows or hides the class list.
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
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;

public class GradeForNotification extends LinearLayout implements View.OnClickListener,
		ClassForNotification.ClassForNotificationListener {

	public static GradeForNotification create(Context context,
											  M_Grade grade, GradeForNotificationListener listener,
											  List<String> classids) {
		// classids must be non-null whenever the grade has classes, since setData calls contains
		// on it.
		return ((GradeForNotification) LayoutInflater.from(context).inflate(R.layout.item_grade_for_notification, null)).setListener(listener)
				.setData(grade, classids);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GradeForNotification(Context context, AttributeSet attrs,
								int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GradeForNotification(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
	}

	public GradeForNotification(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradeForNotification(Context context) {
		super(context);
	}

	protected TextView tv;
	protected CheckBox chk;
	protected LinearLayout class_items;
	protected View line;

	protected void init() {
		tv = (TextView) findViewById(R.id.tv);
		chk = (CheckBox) findViewById(R.id.chk);
		line = findViewById(R.id.line);
		class_items = (LinearLayout) findViewById(R.id.class_items);
		setOnClickListener(this);
		chk.setOnClickListener(this);
	}

	protected M_Grade grade;

	public M_Grade getGrade() {
		return grade;
	}

	public GradeForNotification setData(M_Grade grade,
										List<String> classids) {
		init();
		this.grade = grade;
		if (grade != null) {
			tv.setText(grade.getGradeName());
			if (grade.getClasses() != null
					&& grade.getClasses().size() > 0) {
				// setData appends rows rather than replacing them, so the indices used below start
				// after any children already present.
				int first = class_items.getChildCount();
				for (M_Class c : grade.getClasses()) {
					ClassForNotification temp = ClassForNotification
							.create(getContext(), c).setListener(this);
					class_items.addView(temp);
				}
				// Classes are checked only once all of them are added, so the check-all test sees every class.
				for (int i = 0; i < grade.getClasses().size(); i++) {
					ClassForNotification temp = (ClassForNotification) class_items
							.getChildAt(first + i);

					// A class is pre-checked when its id appears in classids.
					if (classids.contains(grade.getClasses().get(i).getClassid())) {
						temp.setCheckedWithListener(true);
					}
				}
				// The divider under the grade shows only when it has classes, and the last class
				// row hides its own line.
				line.setVisibility(View.VISIBLE);
				if (class_items.getChildCount() > 0) {
					((ClassForNotification) class_items
							.getChildAt(class_items.getChildCount() - 1))
							.setLineVisibility(View.GONE);
				}
			} else {
				line.setVisibility(View.GONE);
			}
		}
		return this;
	}

	public interface GradeForNotificationListener {
		public void onCheckedChanged(GradeForNotification item,
									 boolean isChecked);

		public void onCheckedChanged(GradeForNotification item,
									 ClassForNotification classForNotification, boolean isChecked);
	}

	protected GradeForNotificationListener listener;

	@Override
	public void onClick(View v) {
		if (chk == v) {
			// A click on the box arrives after it has already toggled, so its new state is pushed
			// to every class.
			if (chk.isChecked()) {
				setAllChecked(true);
			} else {
				setAllChecked(false);
			}
		} else {
			// Any other click toggles whether the class list is shown.
			if (class_items.getVisibility() == View.VISIBLE) {
				class_items.setVisibility(View.GONE);
			} else {
				class_items.setVisibility(View.VISIBLE);
			}
		}
	}

	public GradeForNotification setListener(
			GradeForNotificationListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * With no class rows this returns true.
	 */
	public boolean isAllChecked() {

		for (int i = 0; i < class_items.getChildCount(); i++) {
			ClassForNotification temp = (ClassForNotification) class_items
					.getChildAt(i);
			if (!temp.isChecked()) {
				return false;
			}
		}

		return true;

	}

	/**
	 * Each class is set and reported on its own, then the grade box is set and a single
	 * grade-level event follows.
	 */
	public void setAllChecked(boolean check) {
		for (int i = 0; i < class_items.getChildCount(); i++) {
			ClassForNotification temp = (ClassForNotification) class_items
					.getChildAt(i);
			temp.setChecked(check);
			if (listener != null) {
				listener.onCheckedChanged(this, temp, check);
			}
		}
		chk.setChecked(check);
		if (listener != null) {
			listener.onCheckedChanged(this, check);
		}
	}

	@Override
	public void onCheckedChanged(ClassForNotification item, boolean isChecked) {
		// Unchecking any class clears the grade box; checking one ticks it only if all are now
		// checked, e.g. the third of three classes. Listeners get the grade state first, then the
		// class change.
		if (isChecked) {
			chk.setChecked(isAllChecked());
		} else {
			chk.setChecked(false);
		}
		if (listener != null) {
			listener.onCheckedChanged(this, chk.isChecked());
			listener.onCheckedChanged(this, item, isChecked);
		}
	}
}
