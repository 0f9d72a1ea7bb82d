/*
 * Lets the user pick recipient classes, grouped by grade, and returns the chosen class ids and
 * names to the caller. On create it requests the class list and adds one GradeForNotification row
 * per grade that has classes, giving each row the ids the caller passed in under "classids". Each
 * class check change reported through the listener adds or removes that ClassForNotificationView
 * in classForNotificationViews. The title's right button turns that list into parallel id and name
 * arrays and finishes with result code 2. The select-all box and the per-grade check changes keep
 * each other in step.
 */
package net.fenrezo.xuelets.activity.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.xuelets.model.re.RE_GetClasses;
import net.fenrezo.xuelets.view.ClassForNotificationView;
import net.fenrezo.xuelets.view.GradeForNotification;

public class SelectClassForNotificationActivity extends BaseActivity implements GradeForNotification.GradeForNotificationListener {
    public static final String TAG = "选择班级";
    LinearLayout grade_items;
    /**
     * Ids received from the caller; null when the launching intent carried no "classids" extra.
     */
    String[] classids;
    private Intent intent;
    private TextView title;
    private TextView title_left;
    private TextView title_right;
    private RelativeLayout mRl_remind;
    private CheckBox chk_all;
    /**
     * Checked class views in the order they were checked; the returned arrays follow this order.
     */
    private List<ClassForNotificationView> classForNotificationViews = new LinkedList<>();
    /**
     * Stays 0 when the intent has no extras; a value of 1 hides the reminder banner in initViews.
     */
    private int senObject;

    private void getClasses() {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getClasses("0", new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the loading dialog is closed, so any rows already shown stay as
                // they were.
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetClasses result) {
                dismissLoadingDlg();
                // Cleared first so a repeated load does not add a second copy of every grade.
                grade_items.removeAllViews();
                for (M_Grade grade : result.getGrades()) {
                    // Grades whose class list is null or empty get no row, so grade_items only
                    // ever holds GradeForNotification children, which isAllChecked and setAllCheck
                    // rely on when they cast.
                    if (grade.getClasses() != null && grade.getClasses().size() > 0) {
                        // Each grade gets its own list built from the caller's ids rather than one
                        // shared list.
                        List<String> cids = new LinkedList<String>();
                        if (classids != null) {
                            cids.addAll(Arrays.asList(classids));
                        }
                        GradeForNotification g = GradeForNotification.create(SelectClassForNotificationActivity.this, grade, SelectClassForNotificationActivity.this, cids);
                        grade_items.addView(g);
                    }
                }
            }
        });
    }

    /**
     * Returns true only if every grade row reports all its classes checked, stopping at the first
     * that does not; with no rows it returns true.
     */
    private boolean isAllChecked() {
        boolean chcked = true;
        for (int j = 0; j < grade_items.getChildCount(); j++) {
            GradeForNotification v = (GradeForNotification) grade_items.getChildAt(j);
            if (!v.isAllChecked()) {
                chcked = false;
                break;
            }

        }
        return chcked;
    }

    /**
     * Pushes one checked state to every grade row; class additions or removals then come back
     * through the listener callbacks.
     */
    private void setAllCheck(boolean check) {
        for (int i = 0; i < grade_items.getChildCount(); i++) {
            GradeForNotification gv = (GradeForNotification) grade_items.getChildAt(i);
            gv.setAllChecked(check);
        }
    }

    /**
     * Puts the preselected ids and the audience code into extras, which initParams reads back when
     * the screen opens.
     */
    public static void show(Activity context, int requestCode, String[] classids, int senObject) {
        Intent intent = new Intent();
        intent.putExtra("classids", classids);
        intent.putExtra("senObject", senObject);
        show(context, requestCode, intent, SelectClassForNotificationActivity.class);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        classids = intent.getStringArrayExtra("classids");
        Bundle bundle = getIntent().getExtras();

        // getExtras() is null when nothing was passed, and senObject then keeps its default of 0.
        if (bundle != null) {
            senObject = bundle.getInt("senObject");
        }
    }

    @Override
    protected void initViews() {
        grade_items = bindView(R.id.grade_items);
        mRl_remind = (RelativeLayout) findViewById(R.id.select_class_notification_remind);
        chk_all = bindViewWithClick(R.id.chk_all);

        bindViewWithClick(R.id.title_left);
        bindViewWithClick(R.id.chk_all);
        bindViewWithClick(R.id.select_class_notification_remind);
        bindViewWithClick(R.id.title_right);
        if (senObject == 1) {
            mRl_remind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(GradeForNotification gradeView, ClassForNotificationView cView, boolean checked) {
        // The contains checks keep the list free of duplicates, and unchecking a view that is not
        // in the list does nothing.
        if (checked) {//选中
            if (!classForNotificationViews.contains(cView)) {
                classForNotificationViews.add(cView);
            }
        } else {//取消
            if (classForNotificationViews.contains(cView)) {
                classForNotificationViews.remove(cView);
            }
        }
    }

    @Override
    public void onCheckedChanged(GradeForNotification gradeView, boolean checked) {
        // Checking one grade re-evaluates select-all across all grades, while unchecking any grade
        // clears it at once.
        if (checked) {
            chk_all.setChecked(isAllChecked());
        } else {
            chk_all.setChecked(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.chk_all://全选
                // The box has already toggled by the time the click arrives, so its new state is
                // applied to every grade.
                if (chk_all.isChecked()) {//选中
                    setAllCheck(true);
                } else {
                    setAllCheck(false);
                }
                break;
            case R.id.select_class_notification_remind:
                mRl_remind.setVisibility(View.GONE);
                break;
            case R.id.title_right://确定
                // The launching intent is reused, so its extras such as senObject go back too,
                // with "classids" overwritten. For example, checking class A and then class B
                // returns ids [A, B] and names in that same order. The result code is 2. With
                // nothing selected a toast is shown and the screen stays open.
                if (classForNotificationViews.size() > 0) {
                    String[] classids = new String[classForNotificationViews.size()];
                    String[] classnames = new String[classForNotificationViews.size()];
                    for (int i = 0; i < classForNotificationViews.size(); i++) {
                        classids[i] = classForNotificationViews.get(i).getmClass().getClassid();
                        classnames[i] = classForNotificationViews.get(i).getmClass().getClassname();
                    }
                    intent.putExtra("classids", classids);
                    intent.putExtra("classnames", classnames);
                    setResult(2, intent);
                    finish();
                } else {
                    showToast("请选择班级");
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_for_notification);
        // Loading starts as soon as the layout is set.
        getClasses();
    }
}
