/*
 * Lets the user pick one class, grouped under grades, and submit it as an addition under the
 * logged-in user's duty id. On start it requests the grade list and shows a grade view for each
 * grade that has classes. Checking a grade rebuilds the class grid beneath it in rows of two. The
 * two onCheckedChanged callbacks use checkGrade and checkedClass to keep a single grade and a
 * single class selected, and the Add button turns white only while a class is selected. Add sends
 * the request and, on success, finishes with result code 1 and a "ClassInfo" extra.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.re.RE_GetClasses;
import net.fenrezo.xuelets.ui.widget.custom.ClassForSelectView;
import net.fenrezo.xuelets.ui.widget.custom.GradeForAddView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class SelectClassForAddActivity extends XLBaseActivity
                                       implements ClassForSelectView.ClassForSelectViewListener,
                                                  GradeForAddView.GradeForAddViewListener {

    /**
     * The Add button in the title bar; its text colour shows whether a class is currently
     * selected.
     */
    private TextView title_right;
    /**
     * class_items holds the rows of class cells for the checked grade, and grade_items holds one
     * view per non-empty grade.
     */
    private LinearLayout class_items, grade_items;
    /**
     * The single selected class cell, or null; it is cleared whenever the grade changes.
     */
    private ClassForSelectView checkedClass;
    /**
     * The grade whose classes are on display; it is set only when a grade is checked and is not
     * cleared on uncheck.
     */
    private GradeForAddView checkGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_class);
        getClasses();
    }

    /**
     * Shows a loading dialog until the request answers. On failure it toasts the server's message,
     * or a generic failure text if that message is empty.
     */
    private void addClass(String dutyId, M_Class m_class) {
        displayLoadingDlg("添加中...");
        Api.ready().addClass(dutyId, m_class.getClassid(), new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("添加失败");
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                showToast("添加成功");
                // The returned class is a copy whose name carries the grade name in front with no
                // separator, so grade "Grade 3" and class "Class 2" give "Grade 3Class 2";
                // checkGrade must still be set here.
                M_Class mc = new M_Class(m_class);
                mc.setClassname(checkGrade.getGrade().getGradeName() + m_class.getClassname());
                Intent intent = getIntent();
                intent.putExtra("ClassInfo", mc);
                // It returns the same intent that launched this screen, now carrying the extra,
                // with result code 1 instead of RESULT_OK.
                setResult(1, intent);
                finish();
            }
        });
    }

    /**
     * A failure only closes the dialog, which leaves the grade list empty with no message.
     */
    private void getClasses() {
        displayLoadingDlg("加载中...");
        Api.ready().getClasses("1", new ReqCallBack<RE_GetClasses>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetClasses result) {
                dismissLoadingDlg();
                grade_items.removeAllViews();
                for (M_Grade grade : result.getGrades()) {
                    // Grades with a null or empty class list get no view, so they can never be
                    // selected.
                    if (grade.getClasses() != null && grade.getClasses().size() > 0) {
                        GradeForAddView view = GradeForAddView.create(SelectClassForAddActivity.this, grade);
                        view.setListener(SelectClassForAddActivity.this);
                        grade_items.addView(view);
                        // This auto-checks a grade only while checkGrade is still null, and
                        // checkGrade is assigned only in the grade callback below.
                        if (checkGrade == null) {
                            view.setChecked(true);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        TextView titleText = bindView(R.id.title_text);
        TextView titleLeftText = bindViewWithClick(R.id.title_left_text);
        title_right = bindViewWithClick(R.id.title_right_text);
        titleText.setText("选择班级");
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText("取消");
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("添加");
        // The Add button starts grey because no class is selected yet.
        title_right.setTextColor(getResources().getColor(R.color.gray_light));

        class_items = bindView(R.id.class_items);
        grade_items = bindView(R.id.grade_items);
    }

    @Override
    public void onCheckedChanged(ClassForSelectView classForSelectView, boolean isCheck) {
        if (isCheck) {
            if (checkedClass != null && checkedClass != classForSelectView) {
                checkedClass.setChecked(false);
            }
            checkedClass = classForSelectView;
            title_right.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (checkedClass == classForSelectView) {
                checkedClass = null;
            }
            title_right.setTextColor(getResources().getColor(R.color.gray_light));
        }
    }

    @Override
    public void onCheckedChanged(GradeForAddView gradeForAddView, boolean isCheck) {
        // Unchecking the previous grade may call back into this method with isCheck false. That
        // nested call clears the grid again but does not change checkGrade.
        if (checkGrade != null && checkGrade != gradeForAddView) {
            checkGrade.setChecked(false);
        }
        class_items.removeAllViews();
        if (checkedClass != null) {
            checkedClass.setChecked(false);
            checkedClass = null;
            title_right.setTextColor(getResources().getColor(R.color.gray_light));
        }
        // When a grade is unchecked, the grid stays empty and checkGrade still points at it.
        if (isCheck) {
            checkGrade = gradeForAddView;
            // Two classes per row
            for (int i = 0; i < gradeForAddView.getGrade().getClasses().size(); i += 2) {
                // Each row is inflated from a layout whose first two children are
                // ClassForSelectView cells. With 5 classes, i takes the values 0, 2 and 4, giving
                // 3 rows.
                LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_class_for_add, null);
                class_items.addView(view);
                ((ClassForSelectView) view.getChildAt(0)).setData(gradeForAddView.getGrade().getClasses().get(i));
                ((ClassForSelectView) view.getChildAt(0)).setListener(this);
                view.getChildAt(0).setVisibility(View.VISIBLE);
                // In the last row of an odd count, the second cell is made INVISIBLE rather than
                // GONE, so the lone first cell keeps its half-width position.
                if (i + 1 < gradeForAddView.getGrade().getClasses().size()) {
                    ((ClassForSelectView) view.getChildAt(1)).setData(gradeForAddView.getGrade().getClasses().get(i + 1));
                    ((ClassForSelectView) view.getChildAt(1)).setListener(this);
                    view.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    view.getChildAt(1).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
                this.setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                // This also checks isChecked, in case the cell was unchecked without the field
                // being cleared.
                if (checkedClass != null && checkedClass.isChecked()) {
                    addClass(XLLoginHelper.getInstance().getDutyId(), checkedClass.getmClass());
                } else {
                    showToast("请选择班级");
                }
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Launches the screen with an empty intent; the caller gets the result through requestCode.
     */
    public static void show(Activity from, int requestCode) {
        show(from, requestCode, new Intent(), SelectClassForAddActivity.class);
    }
}
