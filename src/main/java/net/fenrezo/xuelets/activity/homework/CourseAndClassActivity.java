/*
 * Lets a teacher pick one subject and one class as a filter and returns both ids to the caller. On
 * creation it requests the teacher's subjects and classes, then builds two grids of four-checkbox
 * rows, each starting with a "全部" box checked by default. The two click listeners built in
 * initViews keep each grid single-choice by remembering the selected box in chk_course or
 * chk_class; the response handler attaches them to every box, so initViews must run before the
 * response arrives. Each box stores its id in its hint, and the "完成" handler reads the hints of
 * the remembered boxes into the launching intent and finishes with result code 1.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.M_Subject;
import net.fenrezo.xuelets.model.re.RE_FindTeacherClassAndSubject;

/**
 * 课程和班级筛选界面
 **/
public class CourseAndClassActivity extends BaseActivity {


    /**
     * Containers that receive one inflated four-box row per line; both are cleared before each
     * rebuild.
     */
    LinearLayout course_items;
    LinearLayout class_items;

    /**
     * Currently selected box in each group; the response handler sets them to the "全部" box, and
     * the listeners move them on every click.
     */
    CheckBox chk_course = null;
    CheckBox chk_class = null;

    View.OnClickListener courseClickListener;
    View.OnClickListener classClickListener;

