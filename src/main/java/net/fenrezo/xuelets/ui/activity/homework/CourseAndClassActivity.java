/*
 * Lets a teacher pick one subject and one class as a homework filter and hands the choice back to
 * the caller. On creation it requests the teacher's classes and subjects, then builds two grids of
 * four-checkbox rows. Each grid's first row begins with an "all" box, which is selected by
 * default. Two click listeners make each grid act as a single-choice group by tracking the
 * selected box in chk_course or chk_class. Each box's hint holds its subject or class id, and the
 * done button puts the two selected hints into the launching intent and returns it with result
 * code 1.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.xuelets.ui.model.re.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelets.utils.Api;

public class CourseAndClassActivity extends XLBaseActivity {

    private LinearLayout course_items;
    private LinearLayout class_items;
    /**
     * The launching intent is reused as the result intent, so any extras the caller put in it are
     * returned along with the selection.
     */
    private Intent intent;

    /**
     * The currently selected box of each grid: set to the "all" box when the grid is built and
     * then updated by the listeners below.
     */
    private CheckBox chk_course = null;
    private CheckBox chk_class = null;

    private View.OnClickListener courseClickListener, classClickListener;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), CourseAndClassActivity.class);
    }

    /**
     * Starts through the fragment so the result is delivered to the fragment's onActivityResult
     * rather than to its host activity.
     */
    public static void show(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), CourseAndClassActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
    }

    @Override
    protected void initViews() {
        // Unchecks the previous selection and checks the clicked box. The explicit
        // setChecked(true) is needed because a CheckBox toggles itself on click, so clicking the
        // already-selected box would otherwise leave nothing selected.
        courseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk_course != null && chk_course != v) {
                    chk_course.setChecked(false);
                }
                chk_course = (CheckBox) v;
                chk_course.setChecked(true);
            }
        };

        // The class grid has its own listener and its own state, so the subject choice and the
        // class choice are kept independently.
        classClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk_class != null && chk_class != v) {
                    chk_class.setChecked(false);
                }
                chk_class = (CheckBox) v;
                chk_class.setChecked(true);
            }
        };

        TextView title = (TextView) bindViewWithClick(R.id.title_text);
        TextView back = (TextView) bindViewWithClick(R.id.title_left_text);
        TextView right = (TextView) bindViewWithClick(R.id.title_right_text);
        title.setText("筛选");
        back.setText("取消");
        right.setText("完成");

        title.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        course_items = (LinearLayout) bindView(R.id.course_items);
        class_items = (LinearLayout) bindView(R.id.class_items);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.ac_course_and_class_for_homework);

        // Both grids are built only in this request's success callback; on failure the dialog is
        // closed and the error is shown, with no grid built.
        findTeacherClassAndSubject();
    }

    /**
     * <p/>
     * Function: 获取老师班级和对应的科目.<br/>
     */
    private void findTeacherClassAndSubject() {
        displayLoadingDlg("加载中...");
        Api.ready().findTeacherClassAndSubject(new ReqCallBack<RE_FindTeacherClassAndSubject>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_FindTeacherClassAndSubject result) {
                dismissLoadingDlg();
                // Removes earlier rows so that a repeated load does not stack a second grid under
                // the first.
                course_items.removeAllViews();
                // First row: chk_1 becomes the "all" box, and the loop fills its other three slots
                // with the first three subjects.
                View child = LayoutInflater.from(CourseAndClassActivity.this).inflate(R.layout.line_select_four, null);
                child.findViewById(R.id.chk_1).setOnClickListener(courseClickListener);
                child.findViewById(R.id.chk_2).setOnClickListener(courseClickListener);
                child.findViewById(R.id.chk_3).setOnClickListener(courseClickListener);
                child.findViewById(R.id.chk_4).setOnClickListener(courseClickListener);
                ((CheckBox) child.findViewById(R.id.chk_1)).setText("全部");

                child.findViewById(R.id.chk_1).setVisibility(View.VISIBLE);
                // The "all" box starts as the selection, so finishing without any click still
                // returns its hint as the course value.
                chk_course = (CheckBox) child.findViewById(R.id.chk_1);
                course_items.addView(child);
                chk_course.setChecked(true);


                List<M_Subject> subjects = result.getSubjects();
                if (subjects != null) {
                    for (int i = 0; i < subjects.size(); i++) {
                        // A new row is inflated when i + 1 is a multiple of four, because the
                        // first row gave one slot to the "all" box. With six subjects, indices 0
                        // to 2 fill chk_2 to chk_4 of row one, index 3 opens row two in chk_1, and
                        // indices 4 and 5 go to chk_2 and chk_3.
                        if (((i + 1) % 4) == 0) {
                            child = LayoutInflater.from(CourseAndClassActivity.this).inflate(R.layout.line_select_four, null);
                            child.findViewById(R.id.chk_1).setOnClickListener(courseClickListener);
                            child.findViewById(R.id.chk_2).setOnClickListener(courseClickListener);
                            child.findViewById(R.id.chk_3).setOnClickListener(courseClickListener);
                            child.findViewById(R.id.chk_4).setOnClickListener(courseClickListener);
                            course_items.addView(child);
                        }

                        M_Subject subject = subjects.get(i);
                        // The slot is chosen by i modulo 4, shifted one place so that index 0
                        // lands in chk_2. The hint receives the subject id that onClick later
                        // reads back, while the text shows the name.
                        if ((i % 4) == 0) {
                            ((CheckBox) child.findViewById(R.id.chk_2)).setText(subject.getSubjectName());
                            ((CheckBox) child.findViewById(R.id.chk_2)).setHint(subject.getSubjectId());
                            child.findViewById(R.id.chk_2).setVisibility(View.VISIBLE);
                        } else if ((i % 4) == 1) {
                            ((CheckBox) child.findViewById(R.id.chk_3)).setText(subject.getSubjectName());
                            ((CheckBox) child.findViewById(R.id.chk_3)).setHint(subject.getSubjectId());
                            child.findViewById(R.id.chk_3).setVisibility(View.VISIBLE);
                        } else if ((i % 4) == 2) {
                            ((CheckBox) child.findViewById(R.id.chk_4)).setText(subject.getSubjectName());
                            ((CheckBox) child.findViewById(R.id.chk_4)).setHint(subject.getSubjectId());
                            child.findViewById(R.id.chk_4).setVisibility(View.VISIBLE);
                        } else if ((i % 4) == 3) {
                            ((CheckBox) child.findViewById(R.id.chk_1)).setText(subject.getSubjectName());
                            ((CheckBox) child.findViewById(R.id.chk_1)).setHint(subject.getSubjectId());
                            child.findViewById(R.id.chk_1).setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The class grid is rebuilt with the same layout, the same "all" box and the same
                // row rule, using classClickListener and the class names and ids.
                class_items.removeAllViews();
                child = LayoutInflater.from(CourseAndClassActivity.this).inflate(R.layout.line_select_four, null);
                child.findViewById(R.id.chk_1).setOnClickListener(classClickListener);
                child.findViewById(R.id.chk_2).setOnClickListener(classClickListener);
                child.findViewById(R.id.chk_3).setOnClickListener(classClickListener);
                child.findViewById(R.id.chk_4).setOnClickListener(classClickListener);
                ((CheckBox) child.findViewById(R.id.chk_1)).setText("全部");
                class_items.addView(child);
                chk_class = (CheckBox) child.findViewById(R.id.chk_1);
                chk_class.setVisibility(View.VISIBLE);
                chk_class.setChecked(true);

                if (result.getClasses() != null) {
                    for (int i = 0; i < result.getClasses().size(); i++) {
                        // Same index rule as the subject grid: new rows open at indices 3, 7, 11
                        // and so on, and each starts at chk_1.
                        if (((i + 1) % 4) == 0) {
                            child = LayoutInflater.from(CourseAndClassActivity.this).inflate(R.layout.line_select_four, null);
                            child.findViewById(R.id.chk_1).setOnClickListener(classClickListener);
                            child.findViewById(R.id.chk_2).setOnClickListener(classClickListener);
                            child.findViewById(R.id.chk_3).setOnClickListener(classClickListener);
                            child.findViewById(R.id.chk_4).setOnClickListener(classClickListener);
                            class_items.addView(child);
                        }

                        if ((i % 4) == 0) {
                            ((CheckBox) child.findViewById(R.id.chk_2)).setText(result.getClasses().get(i).getClassname());
                            ((CheckBox) child.findViewById(R.id.chk_2)).setHint(result.getClasses().get(i).getClassid());
                            child.findViewById(R.id.chk_2).setVisibility(View.VISIBLE);
                        } else if ((i % 4) == 1) {
                            ((CheckBox) child.findViewById(R.id.chk_3)).setText(result.getClasses().get(i).getClassname());
                            ((CheckBox) child.findViewById(R.id.chk_3)).setHint(result.getClasses().get(i).getClassid());
                            child.findViewById(R.id.chk_3).setVisibility(View.VISIBLE);
                        } else if ((i % 4) == 2) {
                            ((CheckBox) child.findViewById(R.id.chk_4)).setText(result.getClasses().get(i).getClassname());
                            ((CheckBox) child.findViewById(R.id.chk_4)).setHint(result.getClasses().get(i).getClassid());
                            child.findViewById(R.id.chk_4).setVisibility(View.VISIBLE);
                        } else if ((i % 4) == 3) {
                            ((CheckBox) child.findViewById(R.id.chk_1)).setText(result.getClasses().get(i).getClassname());
                            ((CheckBox) child.findViewById(R.id.chk_1)).setHint(result.getClasses().get(i).getClassid());
                            child.findViewById(R.id.chk_1).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_text:
                // Cancel returns RESULT_CANCELED with no selection attached.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_right_text:
                String course;
                String classId;
                // Each value is the selected box's hint, the id stored when the grid was built; a
                // null selection yields an empty string.
                if (chk_course != null) {
                    course = chk_course.getHint().toString();
                } else {
                    course = "";
                }
                if (chk_class != null) {
                    classId = chk_class.getHint().toString();
                } else {
                    classId = "";
                }
                // The result carries the class id and the subject id under the keys classId and
                // course.
                intent.putExtra("classId", classId);
                intent.putExtra("course", course);
                // Finishes with result code 1, which the caller must match in order to read these
                // extras.
                setResult(1, intent);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
