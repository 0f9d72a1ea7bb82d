/*
 * Lets the user pick one class from the server's grade list and add it to the logged-in user's
 * duty. onCreate calls getClasses, which adds one GradeForAddView per grade that has classes and
 * asks for a first grade to be checked. Each grade check rebuilds the class grid in class_items.
 * The class check callback keeps at most one class in checkedClass and recolors the right title to
 * match. A tap on that title sends addClass with the duty id and class id, and on success the
 * screen closes with result code 1.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Grade;
import net.fenrezo.xuelets.model.re.RE_GetClasses;
import net.fenrezo.xuelets.view.ClassForSelectView;
import net.fenrezo.xuelets.view.ClassForSelectView.ClassForSelectViewListener;
import net.fenrezo.xuelets.view.GradeForAddView;
import net.fenrezo.xuelets.view.GradeForAddView.GradeForAddViewListener;

public class SelectClassForAddActivity extends BaseActivity implements ClassForSelectViewListener, GradeForAddViewListener {
    /**
     * The single class currently recorded as selected. It is null when none is, and it is reset
     * whenever the grade changes.
     */
    private ClassForSelectView checkedClass;
    private LinearLayout class_items;
    LinearLayout grade_items;
    /**
     * Grade whose classes are on screen. It is only assigned in the grade callback, and getClasses
     * uses its null state to decide whether to check a grade.
     */
    GradeForAddView checkGrade;
    /**
     * Kept as a field so both check callbacks can recolor it between color_e and color_6.
     */
    private TextView title_right;

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        TextView title=(TextView) bindView(R.id.title);
        TextView title_left=(TextView)bindViewWithClick(R.id.title_left);
        title_right=(TextView)bindViewWithClick(R.id.title_right);
        title.setText("选择班级");
        title_left.setVisibility(View.VISIBLE);
        title_left.setText("取消");
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("添加");
        title_right.setTextColor(getResources().getColor(R.color.color_e));
        class_items=(LinearLayout)bindView(R.id.class_items);
        grade_items=(LinearLayout)bindView(R.id.grade_items);
    }

    /**
     * Starts the screen for a result under requestCode with an empty intent. The caller gets code
     * 1 after a class is added, or RESULT_CANCELED from the cancel button.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), SelectClassForAddActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_grade);
        getClasses();
    }

    /**
     * Keeps one class checked at a time: checking a new view unchecks the previous one, and
     * unchecking the recorded view clears checkedClass. Unchecking any view turns the right title
     * back to color_e, even a view other than checkedClass.
     */
    @Override
    public void onCheckedChanged(ClassForSelectView selectView, boolean isChecked) {
        if(isChecked) {
            if (checkedClass != null&&checkedClass!=selectView) {
                checkedClass.setChecked(false);
            }
            checkedClass = selectView;
            title_right.setTextColor(getResources().getColor(R.color.color_6));
        } else {
            if (checkedClass == selectView) {
                checkedClass = null;
            }
            title_right.setTextColor(getResources().getColor(R.color.color_e));
        }
    }

    /**
     * Swaps the visible grade. Any earlier grade is unchecked, the class grid is emptied and a
     * pending class choice is dropped. After an uncheck the grid stays empty until another grade
     * is checked.
     */
    @Override
    public void onCheckedChanged(GradeForAddView selectView, boolean isChecked) {
        if(checkGrade!=null&&checkGrade!=selectView){
            checkGrade.setChecked(false);
        }
        class_items.removeAllViews();
        if(checkedClass!=null){
            checkedClass.setChecked(false);
            checkedClass=null;
            title_right.setTextColor(getResources().getColor(R.color.color_e));
        }
        if(isChecked) {
            checkGrade = selectView;
            // two classes per row; the second cell stays invisible when the count is odd
            for (int i = 0; i < selectView.getGrade().getClasses().size() ; i = i+2) {
                LinearLayout cache = (LinearLayout) LayoutInflater.from(SelectClassForAddActivity.this).inflate(R.layout.view_class_select_holder, null);
                class_items.addView(cache);
                ((ClassForSelectView) ((LinearLayout) cache).getChildAt(0)).setData(selectView.getGrade().getClasses().get(i));
                ((ClassForSelectView) ((LinearLayout) cache).getChildAt(0)).setListener(this);
                ((LinearLayout) cache).getChildAt(0).setVisibility(View.VISIBLE);
                if(i+1<selectView.getGrade().getClasses().size()){
                    ((ClassForSelectView) ((LinearLayout) cache).getChildAt(1)).setData(selectView.getGrade().getClasses().get(i + 1));
                    ((ClassForSelectView) ((LinearLayout) cache).getChildAt(1)).setListener(this);
                    ((LinearLayout) cache).getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    ((LinearLayout) cache).getChildAt(1).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void getClasses() {
        // Both callbacks dismiss this dialog before doing anything else.
        displayLoadingDlg("加载中...");
        // Requests classes with type "1". The reply is a list of grades, each carrying its
        // classes.
        XLApiHelper.getInstance(SelectClassForAddActivity.this).getClasses("1",
                new ReqCallBack<RE_GetClasses>() {
                    @Override
                    public void onReqSuccess(RE_GetClasses result) {
                        dismissLoadingDlg();
                        // Clearing first keeps a repeated load from stacking duplicate grade
                        // views.
                        grade_items.removeAllViews();
                        for (M_Grade grade : result.getGrades()) {
                            // Grades with a null or empty class list get no view, so every grade
                            // shown has at least one class to pick.
                            if(grade.getClasses()!=null&&grade.getClasses().size()>0){
                                GradeForAddView cache=GradeForAddView.create(SelectClassForAddActivity.this,grade);
                                cache.setListener(SelectClassForAddActivity.this);
                                grade_items.addView(cache);
                                // checkGrade is only set inside onCheckedChanged, so the check is
                                // requested for each grade until that callback has recorded one.
                                if(checkGrade==null){
                                    cache.setChecked(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                    }
                }
        );
    }

    /**
     * Sends the duty id with the chosen class id. Success closes the screen with result code 1.
     * Failure keeps the screen open and shows the server message, or fixed text when the message
     * is empty.
     */
    private void addClass(String dutyid,String classId) {
        displayLoadingDlg("添加中...");
        XLApiHelper.getInstance(SelectClassForAddActivity.this).addClass(dutyid,classId,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        showToast("添加成功");
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        if(!TextUtils.isEmpty(errorMsg)){
                            showToast(errorMsg);
                        } else {
                            showToast("添加失败");
                        }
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
                // Both the reference and its checked state must hold before the request is sent.
                // Otherwise a toast asks the user to pick a class. The duty id comes from the
                // login helper at tap time.
                if(checkedClass!=null&&checkedClass.isChecked()){
                    addClass(XLLoginHelper.getInstance().getDutyId(),checkedClass.getmClass().getClassid());
                } else {
                    showToast("请选择班级");
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
