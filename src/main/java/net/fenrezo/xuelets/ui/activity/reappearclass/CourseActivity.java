/*
 * Lets the user pick one subject of a class, or 全部 (all), and returns the choice to the caller.
 * onCreate reads a classId extra and requests that class's subjects through Api. The success
 * callback lays them out as rows of four checkboxes in course_items, and the shared
 * courseClickListener keeps one box selected through chk_course. 完成 returns the chosen box's hint
 * and text with result code 42, and 取消 returns RESULT_CANCELED.
 */
package net.fenrezo.xuelets.ui.activity.reappearclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelets.utils.Api;

public class CourseActivity extends XLBaseActivity{
    /**
     * Currently selected checkbox. Its hint holds the subject id and its text the subject name,
     * and both are read when 完成 is tapped.
     */
    private CheckBox chk_course=null;
    private LinearLayout course_items;
    /**
     * The launching intent, reused as the result intent, so the chosen subject is added next to
     * its original extras.
     */
    private Intent intent;
    private View.OnClickListener courseClickListener;
    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        show(activity, requestCode, intent, CourseActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_course_for_homework);
        Intent intent=getIntent();
        String classId=intent.getStringExtra("classId");
        getSubjectForClassId(classId);
    }
    /**
     * 根据classId 获得其所有的任教科目
     */
    protected void getSubjectForClassId(String classID) {
        // The callback below uses course_items and courseClickListener, which initViews assigns.
        displayLoadingDlg("加载中...");
        Api.ready().getSubjectForClassId(classID,new ReqCallBack<RE_FindTeacherClassAndSubject>() {
            @Override
            public void onReqFailed(String errMsg) {
                // On failure only the dialog is closed, course_items keeps what it held and no
                // message is shown.
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_FindTeacherClassAndSubject result) {
                dismissLoadingDlg();
                // Clearing first makes a repeated load replace the rows rather than append to
                // them.
                course_items.removeAllViews();
                // The first row's chk_1 becomes 全部, starts checked and is the initial selection,
                // so tapping 完成 without any other tap returns it.
                View line= LayoutInflater.from(CourseActivity.this).inflate(R.layout.line_select_four,null);
                line.findViewById(R.id.chk_1).setOnClickListener(courseClickListener);
                line.findViewById(R.id.chk_2).setOnClickListener(courseClickListener);
                line.findViewById(R.id.chk_3).setOnClickListener(courseClickListener);
                line.findViewById(R.id.chk_4).setOnClickListener(courseClickListener);
                ((CheckBox) line.findViewById(R.id.chk_1)).setText("全部");
                line.findViewById(R.id.chk_1).setVisibility(View.VISIBLE);
                chk_course = (CheckBox) line.findViewById(R.id.chk_1);
                course_items.addView(line);
                chk_course.setChecked(true);

                if (result.getSubjects() != null) {
                    for (int i = 0; i < result.getSubjects().size(); i++) {
                        // Index i goes to chk_2, chk_3, chk_4 or chk_1 for i % 4 = 0, 1, 2 or 3,
                        // and a new row is inflated when (i + 1) % 4 == 0, just before its chk_1
                        // is filled. With five subjects, row one is 全部, s0, s1, s2 and row two is
                        // s3 in chk_1 and s4 in chk_2.
                        if ((i + 1) % 4 == 0) {
                            line= LayoutInflater.from(CourseActivity.this).inflate(R.layout.line_select_four,null);
                            line.findViewById(R.id.chk_1).setOnClickListener(courseClickListener);
                            line.findViewById(R.id.chk_2).setOnClickListener(courseClickListener);
                            line.findViewById(R.id.chk_3).setOnClickListener(courseClickListener);
                            line.findViewById(R.id.chk_4).setOnClickListener(courseClickListener);
                            course_items.addView(line);
                        }
                        // Each filled slot stores the subject name as text and the subject id as
                        // hint, and only filled slots are made visible.
                        if (i % 4 == 0) {
                            ((CheckBox) line.findViewById(R.id.chk_2)).setText(result.getSubjects().get(i).getSubjectName());
                            ((CheckBox) line.findViewById(R.id.chk_2)).setHint(result.getSubjects().get(i).getSubjectId());
                            line.findViewById(R.id.chk_2).setVisibility(View.VISIBLE);
                        } else if (i % 4 == 1) {
                            ((CheckBox) line.findViewById(R.id.chk_3)).setText(result.getSubjects().get(i).getSubjectName());
                            ((CheckBox) line.findViewById(R.id.chk_3)).setHint(result.getSubjects().get(i).getSubjectId());
                            line.findViewById(R.id.chk_3).setVisibility(View.VISIBLE);
                        } else if (i % 4 == 2) {
                            ((CheckBox) line.findViewById(R.id.chk_4)).setText(result.getSubjects().get(i).getSubjectName());
                            ((CheckBox) line.findViewById(R.id.chk_4)).setHint(result.getSubjects().get(i).getSubjectId());
                            line.findViewById(R.id.chk_4).setVisibility(View.VISIBLE);
                        } else if (i % 4 == 3) {
                            ((CheckBox) line.findViewById(R.id.chk_1)).setText(result.getSubjects().get(i).getSubjectName());
                            ((CheckBox) line.findViewById(R.id.chk_1)).setHint(result.getSubjects().get(i).getSubjectId());
                            line.findViewById(R.id.chk_1).setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void initParams() {
        intent=getIntent();
    }

    @Override
    protected void initViews() {
        // Works like a radio group across all rows: it unchecks the previous box, then records and
        // checks the tapped one. The explicit setChecked(true) matters because a CheckBox toggles
        // itself on click, so tapping the current choice would otherwise clear it.
        courseClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chk_course != null && chk_course != view) {
                    chk_course.setChecked(false);
                }
                chk_course = (CheckBox) view;
                chk_course.setChecked(true);
            }
        };
        TextView tv_title=(TextView)bindViewWithClick(R.id.title_text);
        TextView tv_left=(TextView) bindViewWithClick(R.id.title_left_text);
        TextView tv_right=(TextView)bindViewWithClick(R.id.title_right_text);

        tv_title.setText("筛选");
        tv_left.setText("取消");
        tv_right.setText("完成");

        tv_title.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);

        course_items=(LinearLayout)bindView(R.id.course_items);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_text:
                setResult(Activity.RESULT_CANCELED);
                finish();
            break;
            case R.id.title_right_text:
                String courseID = "";
                String courseName = "";
                if (chk_course != null) {
                    courseID = chk_course.getHint().toString();
                    courseName = chk_course.getText().toString();
                }
                intent.putExtra("course", courseID);
                intent.putExtra("subjectName", courseName);
                Log.d("Tog",courseName+"------------------");
                // Result code 42 is used instead of RESULT_OK, so the caller must compare against
                // 42 to read course and subjectName.
                setResult(42, intent);
                finish();
            break;
            default:
                // Other clicks, including the title text bound with bindViewWithClick, go to the
                // base class.
                super.onClick(v);
                break;
        }
    }
}
