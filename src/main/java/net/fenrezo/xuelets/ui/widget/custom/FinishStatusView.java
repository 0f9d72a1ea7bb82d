/*
 * Summarises homework completion. setData writes a submitted/total count, a progress bar and a
 * percentage from the dashboard, and when not everyone has submitted it lists who has not: up to
 * three names in a short line and every name in a second, full line. When there are more than
 * three names, onClick swaps which of the two lines is shown and flips the toggle's arrow and
 * text. The warn button forwards to a listener registered through setListener.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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
    private M_Dashboard dashboard;
    private List<M_UnCommitUser> unCommitUsers;
    private View warn_view;

    public FinishStatusView(Context context) {
        this(context, null);
    }

    public FinishStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FinishStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FinishStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static FinishStatusView create(Context context) {
        return new FinishStatusView(context);
    }

    @Override
    public void onClick(View v) {
        if (v == show_all_un_submit) {
            // If the full list is visible, the list counts as expanded, and this tap collapses it
            // back to the short line with the down arrow; otherwise it expands it with the up
            // arrow.
            boolean isShowAll = un_submit_student_total.getVisibility() == View.VISIBLE;
            un_submit_student_total.setVisibility(isShowAll ? View.GONE : View.VISIBLE);
            un_submit_student.setVisibility(isShowAll ? View.VISIBLE : View.GONE);
            final Drawable drawable = getResources().getDrawable(isShowAll ? R.mipmap.ic_arrow_bottom : R.mipmap.ic_arrow_top);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            show_all_un_submit.setCompoundDrawables(null, null, drawable, null);
            show_all_un_submit.setText(isShowAll ? "查看全部" : "收起");
        }
        // The listener is null until setListener is called, and a tap on the warn button is
        // ignored until then.
        if (listener != null && v == warn_submit) {
            listener.Warn(this);
        }
    }

    private void init() {
        View.inflate(getContext(), R.layout.item_finish_status, this);
        finish = (TextView) findViewById(R.id.finish_ok);
        percent = (ProgressBar) findViewById(R.id.percent);
        percent_text = (TextView) findViewById(R.id.percent_text);
        un_submit_text = (TextView) findViewById(R.id.un_submit_text);
        un_submit_student = (TextView) findViewById(R.id.un_submit_student);
        un_submit_student_total = (TextView) bindView(R.id.un_submit_student_total);
        warn_submit = (Button) bindViewWithClick(R.id.warn_submit);
        show_all_un_submit = (TextView) bindViewWithClick(R.id.show_all_un_submit);
        warn_view = (View) bindView(R.id.warn_view);
    }

    /**
     * Both counts arrive as strings and are parsed for the progress bar, so non-numeric values
     * throw NumberFormatException. unCommitUsers is only read when the counts differ, and in that
     * case it must not be null.
     */
    public void setData(M_Dashboard dashboard, List<M_UnCommitUser> unCommitUsers) {
        this.dashboard = dashboard;
        this.unCommitUsers = unCommitUsers;
        finish.setText(String.format("已完成(%s/%s)", dashboard.getWorkSubStudentNum(), dashboard.getWorkStudentNum()));
        percent.setMax(Integer.parseInt(dashboard.getWorkStudentNum()));
        percent.setProgress(Integer.parseInt(dashboard.getWorkSubStudentNum()));
        percent_text.setText(String.format("%s%%", dashboard.getWorkSubStudentPect()));
        // Equal count strings mean everyone has submitted, so the whole warning area is hidden and
        // the list is not built.
        if (dashboard.getWorkSubStudentNum().equals(dashboard.getWorkStudentNum())) {
            warn_view.setVisibility(View.GONE);
        } else {
            warn_view.setVisibility(View.VISIBLE);
            un_submit_text.setText("未提交");
            String student = "";
            String student_total = "";
            // One pass builds both strings: student_total joins every name with 、 and student
            // joins only the first three. For example, five users A to E give student "A、B、C" and
            // student_total "A、B、C、D、E".
            for (int i = 0; i < unCommitUsers.size(); i++) {
                if (i != 0) {
                    student_total = student_total + "、";
                }
                student_total = student_total + unCommitUsers.get(i).getUserName();

                if (i < 3) {
                    if (i != 0) {
                        student = student + "、";
                    }
                    student = student + unCommitUsers.get(i).getUserName();
                }
            }
            // With three names or fewer, the short line already lists everyone, so the full line
            // and the toggle stay hidden. For example, two users give "A、B" followed by a suffix
            // holding the count 2.
            if (unCommitUsers.size() <= 3) {
                student = student + "共" + unCommitUsers.size() + "人未交作业";
                un_submit_student.setVisibility(View.VISIBLE);
                un_submit_student_total.setVisibility(GONE);
                show_all_un_submit.setVisibility(GONE);
            } else {
                // Past three names, each line gets its own suffix carrying the total count, so the
                // short line still shows how many are missing.
                student_total = student_total + "共" + unCommitUsers.size() + "人未交作业";
                student = student + "等" + unCommitUsers.size() + "人未交作业";

                un_submit_student.setVisibility(View.VISIBLE);
                un_submit_student_total.setVisibility(GONE);
                show_all_un_submit.setVisibility(VISIBLE);
                // The list starts collapsed, so the toggle starts as "查看全部" with the down arrow.
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_bottom);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                show_all_un_submit.setCompoundDrawables(null, null, drawable, null);
                show_all_un_submit.setText("查看全部");
            }
            // Both lines are filled even while the full line is hidden, so onClick only has to
            // switch visibility.
            un_submit_student.setText(student);
            un_submit_student_total.setText(student_total);
            warn_submit.setVisibility(VISIBLE);
        }
    }

    private FinishStatusViewListener listener;

    public FinishStatusView setListener(FinishStatusViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called when the warn button is tapped, with this view as the argument.
     */
    public interface FinishStatusViewListener {
        void Warn(FinishStatusView view);
    }

}
