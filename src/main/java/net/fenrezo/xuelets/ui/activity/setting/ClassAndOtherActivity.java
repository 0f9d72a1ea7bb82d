/*
 * Settings screen that loads the teacher's subjects and classes from the API and shows each list
 * as names joined by spaces. The classes row opens MyClassActivity with request code 9. When that
 * screen returns, the data is fetched again with whatever result code it returned, so edits made
 * there show up here.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.ui.model.re.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelets.utils.Api;

public class ClassAndOtherActivity extends XLBaseActivity {
    private TextView my_course, my_classes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_class_and_other_setting);
        setStatusBarColor();
        findTeacherClassAndSubject();
    }

    private void findTeacherClassAndSubject() {
        // The loading dialog is dismissed in both the success and the failure callback; a failure
        // shows no message.
        displayLoadingDlg("加载中...");
        Api.ready().findTeacherClassAndSubject(new ReqCallBack<RE_FindTeacherClassAndSubject>() {

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_FindTeacherClassAndSubject result) {
                dismissLoadingDlg();
                // Names are joined with single spaces and no leading space: subjects "Math" and
                // "Physics" give "Math Physics".
                String courseName = "";
                if (result.getSubjects() != null) {
                    for (M_Subject m_subject : result.getSubjects()) {
                        if (!TextUtils.isEmpty(courseName)) {
                            courseName += " ";
                        }
                        courseName += m_subject.getSubjectName();
                    }
                }
                // With no subjects, the course label keeps whatever text it already had.
                if (result.getSubjects() != null && result.getSubjects().size() > 0) {
                    my_course.setText(courseName);
                }
                String className = "";
                if (result.getClasses() != null) {
                    for (M_Class m_class : result.getClasses()) {
                        if (!TextUtils.isEmpty(className)) {
                            className += " ";
                        }
                        className += m_class.getClassname();
                    }
                }
                // Always set. With no classes, or no class list, it becomes an empty string.
                my_classes.setText(className);
            }
        });
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.classes);
        my_course = bindView(R.id.my_course);
        my_classes = bindView(R.id.my_classes);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classes:
                // Passes this layout's id as "from", so MyClassActivity does not show its finish
                // button.
                MyClassActivity.show(this, 9, R.layout.ac_class_and_other_setting);
                break;
            case R.id.title_left_image:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                // Reloads after any result code, including a cancel.
                findTeacherClassAndSubject();
                break;
            default:
        }
    }

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ClassAndOtherActivity.class);
    }


}
