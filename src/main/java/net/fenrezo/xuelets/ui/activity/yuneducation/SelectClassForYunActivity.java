/*
 * Lets the user pick any number of classes across grades, with some classes marked at the start
 * from ids passed by the caller. On start it requests the grades and builds one grade view per
 * grade, each given its own copy of the preselected ids. Class callbacks add or remove the class
 * view in classForYunViews in the order the checks happen. The select-all box pushes its state
 * down to every grade view, and grade callbacks refresh that box. OK returns parallel arrays of
 * ids and names with result code 1.
 */
package net.fenrezo.xuelets.ui.activity.yuneducation;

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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.re.RE_GetClasses;
import net.fenrezo.xuelets.ui.widget.custom.ClassForYunView;
import net.fenrezo.xuelets.ui.widget.custom.GradeForYunView;
import net.fenrezo.xuelets.utils.Api;

public class SelectClassForYunActivity extends XLBaseActivity  implements GradeForYunView.GradeForYunViewListener {

	private LinearLayout grade_items;
    private CheckBox chk_all;

    /**
     * The ids from the launching intent, or null when the caller gave none.
     */
    private String[] classids;
    private Intent intent;

    /**
     * Checked class views in the order they were checked; this order sets the order of the
     * returned arrays.
     */
    private List<ClassForYunView> classForYunViews = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_class_for_yun);
        getClasses();
    }

    private void getClasses() {
        displayLoadingDlg("加载中...");
        // On failure it toasts the error message as given, even if it is empty.
        Api.ready().getClasses("0", new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetClasses result) {
                dismissLoadingDlg();
                grade_items.removeAllViews();

				List<String> tempClassids;
                for (M_Grade grade : result.getGrades()) {
                    // A fresh list is made for each grade so that no two grade views share or
                    // change the same list of preselected ids.
                    tempClassids = new LinkedList<>();
                    if (classids != null){
                        tempClassids .addAll(Arrays.asList(classids));
                    }
                    GradeForYunView view = GradeForYunView.create(SelectClassForYunActivity.this, grade, SelectClassForYunActivity.this, tempClassids);
                    grade_items.addView(view);
                }
            }
        });
    }

	/**
	 * The ids are stored under "classids" and read back in initParams.
	 */
	public static void show(Activity from, int requestCode, String[] classids) {
        Intent intent = new Intent();
        intent.putExtra("classids", classids);
        show(from, requestCode, intent,SelectClassForYunActivity.class);
    }

    @Override
    protected void initParams() {
        // The launching intent is kept so that onClick can put the result extras into it and hand
        // it back.
        intent = getIntent();
        classids = intent.getStringArrayExtra("classids");
    }

    @Override
    protected void initViews() {
        grade_items = bindView(R.id.grade_items);
        chk_all = bindViewWithClick(R.id.chk_all);

        TextView titleText = bindView(R.id.title_text);
        TextView titleLeftText = bindViewWithClick(R.id.title_left_text);
        TextView titleRightText = bindViewWithClick(R.id.title_right_text);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText("选择班级");
        titleLeftText.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleLeftText.setText(R.string.cancel);
        titleRightText.setText(R.string.ok);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
                this.setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                // Requires at least one checked class. classids[i] and classnames[i] describe the
                // same class, and the result overwrites the "classids" extra that came in.
                if (classForYunViews.size() > 0) {
                    String[] classids = new String[classForYunViews.size()];
                    String[] classnames = new String[classForYunViews.size()];
                    for (int i = 0; i < classForYunViews.size(); i++) {
                        classids[i] = classForYunViews.get(i).getmClass().getClassid();
                        classnames[i] = classForYunViews.get(i).getmClass().getClassname();
                    }
                    intent.putExtra("classids", classids);
                    intent.putExtra("classnames", classnames);
                    setResult(1, intent);
                    finish();
                } else {
                    showToast("请选择班级");
                }
                break;
            case R.id.chk_all:
                // The box's new state is applied to every grade, so checking it selects all
                // classes and unchecking it clears them all.
                if (chk_all.isChecked()) {
                    setAllCheck(true);
                    break;
                }
                setAllCheck(false);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onCheckedChanged(GradeForYunView gradeYunView, ClassForYunView classForYunView, boolean isCheck) {
        if (isCheck) {
            // The contains checks keep each view in the list at most once; a repeated check or
            // uncheck changes nothing.
            if (!classForYunViews.contains(classForYunView)) {
                classForYunViews.add(classForYunView);
            }
        } else {
            if (classForYunViews.contains(classForYunView)) {
                classForYunViews.remove(classForYunView);
            }
        }
    }

    private void setAllCheck(boolean isCheck){
        int count = grade_items.getChildCount();
        for (int i = 0; i < count; i++) {
            ((GradeForYunView) grade_items.getChildAt(i)).setAllChecked(isCheck);
        }
    }

    /**
     * Returns false at the first grade that is not fully checked. With no grade views at all it
     * returns true.
     */
    private boolean isAllChecked() {
        boolean isAllChecked = false;
        int count = grade_items.getChildCount();
        for (int i = 0; i < count; i++) {
            if (!((GradeForYunView) grade_items.getChildAt(i)).isAllChecked()) return isAllChecked;
        }
        isAllChecked = true;
        return isAllChecked;
    }

    @Override
    public void onCheckedChanged(GradeForYunView gradeForYunView, boolean isCheck) {
        // A checked grade sets the select-all box only if every grade is now fully checked, while
        // an unchecked grade always clears the box.
        if (isCheck){
            chk_all.setChecked(isAllChecked());
        }else {
            chk_all.setChecked(false);
        }
    }
}
