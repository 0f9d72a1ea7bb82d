/*
 * Shows one class's performance and is reachable through the router path declared on the class. It
 * reads the class ID, class name, subject and teacher either from notification parameters or from
 * intent extras. It shows subject and teacher in a header, puts the class name on a second line,
 * and hosts IndexHomePageGrowFragment for the class ID. doAction with ACTION_REFRESH_TIME replaces
 * that second line with the class name followed by a passed value.
 */
package net.fenrezo.app.growup.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.fragment.IndexHomePageGrowFragment;

@Route("growUp/classPerformance")
public class ClassPerformanceActivity extends XLBaseNotifyActivity {
    private static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    private static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    private static final String PARAM_TEACHER_NAME = "PARAM_TEACHER_NAME";
    /**
     * Action name matched in doAction; its payload is appended after the class name.
     */
    public static final String ACTION_REFRESH_TIME = "ACTION_REFRESH_TIME";

    private String mClassId;
    private String mClassName;
    private String mSubjectName;
    private String mTeacherName;

    private TextView mTvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gu_activity_class_performance);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // super.initParams is called first, and both the notification flag and getNotifyParam come
        // from the base class.
        if (mIsFromNotification) {
            mClassId = getNotifyParam("PARAM_TYPE_CCL_ID");
            mClassName = getNotifyParam("PARAM_TYPE_CLASS_NAME");
            mSubjectName = getNotifyParam("PARAM_TYPE_SUBJECT_NAME");
            mTeacherName = getNotifyParam("PARAM_TYPE_TEACHER_NAME");
        } else {
            mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
            mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
            mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
            mTeacherName = getIntent().getStringExtra(PARAM_TEACHER_NAME);
        }
    }

    @Override
    protected void initViews() {

        TextView mTvSubject = (TextView) bindView(R.id.tv_class_performance_subject);
        // With no subject, only the teacher's name plus the suffix is shown; otherwise the
        // subject, a bar, then the same text. A null teacher name is printed as "null".
        String subjectInfo = TextUtils.isEmpty(mSubjectName) ? (mTeacherName + "老师") : String.format("%s | %s老师", mSubjectName, mTeacherName);
        mTvSubject.setText(subjectInfo);
        mTvTime = (TextView) bindView(R.id.tv_class_performance_time);
        mTvTime.setText(mClassName);

        // The fragment gets only the class ID and is added to the container rather than replacing
        // what is there.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_class_performance, IndexHomePageGrowFragment.newInstance(mClassId)).commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public boolean doAction(String action, Object o) {
        super.doAction(action, o);
        if (TextUtils.equals(action, ACTION_REFRESH_TIME)) {
            mTvTime.setText(String.format("%s | %s", mClassName, o));
        }
        return false;
    }
}
