/*
 * Shows a paged list of class tasks with a header describing the class, in one of two modes chosen
 * by the "elite" intent extra. When elite is null the requests use funcType "1"; otherwise they
 * use "2" and pass elite along. Every load goes through getReappear. A pull-down or a new course
 * filter asks again with lastTime "0", which replaces the list. A pull-up passes the publish time
 * of the last item received, and the new page is appended. The fields elite, courseId,
 * yun_lasttime and the filter label in allText decide the arguments of each request.
 * re_getReappear keeps the latest response with a header, and the task-detail handlers read it.
 */
package net.fenrezo.xuelets.ui.activity.reappearclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeworkDetailForParentActivity;
import net.fenrezo.xuelets.ui.activity.homework.HomeworkDetailForStudentActivity;
import net.fenrezo.xuelets.ui.activity.homework.HomeworkDetailForTeacherActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.PrestigiousAboutSchoolActivity;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.xuelets.ui.widget.custom.HomeworkView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class ReappearActivity extends XLBaseActivity implements HomeworkView.HomeworkViewListener {
    /**
     * Used as a constant label only; nothing in this class logs with it.
     */
    public static final String TAG = "课堂重现和名校课堂";
    private TextView allText;
    //这是重现总的列表
    private VPullListView reappear_list;
    private Button numperiod;
    //作业列表的适配器
    private ReappearAdapter yunsAdapter;
    /**
     * Taken from the header of a response, then passed to CourseActivity so it can list courses
     * for this class; it stays null until a response with a header arrives.
     */
    private String classId;
    /**
     * Paging cursor: "0" means start from the top, otherwise it holds the publish time of the last
     * item loaded so far.
     */
    private String yun_lasttime = "0";
    /**
     * Stays null until the first successful response, and the detail handlers do nothing while it
     * is null.
     */
    private RE_GetReappear re_getReappear;
    //重现头部
    private ImageView image;//学校图标
    private TextView classText;//班级名字
    private TextView classTeacher;//班主任姓名
    private TextView numStudent;//学生人数
    private RelativeLayout relative;//头部布局
    private TextView title;//重现的标题
    private TextView filterEdt;//筛选字段
    private TextView about_text;
    /**
     * Display name of the chosen course, copied into allText when a filter result comes back.
     */
    private String subject;
    /**
     * Course id sent with requests whenever the filter label is not "全部".
     */
    private String courseId;
    /**
     * Null selects the class replay mode (funcType "1"); a non-null value selects the other mode
     * (funcType "2") and is sent as the eliteId.
     */
    private String elite;

    /**
     * Sends one list request and applies the reply to the adapter and header. With lastTime "0"
     * the reply replaces the list; with any other value it is appended as the next page. The
     * loading dialog is closed and the pull view's refresh state is ended on success and on
     * failure alike.
     */
    private void getReappear(String studentId, String eliteId, String course, String funcType, String lastTime) {
        // Computed before the request so the callback knows whether to clear the adapter; for
        // example getReappear(id, null, "", "1", "0") clears, while passing a stored publish time
        // appends.
        final boolean isNew = "0".equals(lastTime);
        displayLoadingDlg("加载中...");
        Api.ready().getClassesReappear(studentId, eliteId, course, funcType, lastTime, new ReqCallBack<RE_GetReappear>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the list and the cursor are left unchanged, so the user can pull
                // again with the same arguments.
                reappear_list.onRefreshComplete();
                dismissLoadingDlg();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onReqSuccess(RE_GetReappear response) {
                reappear_list.onRefreshComplete();
                dismissLoadingDlg();
                // Kept so the detail handlers can build the class entry from the header of the
                // latest response that has one.
                if (re_getReappear == null || response.getSchoolAndClass() != null) {
                    re_getReappear = response;
                }
                // Guards against a reply that arrives when the list view was never bound.
                if (reappear_list != null) {
                    if (isNew) {
                        yunsAdapter.removeAll();
                    }
                    // An empty or missing page adds nothing and leaves yun_lasttime as it was, so
                    // the next pull-up asks again from the same publish time.
                    if (response.getTaskItems() != null && response.getTaskItems().size() > 0) {
                        yunsAdapter.addTaskItems(response.getTaskItems());//向适配器中添加数据
                        // Takes the last item of the page as the cursor; for example, a page of
                        // three items moves yun_lasttime to the third item's publish time.
                        M_TaskItem li = response.getTaskItems().get(response
                                .getTaskItems().size() - 1);
                        yun_lasttime = li.getPublishTime();
                    }
                    if (response.getSchoolAndClass() != null) {
                        // Kept for the course filter screen opened from text_couseFilter.
                        classId = response.getSchoolAndClass().getClassId();
                        Log.d("Tag", "-----------------------------------------" + elite + "--------------------");
                        relative.setVisibility(View.VISIBLE);
                        // Null elite fills the class layout: class name, graduating year with "届",
                        // student count and head teacher, with "无" when no teacher name is given.
                        if (elite == null) {
                            elite = "";
                            if (LoginManager.getInstance().isStudent()) {
                                title.setText("课堂重现");
                            } else {
                                // For non-students the title adds the FilterName extra of the
                                // starting intent, when present.
                                String filterName = getIntent().getStringExtra("FilterName");
                                title.setText(filterName != null ? "课堂重现 |  " + filterName : "课堂重现");
                            }
                            about_text.setVisibility(View.GONE);
                            if (response.getSchoolAndClass().getSchoolImg() != null) {
                                ImageManager.bindImage(image, response.getSchoolAndClass().getSchoolImg());
                            }
                            if (response.getSchoolAndClass().getClassName() != null) {
                                classText.setText(response.getSchoolAndClass().getClassName());//班级名
                            }
                            if (response.getSchoolAndClass().getYears() != null) {
                                numperiod.setText(response.getSchoolAndClass().getYears() + "届");
                            }
                            if (response.getSchoolAndClass().getUserCount() != null) {
                                numStudent.setText(response.getSchoolAndClass().getUserCount() + "学生" + "  |");
                            }
                            if (response.getSchoolAndClass().getChargeName() != null) {
                                classTeacher.setText("班主任: " + response.getSchoolAndClass().getChargeName());
                            } else {
                                classTeacher.setText("班主任: " + "无");
                            }
                            // Puts elite back to null, so the mode chosen at start is unchanged
                            // after the header is filled.
                            elite = null;
                        } else {
                            // In the other mode the year button is hidden, the class name becomes
                            // the title, and the two text lines show the head teacher and the
                            // school name instead.
                            numperiod.setVisibility(View.GONE);
                            if (response.getSchoolAndClass().getSchoolImg() != null) {
                                ImageManager.bindImage(image, response.getSchoolAndClass().getSchoolImg());
                            }
                            if (response.getSchoolAndClass().getClassName() != null) {
                                title.setText(response.getSchoolAndClass().getClassName());//班级名
                            }
                            if (response.getSchoolAndClass().getChargeName() != null) {
                                classText.setText("班主任: " + response.getSchoolAndClass().getChargeName());//班主任
                            } else {
                                classText.setText("班主任: " + "无");
                            }
                            if (response.getSchoolAndClass().getSchoolName() != null) {
                                numStudent.setText("所属学校: " + response.getSchoolAndClass().getSchoolName());//所属学校
                            }
                        }
                        Log.d("Tag", "getSchoolImg():" + response.getSchoolAndClass().getSchoolImg() + "       getClassName():" + response.getSchoolAndClass().getClassName() + "     getYears():" + response.getSchoolAndClass().getYears() + "         getChargeName():" + response.getSchoolAndClass().getChargeName() + "           getUserCount():" + response.getSchoolAndClass().getUserCount());
                    }
                    // Setting the adapter again after a fresh load makes the list rebuild from the
                    // cleared and refilled data; an added page shows through notifyDataSetChanged.
                    if (isNew) {
                        reappear_list.setAdapter(yunsAdapter);
                    }
                }
            }
        });
    }

    /**
     * Reloads from the top (lastTime "0") for the current mode and filter. The user id is sent for
     * a student and the child's student id for anyone else. The label "全部" sends an empty course,
     * and any other label sends courseId.
     */
    private void getReappearWayPullDown() {
        if (elite == null) {
            // The filter is read from the label text instead of a flag, so the label must show
            // exactly "全部" whenever no course is chosen.
            if (allText.getText().equals("全部")) {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, "", "1", "0");
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, "", "1", "0");
                }
            } else {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, courseId, "1", "0");
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, courseId, "1", "0");
                }
                Log.d("Tog", "--------------------------  elite: " + elite + "---------- App.getChildrenStudentId():" + LoginManager.getInstance().getChildrenStudentId());
            }
        } else {
            if (allText.getText().equals("全部")) {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, "", "2", "0");
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, "", "2", "0");
                }
                Log.d("Tog", "++++++++++++++++++++++++++++elite: " + elite + "++++++++++++App.getChildrenStudentId():" + LoginManager.getInstance().getChildrenStudentId());
            } else {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, courseId, "2", "0");
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, courseId, "2", "0");
                }
                Log.d("Tog", "--------------------------  elite: " + elite + "---------- App.getChildrenStudentId():" + LoginManager.getInstance().getChildrenStudentId());
            }
        }
    }

    /**
     * Same choice of arguments as the pull-down path, but passes yun_lasttime so the server
     * returns the page after the last loaded item.
     */
    private void getReappearWayPullUp() {
        if (elite == null) {
            if (allText.getText().equals("全部")) {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, "", "1", yun_lasttime);
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, "", "1", yun_lasttime);
                }
            } else {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, courseId, "1", yun_lasttime);
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, courseId, "1", yun_lasttime);
                }
            }
        } else {
            if (allText.getText().equals("全部")) {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, "", "2", yun_lasttime);
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, "", "2", yun_lasttime);
                }
            } else {
                if (LoginManager.getInstance().isStudent()) {
                    getReappear(LoginManager.getInstance().getUserId(), elite, courseId, "2", yun_lasttime);
                } else {
                    getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, courseId, "2", yun_lasttime);
                }
            }
        }
    }

    /**
     * Connects the list gestures to the loaders: a pull-down refreshes and a pull-up loads more.
     */
    private void init_Reappear() {
        reappear_list.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                getReappearWayPullDown();
            }

            @Override
            public void onLoadMore() {
                getReappearWayPullUp();
            }
        });
    }

    /**
     * Starts this screen with the given elite extra; passing null opens the class replay mode.
     */
    public static void show(Activity activity, int reqCode, String elite) {
        Intent intent = new Intent();
        intent.putExtra("elite", elite);
        show(activity, reqCode, intent, ReappearActivity.class);
    }

    @Override
    protected void initParams() {
        // Read before any request, because every request below branches on whether elite is null.
        elite = getIntent().getStringExtra("elite");
    }

    @Override
    protected void initViews() {
        // The activity passes itself as the HomeworkViewListener, so item actions come back to
        // onShowDetail and onStartStudy here.
        yunsAdapter = new ReappearAdapter(this, this);
        reappear_list = (VPullListView) bindView(R.id.reappear_list);
        allText = (TextView) bindView(R.id.allText);
        // Attached at once so the list shows the adapter's blank placeholder before the first
        // reply arrives.
        reappear_list.setAdapter(yunsAdapter);
        bindViewWithClick(R.id.bt_back);

//初始化头部的控件
        image = (ImageView) bindView(R.id.ic_school);
        classText = (TextView) bindView(R.id.class_text);
        numperiod = (Button) bindView(R.id.numperiod);
        classTeacher = (TextView) bindView(R.id.classteacher);
        numStudent = (TextView) bindView(R.id.numStudent);
        filterEdt = (TextView) bindView(R.id.FilterEditText);
        title = (TextView) bindView(R.id.title);
        relative = (RelativeLayout) bindView(R.id.head_reappear);
        // Bound with a click handler so onClick can open the school page for the current elite.
        about_text = (TextView) bindViewWithClick(R.id.about_text);
//筛选字段
        bindViewWithClick(R.id.text_couseFilter);
        init_Reappear();
    }

    /**
     * Only request code 42, the course filter, is handled; any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 42:
                // A cancelled filter screen returns no data, so the label and the list stay as
                // they were.
                if (data != null) {
                    subject = data.getExtras().getString("subjectName");
                    courseId = data.getExtras().getString("course");
                    // The label is changed before reloading, because getReappearWayPullDown reads
                    // it to decide whether to send courseId.
                    allText.setText(subject);
                    getReappearWayPullDown();
                }
                break;
        }
    }

    @Override
    public void onAudio(HomeworkView view) {

    }

    @Override
    public void onCheck(HomeworkView view) {

    }

    @Override
    public void onClasses(HomeworkView view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.about_text:
                PrestigiousAboutSchoolActivity.show(this, 0, elite);
                break;
            case R.id.text_couseFilter:
                // Request code 42 must match the case in onActivityResult, or the chosen course
                // would never be applied.
                Intent intent = new Intent(this, CourseActivity.class);
                intent.putExtra("classId", classId);
                startActivityForResult(intent, 42);
                break;
            default:
                super.onClick(v);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onClick(HomeworkView view) {

    }

    /**
     * The first load is always a fresh one (lastTime "0") with no course filter, using the user id
     * for a student and the child's student id otherwise. funcType is "1" with a null eliteId when
     * elite is null, and "2" with elite otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reappear);
        if (elite == null) {
            if (LoginManager.getInstance().isStudent()) {
                getReappear(LoginManager.getInstance().getUserId(), null, "", "1", "0");
            } else {
                getReappear(LoginManager.getInstance().getChildrenStudentId(), null, "", "1", "0");
            }
        } else {
            if (LoginManager.getInstance().isStudent()) {
                getReappear(LoginManager.getInstance().getUserId(), elite, "", "2", "0");
            } else {
                getReappear(LoginManager.getInstance().getChildrenStudentId(), elite, "", "2", "0");
            }
        }
    }

    @Override
    public void onEdit(HomeworkView view) {

    }

    @Override
    public void onQuickCheck(HomeworkView view) {

    }

    @Override
    public void onResourceClick(HomeworkView view, ResourceView resourceView) {

    }

    /**
     * Opens the task detail screen for the tapped item, but only after a response has arrived. In
     * class replay mode a parent gets the parent screen with the child's id, and anyone else gets
     * the student screen with their own id. In the other mode the teacher screen gets a one-item
     * class list built from the stored header.
     */
    @Override
    public void onShowDetail(HomeworkView view) {
        if (re_getReappear != null) {
            if (elite == null) {
                if (LoginManager.getInstance().isParent()) {
                    HomeworkDetailForParentActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), view.getTaskItem().getUserId(), LoginManager.getInstance().getChildrenStudentId());
                } else {
                    HomeworkDetailForStudentActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), view.getTaskItem().getUserId(), LoginManager.getInstance().getUserId());
                }
            } else {
                // Builds the single class entry from the id and name in the kept header, because
                // the teacher detail screen takes a list of classes.
                ArrayList<M_Class> classes = new ArrayList<>();
                M_Class c = new M_Class();
                c.setClassid(re_getReappear.getSchoolAndClass().getClassId());
                c.setClassname(re_getReappear.getSchoolAndClass().getClassName());
                classes.add(c);
                HomeworkDetailForTeacherActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), classes);
            }
        }
    }

    /**
     * Starting study follows exactly the same path as onShowDetail, so both actions open the same
     * screens with the same arguments.
     */
    @Override
    public void onStartStudy(HomeworkView view) {
        if (re_getReappear != null) {
            if (elite == null) {
                if (LoginManager.getInstance().isParent()) {
                    HomeworkDetailForParentActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), view.getTaskItem().getUserId(), LoginManager.getInstance().getChildrenStudentId());
                } else {
                    HomeworkDetailForStudentActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), view.getTaskItem().getUserId(), LoginManager.getInstance().getUserId());
                }
            } else {
                ArrayList<M_Class> classes = new ArrayList<>();
                M_Class c = new M_Class();
                c.setClassid(re_getReappear.getSchoolAndClass().getClassId());
                c.setClassname(re_getReappear.getSchoolAndClass().getClassName());
                classes.add(c);
                HomeworkDetailForTeacherActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), classes);
            }
        }
    }
}
