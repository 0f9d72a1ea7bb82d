/*
 * Lets the user pick exactly one subject from a server list and returns it to the caller. The
 * incoming "courseid" extra marks which subject starts checked. Loaded subjects are deduplicated
 * by id and shown as CourseForSelectView rows. Their check changes come back through
 * onCheckedChanged, which keeps at most one row checked and tracks the chosen id and name. "Done"
 * returns them in the launching intent under result code 1, and "cancel" returns RESULT_CANCELED.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.model.RE_GetCourses;
import net.fenrezo.xuelets.ui.widget.custom.CourseForSelectView;
import net.fenrezo.xuelets.utils.Api;

public class SelectCourseActivity extends XLBaseActivity implements CourseForSelectView.CourseForSelectViewListener {

    private LinearLayout course_items;
    /**
     * Starts as the passed id and then follows the last checked row. coursename is set only when a
     * row matches or is checked, so an incoming id that matches no loaded subject keeps courseid
     * set while coursename stays null.
     */
    private String courseid;
    private Intent intent;
    private String coursename;
    /**
     * The single row currently checked; onCheckedChanged unchecks it when another row is checked.
     */
    private CourseForSelectView checkedView = null;

    public static void show(Activity activity, int requestCode, String courseid) {
        Intent intent = new Intent();
        intent.putExtra("courseid", courseid);
        show(activity, requestCode, intent, SelectCourseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_course);
        // Loads the subjects once per creation; the rows are built in the callback.
        getCourses("1");
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        courseid = intent.getStringExtra("courseid");
    }

    @Override
    protected void initViews() {
        TextView title = bindView(R.id.title_text);
        TextView title_left = bindViewWithClick(R.id.title_left_text);
        TextView title_right = bindViewWithClick(R.id.title_right_text);
        title.setText("选择科目");
        title_left.setVisibility(View.VISIBLE);
        title_left.setText("取消");
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("完成");
        course_items = bindView(R.id.course_items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                if (TextUtils.isEmpty(courseid)) {
                    showToast("请选择科目");
                    return;
                }
                // Reuses the launching intent, so its extras travel back with the overwritten
                // courseid and the added coursename.
                intent.putExtra("courseid", courseid);
                intent.putExtra("coursename", coursename);
                // Result code 1 is not RESULT_OK (-1), so the caller must test for 1.
                setResult(1, intent);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    //获取科目
    private void getCourses(String type) {
        displayLoadingDlg("加载中...");
        Api.ready.getCourses(type).request(new ReqCallBack<RE_GetCourses>() {
            @Override
            public void onReqSuccess(RE_GetCourses result) {
                dismissLoadingDlg();
                // Clears the old rows first, so a repeated load does not duplicate them.
                course_items.removeAllViews();
                // Remembers the ids already shown; for ids A, B, A only two rows are created, and
                // the second A is skipped.
                List<String> uniqueness = new LinkedList<String>();
                for (M_Subject subject : result.getSubjects()) {
                    if (!uniqueness.contains(subject.getSubjectId())) {
                        uniqueness.add(subject.getSubjectId());
                        CourseForSelectView view = CourseForSelectView.create(SelectCourseActivity.this, subject);
                        view.setListener(SelectCourseActivity.this);
                        course_items.addView(view);
                        // A null courseid pre-checks nothing. Only the first matching view
                        // is pre-checked, because checkedView is set here.
                        if (courseid != null && courseid.equals(subject.getSubjectId()) && checkedView == null) {
                            view.setChecked(true);
                            checkedView = view;
                            coursename = subject.getSubjectName();
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast(TextUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg);
            }
        });
    }

    @Override
    public void onCheckedChanged(CourseForSelectView view, boolean isChecked) {
        if (checkedView != null && checkedView != view) {
            checkedView.setChecked(false);
        }
        if (isChecked) {
            checkedView = view;
            courseid = view.getSubject().getSubjectId();
            coursename = view.getSubject().getSubjectName();
        }
    }
}
