/*
 * Lets the user pick one or more classes and returns their ids and names to the caller. On start
 * it fetches the grades and adds one GradeForYunView per grade, passing along the ids the caller
 * preselected. The grade views report changes through the listener methods: class-level changes
 * keep a list of the checked class views, and grade-level changes keep the select-all box in step.
 * Confirming turns that list into parallel id and name arrays returned with result code 1, and
 * cancelling returns RESULT_CANCELED.
 */
package net.fenrezo.xuelets.activity.yuneducation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import net.fenrezo.xuelets.view.ClassForYunView;
import net.fenrezo.xuelets.view.GradeForYunView;

public class SelectClassForYunActivity extends BaseActivity implements GradeForYunView.GradeForYunViewListener {

    LinearLayout gradeItems;

    private CheckBox chkAll;

    /**
     * Checked class views in the order they were checked, with no duplicates. The returned arrays
     * follow this order.
     */
    private List<ClassForYunView> classForYunViews = new LinkedList<ClassForYunView>();
    /**
     * Class ids passed in by the caller, or null when none were given.
     */
    String[] classids;

    /**
     * The launching intent, reused to carry the result, so any extras the caller put in come back
     * as well.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_selectclassforyun);

        getClasses();
    }

    @Override
    protected void initParams() {

        intent = getIntent();
        classids = intent.getStringArrayExtra("classids");

    }

    @Override
    protected void initViews() {
        gradeItems = (LinearLayout) bindView(R.id.gradeitems);
        chkAll = (CheckBox) bindViewWithClick(R.id.chkAll);

        TextView titleView = (TextView) bindView(R.id.txt_common_title);
        TextView titleLeft = (TextView) bindViewWithClick(R.id.txt_common_left);
        TextView titleRight = (TextView) bindViewWithClick(R.id.txt_common_right);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText("选择班级");

        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);

        titleLeft.setText(R.string.cancel);
        titleRight.setText(R.string.sure);

    }

    /**
     * Passes "0" to getClasses. A success replaces any existing grade views with freshly built
     * ones.
     */
    private void getClasses() {
        displayLoadingDlg("加载中...");

        XLApiHelper.getInstance(this).getClasses("0", new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses result) {
                dismissLoadingDlg();
                gradeItems.removeAllViews();


                for (M_Grade grade : result.getGrades()) {

                    // Each grade view gets its own list copied from the preselected ids, so no two
                    // views share one list.
                    List<String> clsids = new LinkedList<>();

                    if (classids != null) {
                        clsids.addAll(Arrays.asList(classids));
                    }

                    GradeForYunView gradeView = GradeForYunView.create(SelectClassForYunActivity.this, grade, SelectClassForYunActivity.this, clsids);

                    gradeItems.addView(gradeView);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the error is shown and the list stays empty, and confirming only
                // shows the "select a class" toast.
                dismissLoadingDlg();
                showToast(errorMsg);
            }
        });
    }

    /**
     * Returns true only if every grade reports all its classes checked. With no grades loaded, it
     * also returns true.
     */
    private boolean isAllChecked() {
        boolean result = true;
        for (int i = 0; i < gradeItems.getChildCount(); i++) {
            GradeForYunView gradeView = (GradeForYunView) gradeItems.getChildAt(i);

            if (gradeView.isAllChecked() == false) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void setAllCheck(boolean isCheck) {
        for (int i = 0; i < gradeItems.getChildCount(); i++) {
            GradeForYunView gradeView = (GradeForYunView) gradeItems.getChildAt(i);
            gradeView.setAllChecked(isCheck);
        }
    }

    /**
     * Adds a class view when it is checked and removes it when it is unchecked. The contains check
     * keeps a repeated check event from adding the same view twice.
     */
    @Override
    public void onCheckedChanged(GradeForYunView grade, ClassForYunView clas,
                                 boolean isChecked) {
        if (isChecked) {
            if (!classForYunViews.contains(clas)) {
                classForYunViews.add(clas);
            }
        } else {
            if (classForYunViews.contains(clas)) {
                classForYunViews.remove(clas);
            }
        }
    }

    /**
     * Unchecking anything clears select-all at once. A check sets select-all only when every grade
     * is now fully checked.
     */
    @Override
    public void onCheckedChanged(GradeForYunView grade, boolean isChecked) {
        if (isChecked) {
            chkAll.setChecked(isAllChecked());
        } else {
            chkAll.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_common_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.txt_common_right:
                // With nothing checked, the user sees a toast and the screen stays open.
                if (classForYunViews.size() > 0) {


                    // These local arrays shadow the classids field. The field keeps the caller's
                    // original ids.
                    String[] classids = new String[classForYunViews.size()];
                    String[] classnames = new String[classForYunViews.size()];
                    for (int i = 0; i < classForYunViews.size(); i++) {
                        classids[i] = classForYunViews.get(i).getmClass().getClassid();
                        classnames[i] = classForYunViews.get(i).getmClass().getClassname();
                    }

                    // Index i in both arrays refers to the same class. For example, checking class
                    // A and then class B returns ids [A, B] with names in the same order.
                    intent.putExtra("classids", classids);
                    intent.putExtra("classnames", classnames);

                    setResult(1, intent);
                    finish();
                } else {
                    showToast("请选择班级");
                }
                break;
            // The box's new checked state is pushed down to every grade view.
            case R.id.chkAll:
                if (chkAll.isChecked()) {
                    setAllCheck(true);
                } else {
                    setAllCheck(false);
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Starts the picker for a result, preselecting the given class ids. A null array is allowed
     * and means nothing is preselected.
     */
    public static void show(Activity activity, int requestcode, String[] classids) {
        Intent intent = new Intent();
        intent.putExtra("classids", classids);
        show(activity, requestcode, intent, SelectClassForYunActivity.class);
    }

}
