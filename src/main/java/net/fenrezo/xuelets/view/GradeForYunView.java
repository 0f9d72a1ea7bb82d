/*
 * Shows one grade as a row with a checkbox above a collapsible list of class rows, and keeps the
 * grade checkbox equal to "every class row is checked". Changes are reported to a
 * GradeForYunViewListener. A tap on the checkbox checks or clears all classes, and a tap elsewhere
 * on the row shows or hides the class list. Each class row reports back through onCheckedChanged.
 * create calls setData before setListener, so the checks applied while the rows are built reach no
 * listener.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.xuelets.model.M_Grade;

public class GradeForYunView extends LinearLayout implements View.OnClickListener,
		ClassForYunView.ClassForYunViewListener {
	private TextView tv;
	private CheckBox chk;
	private View line;
	private LinearLayout class_items;
	private M_Grade grade;
	private GradeForYunViewListener listener;

	public GradeForYunView(Context context) {
		this(context, null);
	}

	public GradeForYunView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public GradeForYunView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public GradeForYunView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public static GradeForYunView create(Context context, M_Grade grade, GradeForYunViewListener listener,
			List<String> classIds) {
		GradeForYunView view = new GradeForYunView(context);
		view.setData(grade, classIds);
		view.setListener(listener);
		return view;
	}

	/**
	 * The checkbox gets its own click listener so onClick can tell a tap on it apart from a tap on
	 * the row itself.
	 */
	private void init() {
		inflate(getContext(), R.layout.item_grade_for_yun, this);
		tv = (TextView) findViewById(R.id.iv_video_circle_of_friends_time);
		chk = (CheckBox) findViewById(R.id.top_nav_left);
		line = findViewById(R.id.divider_left);
		class_items = (LinearLayout) findViewById(R.id.layout_school_home_class_table);
		setOnClickListener(this);
		chk.setOnClickListener(this);
	}

	public M_Grade getGrade() {
		return grade;
	}

	/**
	 * Returns true for an empty list. With three classes, two of them checked, it stops at the
	 * unchecked one and returns false. Every child must be a ClassForYunView or the cast fails.
	 */
	public boolean isAllChecked() {
		for (int i = 0; i < class_items.getChildCount(); i++) {
			ClassForYunView view = (ClassForYunView) class_items.getChildAt(i);
			if (!view.isChecked()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onCheckedChanged(ClassForYunView view, boolean checked) {
		// Clearing one class clears the grade box at once. Checking a class needs a full scan,
		// since other classes may still be clear.
		if (checked) {
			chk.setChecked(isAllChecked());
		} else {
			chk.setChecked(false);
		}
		if (listener != null) {
			// The grade-level state is reported before the class change that caused it.
			listener.onCheckedChanged(this, chk.isChecked());
			listener.onCheckedChanged(this, view, checked);
		}
	}

	@Override
	public void onClick(View v) {
		// A CheckBox has already flipped itself when its click listener runs, so isChecked holds
		// the new state and all classes follow it.
		if (chk == v) {
			if (chk.isChecked()) {
				setAllChecked(true);
			} else {
				setAllChecked(false);
			}
		} else {
			// Any state other than VISIBLE, INVISIBLE included, makes the list visible.
			if (class_items.getVisibility() == View.VISIBLE) {
				class_items.setVisibility(View.GONE);
			} else {
				class_items.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends one per-class callback for each child, then a single grade-level callback after the
	 * grade box is set.
	 */
	public void setAllChecked(boolean checked) {
		for (int i = 0; i < class_items.getChildCount(); i++) {
			ClassForYunView view = (ClassForYunView) class_items.getChildAt(i);
			view.setChecked(checked);
			if (listener != null) {
				listener.onCheckedChanged(this, view, checked);
			}
		}
		chk.setChecked(checked);
		if (listener != null) {
			listener.onCheckedChanged(this, checked);
		}
	}

	/**
	 * A null grade is stored but leaves the views untouched. classIds must be non-null whenever
	 * the grade has classes. New rows are appended to whatever class_items already holds.
	 */
	public GradeForYunView setData(M_Grade grade, List<String> classIds) {
		this.grade = grade;
		if (grade != null) {
			tv.setText(grade.getGradeName());
			if (grade.getClasses() != null && grade.getClasses().size() > 0) {
				for (M_Class M_Class : grade.getClasses()) {
					ClassForYunView class_item = ClassForYunView.create(getContext(), M_Class).setListener(this);
					if (classIds.contains(M_Class.getClassid())) {
						class_item.setCheckedWithListener(true);
					}
					class_items.addView(class_item);
				}
				// Checked again once every class is added: a class checked above saw only the
				// classes before it.
				chk.setChecked(isAllChecked());
				// The grade divider shows only when the grade has at least one class. The last
				// class row hides its own line.
				line.setVisibility(View.VISIBLE);
				if (class_items.getChildCount() > 0) {
					ClassForYunView view = (ClassForYunView) class_items.getChildAt(class_items.getChildCount() - 1);
					view.setLineVisibility(View.GONE);
				}
			} else {
				line.setVisibility(View.GONE);
			}
		}
		return this;
	}

	public GradeForYunView setListener(GradeForYunViewListener listener) {
		this.listener = listener;
		return this;
	}

	public interface GradeForYunViewListener {
		public void onCheckedChanged(GradeForYunView gradeView, ClassForYunView classView, boolean checked);

		public void onCheckedChanged(GradeForYunView gradeView, boolean checked);
	}
}