    /**
     * Launching intent, reused as the result intent so the returned extras travel back in it.
     */
    private Intent intent;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), CourseAndClassActivity.class);
    }

    /**
     * Calling startActivityForResult on the fragment delivers the result to the fragment's
     * onActivityResult instead of the host activity's.
     */
    public static void show(Fragment fragment,int requestCode){
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(),CourseAndClassActivity.class);// activty to another in fragment
        fragment.startActivityForResult(intent,requestCode);// Fragment 中使用startActivityForResult，直接使用系统自带函数即可
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_courseandclass);
        // The callback writes to course_items and class_items, which initViews looks up, so
        // initViews must already have run.
        findTeacherClassAndSubject();
    }

    private void findTeacherClassAndSubject() {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).findTeacherClassAndSubject(
                new ReqCallBack<RE_FindTeacherClassAndSubject>() {
                    @Override
                    public void onReqSuccess(RE_FindTeacherClassAndSubject result) {
                        dismissLoadingDlg();
                        // Clears earlier rows so a second response does not append a duplicate
                        // grid.
                        course_items.removeAllViews();
                        View view = LayoutInflater.from(CourseAndClassActivity.this).inflate(
                                R.layout.layout_course_items, null);
                        // In the first row item_1 is "全部", while later rows use item_1 for a real
                        // subject.
                        CheckBox tView = (CheckBox) view.findViewById(R.id.item_1);
                        tView.setText("全部");
                        tView.setOnClickListener(courseClickListener);
                        (view.findViewById(R.id.item_2)).setOnClickListener(courseClickListener);
                        (view.findViewById(R.id.item_3)).setOnClickListener(courseClickListener);
                        (view.findViewById(R.id.item_4)).setOnClickListener(courseClickListener);
                        view.findViewById(R.id.item_1).setVisibility(View.VISIBLE);
                        // The "全部" box starts as the selection, so confirming without touching the
                        // grid still returns its hint.
                        chk_course = (CheckBox) view.findViewById(R.id.item_1);
                        course_items.addView(view);
                        chk_course.setChecked(true);

                        // 每行四个选项，首行第一个为“全部”
                        if (result.getSubjects() != null) {
                            // The first row holds "全部" in item_1 and subjects 0 to 2 in
                            // item_2..item_4; from index 3 on, each index where (i + 1) % 4 == 0
                            // opens a new row and fills its item_1, and the next three go to
                            // item_2..item_4. For 5 subjects, row 1 is 全部, s0, s1, s2 and row 2 is
                            // s3 (item_1), s4 (item_2).
                            for (int i = 0; i < result.getSubjects().size(); i++) {
                                // Must run before the slot placement below so that index 3, 7, 11
                                // and so on lands in the new row's item_1 rather than overwriting
                                // the previous row.
                                if ((i + 1) % 4 == 0) {
                                    view = LayoutInflater.from(CourseAndClassActivity.this).inflate(
                                            R.layout.layout_course_items, null);
                                    tView = (CheckBox) view.findViewById(R.id.item_1);
                                    tView.setOnClickListener(courseClickListener);
                                    (view.findViewById(R.id.item_2)).setOnClickListener(courseClickListener);
                                    (view.findViewById(R.id.item_3)).setOnClickListener(courseClickListener);
                                    (view.findViewById(R.id.item_4)).setOnClickListener(courseClickListener);
                                    course_items.addView(view);
                                }
                                M_Subject s = result.getSubjects().get(i);
                                // The remainder picks the slot in the current row: 0 goes to
                                // item_2, 1 to item_3, 2 to item_4, and 3 to item_1 of the row
                                // just opened.
                                if (i % 4 == 0) {

                                    ((CheckBox) view.findViewById(R.id.item_2)).setText(s.getSubjectName());// 课程名称
                                    ((CheckBox) view.findViewById(R.id.item_2)).setHint(s.getSubjectId());// 课程ID 设置为隐藏数据
                                    // Only filled boxes are made visible; boxes past the last item
                                    // keep whatever visibility the layout gives them.
                                    view.findViewById(R.id.item_2).setVisibility(View.VISIBLE);

                                } else if (i % 4 == 1) {
                                    ((CheckBox) view.findViewById(R.id.item_3)).setText(s.getSubjectName());
                                    ((CheckBox) view.findViewById(R.id.item_3)).setHint(s.getSubjectId());
                                    view.findViewById(R.id.item_3).setVisibility(View.VISIBLE);

                                } else if (i % 4 == 2) {
                                    ((CheckBox) view.findViewById(R.id.item_4)).setText(s.getSubjectName());
                                    ((CheckBox) view.findViewById(R.id.item_4)).setHint(s.getSubjectId());
                                    view.findViewById(R.id.item_4).setVisibility(View.VISIBLE);

                                } else if (i % 4 == 3) {
                                    ((CheckBox) view.findViewById(R.id.item_1)).setText(s.getSubjectName());
                                    ((CheckBox) view.findViewById(R.id.item_1)).setHint(s.getSubjectId());
                                    view.findViewById(R.id.item_1).setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The class grid follows the same row and slot rule as the subjects, with
                        // the class id stored as the hint and classClickListener attached.
                        class_items.removeAllViews();
                        view = LayoutInflater.from(CourseAndClassActivity.this).inflate(
                                R.layout.layout_course_items, null);
                        ((CheckBox) view.findViewById(R.id.item_1)).setText("全部");
                        (view.findViewById(R.id.item_1)).setOnClickListener(classClickListener);
                        (view.findViewById(R.id.item_2)).setOnClickListener(classClickListener);
                        (view.findViewById(R.id.item_3)).setOnClickListener(classClickListener);
                        (view.findViewById(R.id.item_4)).setOnClickListener(classClickListener);
                        view.findViewById(R.id.item_1).setVisibility(View.VISIBLE);
                        class_items.addView(view);
                        chk_class = (CheckBox) view.findViewById(R.id.item_1);
                        chk_class.setChecked(true);
                        if (result.getClasses() != null) {
                            for (int i = 0; i < result.getClasses().size(); i++) {
                                if ((i + 1) % 4 == 0) {
                                    view = LayoutInflater.from(CourseAndClassActivity.this).inflate(
                                            R.layout.layout_course_items, null);
                                    (view.findViewById(R.id.item_1)).setOnClickListener(classClickListener);
                                    (view.findViewById(R.id.item_2)).setOnClickListener(classClickListener);
                                    (view.findViewById(R.id.item_3)).setOnClickListener(classClickListener);
                                    (view.findViewById(R.id.item_4)).setOnClickListener(classClickListener);
                                    class_items.addView(view);
                                }
                                if (i % 4 == 0) {
                                    ((CheckBox) view.findViewById(R.id.item_2)).setText(((M_Class) result
                                            .getClasses().get(i)).getClassname());
                                    ((CheckBox) view.findViewById(R.id.item_2)).setHint(((M_Class) result.getClasses()
                                            .get(i)).getClassid());
                                    view.findViewById(R.id.item_2).setVisibility(View.VISIBLE);
                                } else if (i % 4 == 1) {
                                    ((CheckBox) view.findViewById(R.id.item_3)).setText(((M_Class) result
                                            .getClasses().get(i)).getClassname());
                                    ((CheckBox) view.findViewById(R.id.item_3)).setHint(((M_Class) result.getClasses()
                                            .get(i)).getClassid());
                                    view.findViewById(R.id.item_3).setVisibility(View.VISIBLE);
                                } else if (i % 4 == 2) {
                                    ((CheckBox) view.findViewById(R.id.item_4)).setText(((M_Class) result
                                            .getClasses().get(i)).getClassname());
                                    ((CheckBox) view.findViewById(R.id.item_4)).setHint(((M_Class) result.getClasses()
                                            .get(i)).getClassid());
                                    view.findViewById(R.id.item_4).setVisibility(View.VISIBLE);
                                } else if (i % 4 == 3) {
                                    ((CheckBox) view.findViewById(R.id.item_1)).setText(((M_Class) result
                                            .getClasses().get(i)).getClassname());
                                    ((CheckBox) view.findViewById(R.id.item_1)).setHint(((M_Class) result.getClasses()
                                            .get(i)).getClassid());
                                    view.findViewById(R.id.item_1).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // On a first-load failure the grids stay empty and chk_course and
                        // chk_class stay null, so "完成" then returns two empty ids.
                        Toast.makeText(CourseAndClassActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void initViews() {
        courseClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unchecks the previous choice only when a different box is clicked. A CheckBox
                // toggles itself before this listener runs, so setChecked(true) below re-checks a
                // box clicked twice and the group never ends up with nothing selected.
                if (chk_course != null && chk_course != v) {
                    chk_course.setChecked(false);
                }
                chk_course = (CheckBox) v;
                chk_course.setChecked(true);
            }
        };
        classClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same single-choice rule as courseClickListener, kept separately for the class
                // grid through chk_class.
                if (chk_class != null && chk_class != v) {
                    chk_class.setChecked(false);
                }
                chk_class = (CheckBox) v;
                chk_class.setChecked(true);
            }
        };


        TextView tv_title = (TextView) bindViewWithClick(R.id.tv_title);
        TextView tv_left = (TextView) bindViewWithClick(R.id.tv_left);
        TextView tv_right = (TextView) bindViewWithClick(R.id.tv_right);
        tv_title.setText("筛选");
        tv_left.setText("取消");
        tv_right.setText("完成");

        tv_title.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);

        course_items = (LinearLayout) bindView(R.id.course_items);// 课程列表
        class_items = (LinearLayout) bindView(R.id.class_items);// 班级列表
    }

    @Override
    protected void initParams() {
        intent = this.getIntent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Cancelling sets no data intent, so the caller gets RESULT_CANCELED with no
                // extras.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_right:
                // These stay empty if the matching selection was never recorded, for example
                // before the server response arrives.
                String course = "";
                String classId = "";
                // 获取数据 参数
                if (chk_course != null) {
                    // The hint carries the id set by the grid builder; the visible text is only
                    // the name.
                    course = chk_course.getHint().toString();
                }
                if (chk_class != null) {
                    classId = chk_class.getHint().toString();
                }
                intent.putExtra("classId", classId);
                intent.putExtra("course", course);
                // Result code 1 rather than Activity.RESULT_OK (-1), so callers must compare
                // against 1 before reading classId and course.
                setResult(1, intent);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
