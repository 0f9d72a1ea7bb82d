/*
 * Shows subjects as single-choice rows and returns the chosen subject's id and name to the caller.
 * initParams reads a preset courseid from the launch intent, and onCreate loads subjects with type
 * "1". The load callback adds one CourseForSelectView per distinct subject id and checks the row
 * matching the preset. Row check callbacks update courseid and coursename. The done button writes
 * both into the received intent and finishes with result code 1.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Subject;
import net.fenrezo.xuelets.model.re.RE_GetCourses;
import net.fenrezo.xuelets.view.CourseForSelectView;
import net.fenrezo.xuelets.view.CourseForSelectView.CourseForSelectViewListener;

import java.util.LinkedList;
import java.util.List;

public class SelectCourseActivity extends BaseActivity implements CourseForSelectViewListener {
    LinearLayout course_items;
    /**
     * The row recorded as checked. It is set either by the preset match in getCourses or by the
     * check callback.
     */
    CourseForSelectView checkedView = null;
    private Intent intent;
    /**
     * Starts as the preset id from the intent, so the done button can return it even if the user
     * never taps a row.
     */
    String courseid;
    /**
     * Filled only when a row matching courseid is built or checked. It stays null if the preset
     * matches no loaded subject.
     */
    String coursename;

    @Override
    protected void initParams() {
        intent=getIntent();
        courseid=intent.getStringExtra("courseid");
    }

    @Override
    protected void initViews() {
        TextView title=(TextView) bindView(R.id.title);
        TextView title_left=(TextView)bindViewWithClick(R.id.title_left);
        TextView title_right=(TextView)bindViewWithClick(R.id.title_right);
        title.setText("选择科目");
        title_left.setVisibility(View.VISIBLE);
        title_left.setText("取消");
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("完成");
        course_items=(LinearLayout)bindView(R.id.course_items);
    }

    /**
     * Unchecks the previous row when another row reports. On a check, it copies the subject's id
     * and name. An uncheck leaves courseid, coursename and checkedView unchanged.
     */
    @Override
    public void onCheckedChanged(CourseForSelectView selectView, boolean isChecked) {
        if(checkedView!=null&&checkedView!=selectView){
            checkedView.setChecked(false);
        }
        if(isChecked) {
            checkedView=selectView;
            courseid=selectView.getSubject().getSubjectId();
            coursename=selectView.getSubject().getSubjectName();
        }
    }

    /**
     * Passes the current subject id, which may be null, under the "courseid" extra that initParams
     * reads.
     */
    public static void show(Activity activity, int requestCode, String courseid) {
        Intent intent =new Intent();
        intent.putExtra("courseid", courseid);
        show(activity, requestCode, intent, SelectCourseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course);
        getCourses("1");
    }

    private void getCourses(String type) {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(SelectCourseActivity.this).getCourses(type,
                new ReqCallBack<RE_GetCourses>() {
                    @Override
                    public void onReqSuccess(RE_GetCourses result) {
                        dismissLoadingDlg();
                        course_items.removeAllViews();
                        // subjects can repeat; show each id once
                        List<String> has_course = new LinkedList<String>();
                        for (M_Subject subject : result.getSubjects()) {
                            if(!has_course.contains(subject.getSubjectId())){
                                has_course.add(subject.getSubjectId());
                                CourseForSelectView cache= CourseForSelectView.create(SelectCourseActivity.this,subject);
                                cache.setListener(SelectCourseActivity.this);
                                course_items.addView(cache);
                                // Only a row matching the preset is checked, and only while
                                // checkedView is still null. Because ids are deduplicated above,
                                // at most one row per load can match. checkedView and coursename
                                // are set here directly.
                                if(courseid!=null&&courseid.equals(subject.getSubjectId())&&checkedView==null){
                                    cache.setChecked(true);
                                    checkedView=cache;
                                    coursename=subject.getSubjectName();
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showToast(TextUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left:
                setResult(RESULT_CANCELED);
                finish();

                break;
            case R.id.title_right:
                // The done button needs only a non-empty courseid. coursename may be null when the
                // preset id matched no loaded subject.
                if(TextUtils.isEmpty(courseid)){
                    showToast("请选择科目");
                } else {
                    // The launch intent is reused as the result, so any other extras it arrived
                    // with are returned as well.
                    intent.putExtra("courseid",courseid);
                    intent.putExtra("coursename",coursename);
                    setResult(1,intent);
                    finish();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
