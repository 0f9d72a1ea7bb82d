/*
 * Shows a homework submission summary: a "已完成(done/total)" count, a progress bar and a percentage.
 * When not everyone has submitted, it also lists the students who have not. setData builds two
 * name strings, a short one with at most three names and a full one, and shows the short one
 * first. show_all_un_submit swaps which string is visible and flips its arrow. warn_submit is
 * forwarded to FinishStatusViewListener.Warn.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Dashboard;
import net.fenrezo.xuelets.ui.model.M_UnCommitUser;

public class FinishStatusView extends BaseLinearLayout {
	private TextView finish;
	private ProgressBar percent;
	private TextView percent_text;
	private TextView un_submit_text;
	private TextView un_submit_student;
	private TextView un_submit_student_total;
	private TextView show_all_un_submit;
	private Button warn_submit;
	private View warn_view;

	private FinishStatusViewListener listener;
	private M_Dashboard dashboard;
	private List<M_UnCommitUser> unCommitUsers;

	public interface FinishStatusViewListener {
		public abstract void Warn(FinishStatusView v);
	}

	public static FinishStatusView create(Context context) {
		return new FinishStatusView(context);
	}

	public FinishStatusView(Context context) {
		this(context, null);
	}

	public FinishStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FinishStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FinishStatusView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_finish_status_item, this);
		finish = (TextView) findViewById(R.id.finish);
		percent = (ProgressBar) findViewById(R.id.percent);
		percent_text = (TextView) findViewById(R.id.percent_text);
		un_submit_text = (TextView) findViewById(R.id.un_submit_text);
		un_submit_student = (TextView) findViewById(R.id.un_submit_student);
		un_submit_student_total = (TextView) bindView(R.id.un_submit_student_total);
		warn_submit = (Button) bindViewWithClick(R.id.warn_submit);
		show_all_un_submit = (TextView) bindViewWithClick(R.id.show_all_un_submit);
		warn_view = (View) bindView(R.id.warn_view);

	}

	@Override
	public void onClick(View v) {
		if (v == show_all_un_submit) {
			// toggles between the short list and the full list of names
			boolean showmode = un_submit_student_total.getVisibility() == View.VISIBLE;
			// showmode is true while the full list is visible. Clicking then returns to the short
			// list, the down arrow and "查看全部"; otherwise it opens the full list with the up arrow
			// and "收起".
			un_submit_student_total.setVisibility(showmode ? View.GONE
					: View.VISIBLE);
			un_submit_student
					.setVisibility(showmode ? View.VISIBLE : View.GONE);
			Drawable id = getResources().getDrawable(
					showmode ? R.drawable.ic_arrow_down
							: R.drawable.ic_arrow_up);
			// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to the
			// drawable's minimum size before it is attached.
			id.setBounds(0, 0, id.getMinimumWidth(), id.getMinimumHeight());
			
			show_all_un_submit.setCompoundDrawables(null, null, id, null);
			show_all_un_submit.setText(showmode ? "查看全部" : "收起");
		}
		// Only warn_submit reaches the listener; toggle clicks never call Warn.
		if (listener != null && v == warn_submit) {
			listener.Warn(this);
		}

	}

	public void setData(M_Dashboard dashboard,
			List<M_UnCommitUser> unCommitUsers) {
		this.dashboard = dashboard;
		this.unCommitUsers = unCommitUsers;

		finish.setText(String.format("已完成(%s/%s)",
				dashboard.getWorkSubStudentNum(),
				dashboard.getWorkStudentNum()));
		// The counts arrive as strings, and parseInt throws NumberFormatException if either one is
		// not a plain integer. The max is set before the progress so that setProgress is not
		// clamped against the old max.
		percent.setMax(Integer.parseInt(dashboard.getWorkStudentNum()));
		percent.setProgress(Integer.parseInt(dashboard.getWorkSubStudentNum()));
		percent_text.setText(String.format("%s%%",
				dashboard.getWorkSubStudentPect()));
		// The counts are compared as strings; when they are equal, the whole warning area is
		// hidden and the name strings are not rebuilt.
		if (dashboard.getWorkSubStudentNum().equals(
				dashboard.getWorkStudentNum())) {
			warn_view.setVisibility(View.GONE);
		} else {
			warn_view.setVisibility(View.VISIBLE);
			un_submit_text.setText("未提交");
			String un_submit_student_name = "";
			String un_submit_student_name_total = "";

			// the short list holds at most the first three names
			for (int i = 0; i < unCommitUsers.size(); i++) {
				// Names are joined with "、". Every name goes into the full string, but only
				// indexes 0 to 2 go into the short one. For example, users A, B, C and D give the
				// short string "A、B、C" and the full string "A、B、C、D".
				if (i != 0) {
					un_submit_student_name_total = un_submit_student_name_total
							+ "、";
				}
				un_submit_student_name_total = un_submit_student_name_total
						+ unCommitUsers.get(i).getUserName();
				if (i < 3) {
					if (i != 0) {
						un_submit_student_name = un_submit_student_name + "、";
					}
					un_submit_student_name = un_submit_student_name
							+ unCommitUsers.get(i).getUserName();
				}
			}
			// With three names or fewer, the short string already holds every name, so it ends
			// "共N人未交作业" and the toggle is hidden. With more names, it ends "等N人未交作业", as in
			// "A、B、C等4人未交作业", and the full string gets the "共" ending.
			if (unCommitUsers.size() <= 3) {
				un_submit_student_name = un_submit_student_name + "共"
						+ unCommitUsers.size() + "人未交作业";
				un_submit_student.setVisibility(View.VISIBLE);
				un_submit_student_total.setVisibility(View.GONE);
				show_all_un_submit.setVisibility(View.GONE);
			} else {

				un_submit_student_name_total = un_submit_student_name_total
						+ "共" + unCommitUsers.size() + "人未交作业";
				un_submit_student_name = un_submit_student_name + "等"
						+ unCommitUsers.size() + "人未交作业";
				// Each setData resets the view to the collapsed short list with the down arrow,
				// which is the state onClick treats as showmode false.
				un_submit_student.setVisibility(View.VISIBLE);
				un_submit_student_total.setVisibility(View.GONE);
				show_all_un_submit.setVisibility(View.VISIBLE);
				Drawable id = getResources().getDrawable(R.drawable.ic_arrow_down);
				id.setBounds(0, 0, id.getMinimumWidth(), id.getMinimumHeight());
				show_all_un_submit.setCompoundDrawables(null, null, id, null);
				show_all_un_submit.setText("查看全部");
			}
			un_submit_student.setText(un_submit_student_name);

			un_submit_student_total.setText(un_submit_student_name_total);
			warn_submit.setVisibility(View.VISIBLE);
		}
	}

	public FinishStatusView setListener(FinishStatusViewListener listener) {
		this.listener = listener;
		return this;
	}

}
