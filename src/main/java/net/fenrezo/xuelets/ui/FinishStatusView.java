/*
 * Shows how many students have handed in homework and who has not. setData writes the finished
 * count, progress bar and percentage from an M_Dashboard. Unless every student submitted, it also
 * builds two name lists of the missing students: a short one with at most three names and a full
 * one. onClick swaps between the two lists and forwards the remind button to the
 * FinishStatusViewListener.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Dashboard;
import net.fenrezo.xuelets.model.M_UnCommitUser;

public class FinishStatusView extends BaseLinearLayout {

	public static FinishStatusView create(Context context) {
		return (FinishStatusView) LayoutInflater.from(context).inflate(R.layout.item_finish_status, null);
	}

	protected TextView show_all_un_submit;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FinishStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FinishStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FinishStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinishStatusView(Context context) {
		super(context);
	}

	protected TextView finish;
	protected TextView un_submit_student;
	protected TextView un_submit_student_total;
	protected TextView percent_text;
	protected TextView un_submit_text;
	protected Button warn_submit;
	protected View warn_view;
	protected ProgressBar percent;

	/**
	 * Called at the start of every setData; warn_submit and show_all_un_submit are the views that
	 * onClick handles.
	 */
	protected void init() {
		finish = (TextView) findViewById(R.id.finish);
		percent = (ProgressBar) findViewById(R.id.percent);
		percent_text = (TextView) findViewById(R.id.percent_text);
		un_submit_text = (TextView) findViewById(R.id.un_submit_text);// 未提交文字
		un_submit_student = (TextView) findViewById(R.id.un_submit_student);
		un_submit_student_total = (TextView) bindView(R.id.un_submit_student_total);// 未交学生总和
		warn_submit = (Button) bindViewWithClick(R.id.warn_submit);
		show_all_un_submit = (TextView) bindViewWithClick(R.id.show_all_un_submit);// 查看全部/收起
		warn_view = (View) bindView(R.id.warn_view);

	}

	protected M_Dashboard dashboard;
	protected List<M_UnCommitUser> unCommitUsers;

	public void setData(M_Dashboard dashboard, List<M_UnCommitUser> unCommitUsers) {
		init();
		this.dashboard = dashboard;
		this.unCommitUsers = unCommitUsers;

		finish.setText("已完成(" + dashboard.getWorkSubStudentNum() + "/" + dashboard.getWorkStudentNum() + ")");
		// Counts arrive as strings and are parsed for the bar's max and progress, so a non-numeric
		// value throws NumberFormatException.
		percent.setMax(Integer.parseInt(dashboard.getWorkStudentNum()));
		percent.setProgress(Integer.parseInt(dashboard.getWorkSubStudentNum()));
		percent_text.setText(dashboard.getWorkSubStudentPect() + "%");
		if (dashboard.getWorkSubStudentNum().equals(dashboard.getWorkStudentNum())) {// 全交 隐藏未提交桌面
			warn_view.setVisibility(View.GONE);
		} else {
			warn_view.setVisibility(View.VISIBLE);
			un_submit_text.setText("未提交");// 写死的呀
			String str_short = "";
			String str_long = "";
			// Names are joined with 、; the full list gets every name, the short list only indices
			// 0 to 2. With five students A to E, full is A、B、C、D、E and short is A、B、C.
			for (int i = 0; i < unCommitUsers.size(); i++) {
				if (i != 0) {
					str_long += "、";
				}
				str_long += unCommitUsers.get(i).getUserName();
				if (i < 3) {

					if (i != 0) {
						str_short += "、";
					}
					str_short += unCommitUsers.get(i).getUserName();
				}
			}
			// Three or fewer names need no toggle, so only the short text shows, ending with 共 and
			// the total. With more, the short text ends with 等 and the total, the full text with 共
			// and the total, and the toggle starts on its collapsed label. An empty list still
			// shows 共0人未交作业.
			if (unCommitUsers.size() <= 3) {
				str_short += "共" + unCommitUsers.size() + "人未交作业";
				un_submit_student.setVisibility(View.VISIBLE);
				un_submit_student_total.setVisibility(View.GONE);
				show_all_un_submit.setVisibility(View.GONE);
			} else {
				str_long += "共" + unCommitUsers.size() + "人未交作业";
				str_short += "等" + unCommitUsers.size() + "人未交作业";
				un_submit_student.setVisibility(View.VISIBLE);
				un_submit_student_total.setVisibility(View.GONE);
				show_all_un_submit.setVisibility(View.VISIBLE);
				show_all_un_submit.setText("查看全部");
			}
			un_submit_student.setText(str_short);
			un_submit_student_total.setText(str_long);
			warn_submit.setVisibility(View.VISIBLE);
		}
	}

	public interface FinishStatusViewListener {
		void Warn(FinishStatusView view);
	}

	protected FinishStatusViewListener listener;

	@Override
	public void onClick(View v) {
		if (v == show_all_un_submit) {
			// The current visibility of the full list decides the swap: if it is shown, collapse
			// to the short list, otherwise expand, and the button text names the next action.
			boolean isall = un_submit_student_total.getVisibility() == View.VISIBLE;
			un_submit_student_total.setVisibility(isall ? View.GONE : View.VISIBLE);
			un_submit_student.setVisibility(isall ? View.VISIBLE : View.GONE);
			show_all_un_submit.setText(isall ? "查看全部" : "收起");
		}
		// The remind button is ignored while no listener is set.
		if (listener != null) {
			if (v == warn_submit) {
				listener.Warn(this);
			}
		}
	}

	public FinishStatusView setListener(FinishStatusViewListener listener) {
		this.listener = listener;
		return this;
	}
}
