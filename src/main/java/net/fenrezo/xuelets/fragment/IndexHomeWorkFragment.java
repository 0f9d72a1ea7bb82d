/*
 * Shows a role-dependent homework screen with three switchable lists: in-progress or to-do,
 * preview, and homework. Each list's refresh and load-more go to getMyWorks for teachers, with
 * subject and class filters, or to getCloudWorks for students and parents, keyed by the user or
 * the current child. A publish time of "0" means reload from the newest, and any other value is
 * the cursor kept in timeline. The integer type 1 to 3 picks which HomeworkAdapter takes the
 * result. Item callbacks from HomeworkView open detail, quick-check and class screens or a delete
 * menu, and a delete reloads the tab recorded in page. onActivityResult applies course and class
 * filter results and routes navigation results to the host activity.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.CourseAndClassActivity;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForParentActivity;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForStudentActivity;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForTeacherActivity;
import net.fenrezo.xuelets.activity.homework.QuickCheckActivity;
import net.fenrezo.xuelets.activity.homework.QuickCheckAllActivity;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.activity.yuneducation.YunPanActivity;
import net.fenrezo.xuelets.adapters.HomeworkAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.xuelets.model.M_TaskItem;
import net.fenrezo.xuelets.model.re.RE_GetMyWorks;
import net.fenrezo.xuelets.ui.PopupMenuWindow;
import net.fenrezo.xuelets.view.HomeworkView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.SendClassesDialog;

/**
 * 首页N个fragment中的其中之一
 */
public class IndexHomeWorkFragment extends XLBaseFragment implements View.OnClickListener, HomeworkView.HomeworkViewListener {

    public static final String className = IndexHomeWorkFragment.class.getName();
    /**
     * One adapter per tab, matching type 1, 2 and 3 in the fetch methods. Each stays null until
     * its init_homework method runs, and onClick uses that null to decide whether a tab is visited
     * for the first time.
     */
    HomeworkAdapter homeworkAdapter1;
    HomeworkAdapter homeworkAdapter2;
    HomeworkAdapter homeworkAdapter3;

    private static final String BANNER_ACTION_POINT_TASK = "1";
    /**
     * Tab buttons. onClick keeps exactly one of them checked, and refreshHomeWork reads the
     * checked one to choose which list to reload.
     */
    private CheckBox yun_homework_1;
    private CheckBox yun_homework_2;
    private CheckBox yun_homework_3;


    /**
     * Item whose edit menu was opened most recently. onEdit sets it, and openDeleteYun reads it
     * later from the menu callback, so it must be set before a delete can be resolved.
     */
    private HomeworkView yunViewForDelete;

    /**
     * One pull list per tab, with only one visible at a time. onActivityResult reads visibility to
     * decide which list to refresh after a filter change.
     */
    VPullListView yun_homework_items_1;
    VPullListView yun_homework_items_2;
    VPullListView yun_homework_items_3;

    /**
     * Load-more cursor per tab, indexed by type minus 1. After a non-empty response it holds the
     * publish time of the last returned item. A reload sends "0" and does not reset the slot, so
     * an empty reload leaves the previous cursor in place.
     */
    String[] timeline = {"0", "0", "0"};
    /**
     * Number of the selected tab, 1 to 3. It stays 0 until initViews sets it to 1, and deleteYun
     * reloads only when it is non-zero.
     */
    int page = 0;

    /**
     * Teacher quick-action bar. Its visibility depends on the role in initViews, on the reload
     * result in getMyWorks, and on item count and subject filter in onClick.
     */
    View yun_homework_action_for_teacher;

    /**
     * Stays empty until request 31 returns result code 1, and is then sent with every teacher
     * fetch and quick check.
     */
    String subjectId = "";//老师查询条件,学科
    String classid = "";//老师查询条件,班级

    /**
     * Sets the reset flag on the new fragment. The Bundle variant below only attaches arguments
     * and leaves the flag unset.
     */
    public static IndexHomeWorkFragment newInstance() {
        IndexHomeWorkFragment fragment = new IndexHomeWorkFragment();
        fragment.setIsNeedReset(true);
        return fragment;
    }

    public static IndexHomeWorkFragment newInstance(Bundle bundle) {
        IndexHomeWorkFragment fragment = new IndexHomeWorkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_homework;
    }

    /**
     * Used by the teacher empty-state HTML. Each image source string is parsed as an integer
     * drawable resource id, so a non-numeric source throws NumberFormatException. Bounds are set
     * to the drawable's intrinsic size because Html needs sized drawables to lay them out.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            int id = Integer.parseInt(s);
            Drawable d = getActivity().getResources().getDrawable(id);
            d.setState(new int[]{id});
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    /**
     * Creates the in-progress adapter once, sets an empty-state message by role, attaches it and
     * asks the list to scroll up and refresh. The actual fetch lives in the list's onRefresh
     * listener (refreshHomework1), which initViews registers before calling this.
     */
    private void init_homework_1() {
        if (homeworkAdapter1 == null)
            homeworkAdapter1 = new HomeworkAdapter(getActivity(), this);

        // Roles are tested in order teacher, student, parent. If none matches, no empty-state
        // message is set.
        if (LoginManager.getInstance().isTeacher()) {
            homeworkAdapter1.setBlank(R.mipmap.ic_status_empty,
                    "暂无进行中的作业，到云教学看看，<br/>或点击右上角 "
                    , " 发布课外作业", imageGetter);

        } else if (LoginManager.getInstance().isStudent()) {
            homeworkAdapter1.setBlank(R.mipmap.ic_status_empty
                    , "暂无进行中的作业,到云学习看看");
        } else if (LoginManager.getInstance().isParent()) {
            homeworkAdapter1.setBlank(R.mipmap.ic_status_empty,
                    "近期没有作业");
        }

        yun_homework_items_1.setAdapter(homeworkAdapter1);
        // Scroll and refresh are posted to a Handler on the calling thread and run 200 ms later.
        // init_homework_2 and init_homework_3 do the same steps immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                yun_homework_items_1.goTop();
                yun_homework_items_1.refresh();
            }
        }, 200);
    }

    /**
     * Same sequence as init_homework_1 for the preview tab (type 2), with the refresh run at once.
     */
    private void init_homework_2() {
        if (homeworkAdapter2 == null)
            homeworkAdapter2 = new HomeworkAdapter(getActivity(), this);

        if (LoginManager.getInstance().isTeacher()) {
            homeworkAdapter2.setBlank(R.mipmap.ic_status_empty,
                    "您还没有布置过预习");

        } else if (LoginManager.getInstance().isStudent()) {
            homeworkAdapter2.setBlank(R.mipmap.ic_status_empty
                    , "还没有预习题目");
        } else if (LoginManager.getInstance().isParent()) {
            homeworkAdapter2.setBlank(R.mipmap.ic_status_empty,
                    "还没有预习题目");
        }

        yun_homework_items_2.setAdapter(homeworkAdapter2);
        yun_homework_items_2.goTop();
        yun_homework_items_2.refresh();
    }

    /**
     * Same sequence for the homework tab (type 3), with the refresh run at once.
     */
    private void init_homework_3() {
        if (homeworkAdapter3 == null)
            homeworkAdapter3 = new HomeworkAdapter(getActivity(), this);

        if (LoginManager.getInstance().isTeacher()) {
            homeworkAdapter3.setBlank(R.mipmap.ic_status_empty,
                    "您还没有布置过作业");

        } else if (LoginManager.getInstance().isStudent()) {
            homeworkAdapter3.setBlank(R.mipmap.ic_status_empty
                    , "暂无作业");
        } else if (LoginManager.getInstance().isParent()) {
            homeworkAdapter3.setBlank(R.mipmap.ic_status_empty,
                    "暂无作业");
        }

        yun_homework_items_3.setAdapter(homeworkAdapter3);
        yun_homework_items_3.goTop();
        yun_homework_items_3.refresh();
    }

    @Override
    protected void initViews() {
        // Read once here and captured by the student load-more listeners. refreshHomework1 to
        // refreshHomework3 read the id again on every call instead.
        final String userId = LoginManager.getInstance().getUserId();

        bindViewWithClick(R.id.yun_homework_items_select_course);//选择课程
        bindViewWithClick(R.id.yun_homework_items_quickcheck);//快速检查

        // The lists must be bound before the listeners below are attached and before
        // init_homework_1 sets the adapter.
        yun_homework_items_1 = (VPullListView) bindView(R.id.yun_homework_items_1);
        yun_homework_items_3 = (VPullListView) bindView(R.id.yun_homework_items_3);
        yun_homework_items_2 = (VPullListView) bindView(R.id.yun_homework_items_2);

        // Load-more sends the tab's cursor timeline[0]. The tab number "1" is passed both as
        // pageNo, which reaches the server, and as type, which selects the adapter.
        // Pull-to-refresh reloads from the newest.
        yun_homework_items_1.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onLoadMore() {

                if (LoginManager.getInstance().isTeacher()) {
                    getMyWorks(timeline[0], "1", subjectId, classid, "1");
                } else if (LoginManager.getInstance().isStudent()) {
                    getCloudWorks(timeline[0], "1", "1", userId);
                } else if (LoginManager.getInstance().isParent()) {
                    M_Child curChild = LoginManager.getInstance().getCurChild();
                    // A parent with no current child still issues the request, with an empty
                    // student id.
                    getCloudWorks(timeline[0], "1", "1", curChild != null ? curChild.getStudentId() : "");
                }
            }

            @Override
            public void onRefresh() {
                refreshHomework1();
            }
        });

        // Same wiring for the preview list, using cursor slot 1 and tab number "2".
        yun_homework_items_2.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                if (LoginManager.getInstance().isTeacher()) {
                    getMyWorks(timeline[1], "2", subjectId, classid, "2");
                } else if (LoginManager.getInstance().isStudent()) {
                    getCloudWorks(timeline[1], "2", "2", userId);
                } else if (LoginManager.getInstance().isParent()) {
                    M_Child curChild = LoginManager.getInstance().getCurChild();
                    getCloudWorks(timeline[1], "2", "2", curChild != null ? curChild.getStudentId() : "");
                }

            }

            @Override
            public void onRefresh() {
                refreshHomework2();
            }
        });

        // Same wiring for the homework list, using cursor slot 2 and tab number "3".
        yun_homework_items_3.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                if (LoginManager.getInstance().isTeacher()) {
                    getMyWorks(timeline[2], "3", subjectId, classid, "3");
                } else if (LoginManager.getInstance().isStudent()) {
                    getCloudWorks(timeline[2], "3", "3", userId);
                } else if (LoginManager.getInstance().isParent()) {
                    M_Child curChild = LoginManager.getInstance().getCurChild();
                    getCloudWorks(timeline[2], "3", "3", curChild != null ? curChild.getStudentId() : "");
                }
            }

            @Override
            public void onRefresh() {
                refreshHomework3();
            }
        });

        // Bound with click so that their taps reach onClick, which switches tabs.
        yun_homework_1 = (CheckBox) bindViewWithClick(R.id.yun_homework_item_1);
        yun_homework_2 = (CheckBox) bindViewWithClick(R.id.yun_homework_item_2);
        yun_homework_3 = (CheckBox) bindViewWithClick(R.id.yun_homework_item_3);

        yun_homework_action_for_teacher = (View) bindView(R.id.yun_homework_items_fortaeacher);
        View yun_homework_action = (View) bindView(R.id.yun_homework_action);

        //设置状态选择按钮名称
        if (LoginManager.getInstance().isStudent()) {
            yun_homework_1.setText("待完成");
            yun_homework_2.setText("预习");
            yun_homework_3.setText("作业");
            yun_homework_action_for_teacher.setVisibility(View.GONE);
        } else if (LoginManager.getInstance().isTeacher()) {
            yun_homework_1.setText("进行中");
            yun_homework_2.setText("预习");
            yun_homework_3.setText("作业");
            yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
        } else if (LoginManager.getInstance().isParent()) {
            yun_homework_1.setText("待完成");
            yun_homework_2.setText("预习");
            yun_homework_3.setText("作业");
            yun_homework_action_for_teacher.setVisibility(View.GONE);
        }

        // Initial state: tab 1 is checked and visible, and the other two lists are hidden before
        // the first adapter is built.
        yun_homework_1.setChecked(true);
        yun_homework_2.setChecked(false);
        yun_homework_3.setChecked(false);

        yun_homework_items_1.setVisibility(View.VISIBLE);
        yun_homework_items_2.setVisibility(View.GONE);
        yun_homework_items_3.setVisibility(View.GONE);

        init_homework_1();
        // Set after init_homework_1. The fetch is posted 200 ms later, so page is already 1 by
        // then.
        page = 1;//默认显示第一页

    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String actionName, Object param) {
        return true;
    }

    /**
     * Uses the current page as both page number and type. For example, page 2 becomes
     * getCloudWorks(publishTime, "2", "2", userId) and fills the preview adapter. With page 0 the
     * type matches no branch, so the response only stops the progress indicators.
     */
    public void getCloudWorks(String publishTime, String userId) {
        getCloudWorks(publishTime, String.valueOf(page), String.valueOf(page), userId);
    }

    /**
     * Reloads tab 1 from the newest ("0") with the fetch that fits the role. Teachers get the
     * subject and class filters, students their own id, and parents the current child's student id
     * or an empty one.
     */
    final void refreshHomework1() {

        if (LoginManager.getInstance().isTeacher()) {//老师获取作业
            getMyWorks("0", "1", subjectId, classid, "1");
        } else if (LoginManager.getInstance().isStudent()) {//学生获取作业
            getCloudWorks("0", "1", "1", LoginManager.getInstance().getUserId());
        } else if (LoginManager.getInstance().isParent()) {//家长获取 孩子 作业
            M_Child curChild = LoginManager.getInstance().getCurChild();
            getCloudWorks("0", "1", "1", curChild != null ? curChild.getStudentId() : "");
        }
    }

    /**
     * Reloads tab 2 from the newest, with the same role rules as refreshHomework1.
     */
    final void refreshHomework2() {
        if (LoginManager.getInstance().isTeacher()) {
            getMyWorks("0", "2", subjectId, classid, "2");
        } else if (LoginManager.getInstance().isStudent()) {
            getCloudWorks("0", "2", "2", LoginManager.getInstance().getUserId());
        } else if (LoginManager.getInstance().isParent()) {
            M_Child curChild = LoginManager.getInstance().getCurChild();
            getCloudWorks("0", "2", "2", curChild != null ? curChild.getStudentId() : "");
        }
    }

    /**
     * Reloads tab 3 from the newest, with the same role rules as refreshHomework1.
     */
    final void refreshHomework3() {
        if (LoginManager.getInstance().isTeacher()) {
            getMyWorks("0", "3", subjectId, classid, "3");
        } else if (LoginManager.getInstance().isStudent()) {
            getCloudWorks("0", "3", "3", LoginManager.getInstance().getUserId());
        } else if (LoginManager.getInstance().isParent()) {
            M_Child curChild = LoginManager.getInstance().getCurChild();
            getCloudWorks("0", "3", "3", curChild != null ? curChild.getStudentId() : "");
        }
    }


    /**
     * Student and parent fetch. Only publishTime, pageNo and userId are sent to XLApiHelper, and
     * type is used only locally to route the result. A non-numeric type throws
     * NumberFormatException before any request is made.
     */
    final void getCloudWorks(String publishTime, String pageNo, String type, String userId) {
        final int cType = Integer.parseInt(type);
        // A "0" publish time marks a reload. The adapter is then cleared before the new items are
        // added, whereas a load-more appends to it.
        final boolean isNew = "0".equals(publishTime);

        XLApiHelper.getInstance(getActivity()).getCloudWorks(publishTime, pageNo, userId, new ReqCallBack<RE_GetMyWorks>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // The callback does not know which list started the request, so it ends the
                // refresh or load-more indicator on all three. The toast appears only when the
                // error message is non-empty.
                dismissLoadingDlg();

                //摘去哪个加载进度栏
                if (isNew) {
                    yun_homework_items_1.onRefreshComplete();
                    yun_homework_items_2.onRefreshComplete();
                    yun_homework_items_3.onRefreshComplete();
                } else {
                    yun_homework_items_1.onLoadMoreComplete(false);
                    yun_homework_items_2.onLoadMoreComplete(false);
                    yun_homework_items_3.onLoadMoreComplete(false);
                }

                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetMyWorks result) {

                dismissLoadingDlg();

                //摘去哪个加载进度栏
                if (isNew) {
                    yun_homework_items_1.onRefreshComplete();
                    yun_homework_items_2.onRefreshComplete();
                    yun_homework_items_3.onRefreshComplete();
                } else {
                    yun_homework_items_1.onLoadMoreComplete(false);
                    yun_homework_items_2.onLoadMoreComplete(false);
                    yun_homework_items_3.onLoadMoreComplete(false);
                }

                // Routing example: refreshing tab 3 sends "0" with type "3". The result clears
                // homeworkAdapter3, adds the new items, stores the last item's publish time in
                // timeline[2] and re-attaches the adapter.
                List<M_Homework> homeworks = result.getWorks();
                if (cType == 1) {
                    if (isNew) {
                        homeworkAdapter1.removeAll();
                    }
                    homeworkAdapter1.addHomeworks(homeworks);

                    // If the items arrive with publish times t1, t2 and t3, timeline[0] becomes t3
                    // and the next load-more sends t3. An empty or null list leaves the cursor
                    // unchanged.
                    if (homeworks != null && !homeworks.isEmpty()) {
                        //记录最后一条的发布时间，用于加载更多
                        M_Homework mh_tmp = homeworks.get(homeworks.size() - 1);
                        timeline[0] = mh_tmp.getPublishTime();
                    }
                    if (isNew)
                        yun_homework_items_1.setAdapter(homeworkAdapter1);

                } else if (cType == 2) {

                    if (isNew) homeworkAdapter2.removeAll();
                    homeworkAdapter2.addHomeworks(homeworks);

                    if (homeworks != null && !homeworks.isEmpty()) {
                        M_Homework mh_tmp = homeworks.get(homeworks.size() - 1);
                        timeline[1] = mh_tmp.getPublishTime();
                    }
                    if (isNew)
                        yun_homework_items_2.setAdapter(homeworkAdapter2);

                } else if (cType == 3) {

                    if (isNew) homeworkAdapter3.removeAll();
                    homeworkAdapter3.addHomeworks(homeworks);

                    if (homeworks != null && !homeworks.isEmpty()) {
                        M_Homework mh_tmp = homeworks.get(homeworks.size() - 1);
                        timeline[2] = mh_tmp.getPublishTime();
                    }
                    if (isNew)
                        yun_homework_items_3.setAdapter(homeworkAdapter3);

                }

            }
        });
    }

    /**
     * Teacher fetch, sending publishTime, pageNo and the subject and class filters. workType is
     * used only locally to route the result. The subjectId parameter hides the field of the same
     * name, and the callback's bar check uses the value captured for this call.
     */
    final void getMyWorks(String publishTime, String pageNo, final String subjectId, String classId, String workType) {
        final boolean isNew = "0".equals(publishTime);

        final int cType = Integer.parseInt(workType);

        XLApiHelper.getInstance(getActivity()).getMyWorks(publishTime, pageNo, subjectId, classId, new ReqCallBack<RE_GetMyWorks>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Unlike getCloudWorks, the toast comes before the indicators stop and the loading
                // dialog is dismissed last.
                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
                //摘去哪个加载进度栏
                if (isNew) {
                    yun_homework_items_1.onRefreshComplete();
                    yun_homework_items_2.onRefreshComplete();
                    yun_homework_items_3.onRefreshComplete();
                } else {
                    yun_homework_items_1.onLoadMoreComplete(false);
                    yun_homework_items_2.onLoadMoreComplete(false);
                    yun_homework_items_3.onLoadMoreComplete(false);
                }

                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetMyWorks result) {
                dismissLoadingDlg();

                //摘去哪个加载进度栏
                if (isNew) {
                    yun_homework_items_1.onRefreshComplete();
                    yun_homework_items_2.onRefreshComplete();
                    yun_homework_items_3.onRefreshComplete();
                } else {
                    yun_homework_items_1.onLoadMoreComplete(false);
                    yun_homework_items_2.onLoadMoreComplete(false);
                    yun_homework_items_3.onLoadMoreComplete(false);
                }

                List<M_Homework> homeworks = result.getWorks();

                //是否开启老师便捷操作
                if (isNew) {
                    // After a reload the quick-action bar is hidden only when the list is empty
                    // and no subject filter was sent. For example, a filtered reload with no
                    // results still shows the bar, so the filter can be changed. Load-more never
                    // changes the bar.
                    if ((homeworks == null || homeworks.isEmpty()) && TextUtils.isEmpty(subjectId)) {
                        yun_homework_action_for_teacher.setVisibility(View.GONE);
                    } else {
                        yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
                    }
                }

                // Same routing and cursor rules as in getCloudWorks: type 1 to 3 selects the
                // adapter and the timeline slot.
                if (cType == 1) {

                    if (isNew)
                        homeworkAdapter1.removeAll();


                    homeworkAdapter1.addHomeworks(homeworks);

                    if (homeworks != null && !homeworks.isEmpty()) {
                        M_Homework mh_tmp = homeworks.get(homeworks.size() - 1);
                        timeline[0] = mh_tmp.getPublishTime();
                    }
                    if (isNew)
                        yun_homework_items_1.setAdapter(homeworkAdapter1);

                } else if (cType == 2) {

                    if (isNew)
                        homeworkAdapter2.removeAll();
                    homeworkAdapter2.addHomeworks(homeworks);

                    if (homeworks != null && !homeworks.isEmpty()) {
                        M_Homework mh_tmp = homeworks.get(homeworks.size() - 1);
                        timeline[1] = mh_tmp.getPublishTime();
                    }
                    if (isNew)
                        yun_homework_items_2.setAdapter(homeworkAdapter2);

                } else if (cType == 3) {


                    if (isNew)
                        homeworkAdapter3.removeAll();
                    homeworkAdapter3.addHomeworks(homeworks);

                    if (homeworks != null && !homeworks.isEmpty()) {
                        M_Homework mh_tmp = homeworks.get(homeworks.size() - 1);
                        timeline[2] = mh_tmp.getPublishTime();
                    }
                    if (isNew)
                        yun_homework_items_3.setAdapter(homeworkAdapter3);

                }

            }
        });
    }

    /**
     * Parents use the child's student id and every other role uses its own user id. The screen is
     * opened with request code 67, the ac_main layout and the tag "lesson_sync".
     */
    private void startLessonSync() {
        String userId = "";
        if (LoginManager.getInstance().isParent()) {
            userId = LoginManager.getInstance().getChildrenStudentId();
        } else {
            userId = LoginManager.getInstance().getUserId();
        }
        YunPanActivity.show(getActivity(), 67, R.layout.ac_main, "lesson_sync", userId);
    }

    @Override
    public void onClick(View v) {
        // The three tab cases each set page, check only their own button, show only their own
        // list, and build the adapter on the first visit, which triggers the first fetch. On later
        // visits the list is not reloaded and only the teacher bar is recalculated.
        switch (v.getId()) {
            case R.id.yun_homework_item_1://进行中
                page = 1;//默认显示第一页

                yun_homework_1.setChecked(true);
                yun_homework_2.setChecked(false);
                yun_homework_3.setChecked(false);

                yun_homework_items_1.setVisibility(View.VISIBLE);
                yun_homework_items_2.setVisibility(View.GONE);
                yun_homework_items_3.setVisibility(View.GONE);

                if (homeworkAdapter1 == null) {
                    init_homework_1();
                } else if (homeworkAdapter1.getHomeworkCount() != 0 && LoginManager.getInstance().isTeacher()) {
                    yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(subjectId)) {
                    yun_homework_action_for_teacher.setVisibility(View.GONE);
                } else {
                    yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.yun_homework_item_2://预习
                page = 2;

                yun_homework_2.setChecked(true);
                yun_homework_1.setChecked(false);
                yun_homework_3.setChecked(false);

                yun_homework_items_2.setVisibility(View.VISIBLE);
                yun_homework_items_3.setVisibility(View.GONE);
                yun_homework_items_1.setVisibility(View.GONE);

                // On the first visit the bar is left as it was. For a teacher, the getMyWorks
                // reload triggered by init_homework_2 then sets it.
                if (homeworkAdapter2 == null) {
                    init_homework_2();
                } else if (homeworkAdapter2.getHomeworkCount() != 0 && LoginManager.getInstance().isTeacher()) {
                    yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(subjectId)) {
                    yun_homework_action_for_teacher.setVisibility(View.GONE);
                } else {
                    yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.yun_homework_item_3://作业
                page = 3;

                yun_homework_3.setChecked(true);
                yun_homework_1.setChecked(false);
                yun_homework_2.setChecked(false);

                yun_homework_items_3.setVisibility(View.VISIBLE);
                yun_homework_items_2.setVisibility(View.GONE);
                yun_homework_items_1.setVisibility(View.GONE);

                if (homeworkAdapter3 == null) {
                    init_homework_3();
                } else if (homeworkAdapter3.getHomeworkCount() != 0 && LoginManager.getInstance().isTeacher()) {
                    yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(subjectId)) {
                    yun_homework_action_for_teacher.setVisibility(View.GONE);
                } else {
                    yun_homework_action_for_teacher.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.yun_homework_items_select_course://选择课程
                // Request code 31 is the one onActivityResult reads to apply the returned course
                // and class filter.
                CourseAndClassActivity.show(this, 31);
                break;
            case R.id.yun_homework_items_quickcheck: //快速检查
                // Quick check over all work uses the current subject and class filter, which may
                // be empty.
                QuickCheckAllActivity.show(getActivity(), 32, subjectId, classid);
                break;

        }
    }

    @Override
    public void onAudio(HomeworkView homeworkView) {

    }

    /**
     * Takes the work id, type and classes from the task item when one is present, and otherwise
     * from the homework. The teacher detail screen opens only when id, type and class list are all
     * non-empty. Otherwise the tap does nothing.
     */
    @Override
    public void onCheck(HomeworkView homeworkView) {

        String workId = "";
        String workType = "";
        ArrayList<M_Class> classes = new ArrayList<>();
        M_TaskItem taskItem = homeworkView.getTaskItem();
        M_Homework homework = homeworkView.getHomework();
        if (taskItem != null) {
            for (M_Class mc : taskItem.getClasses()) {
                classes.add(mc);
            }

            workId = taskItem.getTaskid();
            workType = taskItem.getTaskType();
        } else if (homework != null) {
            for (M_Class mc : homework.getClasses()) {
                classes.add(mc);
            }

            workId = homework.getWorkId();
            // The homework's work type is turned into a string by concatenation, which matches the
            // string type that task items already carry.
            workType = homework.getWorkType() + "";
        }

        if (!TextUtils.isEmpty(workId) && !TextUtils.isEmpty(workType) && !classes.isEmpty()) {
            HomeworkDetailForTeacherActivity.show(getActivity(), 30, workId, workType, classes);
        }
    }

    @Override
    public void onClick(HomeworkView homeworkView) {

    }

    /**
     * The dialog is shown first and then filled with the classes of the tapped item.
     */
    @Override
    public void onClasses(HomeworkView homeworkView) {
        SendClassesDialog dialog = new SendClassesDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setClasses(homeworkView);
    }

    /**
     * Stores the item for the later delete and opens a bottom menu with a delete entry and a
     * cancel entry. Only action code 2 leads to openDeleteYun, and every other code is ignored.
     */
    @Override
    public void onEdit(HomeworkView homeworkView) {//打开编辑对话框
        yunViewForDelete = homeworkView;
        PopupMenuWindow window = new PopupMenuWindow(getActivity(), new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
            @Override
            public void onSelected(int actionCode) {
                switch (actionCode) {
                    case 2:
                        openDeleteYun();
                        break;
                }
            }
        }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);

        window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Resolves id and type like onCheck, preferring the task item. If neither a task item nor a
     * homework is present, quick check still opens, with empty id and type.
     */
    @Override
    public void onQuickCheck(HomeworkView homeworkView) {

        String workId = "";
        String workType = "";
        if (homeworkView.getTaskItem() != null) {
            workId = homeworkView.getTaskItem().getTaskid();
            workType = homeworkView.getTaskItem().getTaskType();
        } else if (homeworkView.getHomework() != null) {
            workId = homeworkView.getHomework().getWorkId();
            workType = homeworkView.getHomework().getWorkType() + "";
        }

        //快速检查
        QuickCheckActivity.show(getActivity(), 29, workId, workType);
    }

    @Override
    public void onResourceClick(HomeworkView homeworkView, ResourceView resourceView) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onShowDetail(HomeworkView homeworkView) {
        if (LoginManager.getInstance().isStudent()) {
            String userId = LoginManager.getInstance().getUserId();
            HomeworkDetailForStudentActivity.show(getActivity(), 30
                    , homeworkView.getHomework().getWorkId(), homeworkView.getHomework().getWorkType() + ""
                    , homeworkView.getHomework().getUserId(), userId);
        } else {
            String stuId = LoginManager.getInstance().getChildrenStudentId();
            HomeworkDetailForParentActivity.show(getActivity(), 30
                    , homeworkView.getHomework().getWorkId(), homeworkView.getHomework().getWorkType() + ""
                    , homeworkView.getHomework().getUserId(), stuId);
        }
    }

    @Override
    public void onStartStudy(HomeworkView homeworkView) {//开始学习
        if (LoginManager.getInstance().isStudent()) {
            String userId = LoginManager.getInstance().getUserId();
            HomeworkDetailForStudentActivity.show(getActivity(), 30
                    , homeworkView.getHomework().getWorkId(), homeworkView.getHomework().getWorkType() + ""
                    , homeworkView.getHomework().getUserId(), userId);
        } else {
            String stuId = LoginManager.getInstance().getChildrenStudentId();
            HomeworkDetailForParentActivity.show(getActivity(), 30
                    , homeworkView.getHomework().getWorkId(), homeworkView.getHomework().getWorkType() + ""
                    , homeworkView.getHomework().getUserId(), stuId);
        }
    }


    /**
     * Uses the item stored by onEdit and prefers its task item over its homework. If neither is
     * present, the id and type stay empty and are still passed on to deleteYun.
     */
    final void openDeleteYun() {

        String taskId = "";
        String taskType = "";
        M_Homework homework = yunViewForDelete.getHomework();
        M_TaskItem taskItem = yunViewForDelete.getTaskItem();

        if (taskItem != null) {
            taskId = taskItem.getTaskid();
            taskType = taskItem.getTaskType();
        } else if (yunViewForDelete.getHomework() != null) {
            taskId = homework.getWorkId();
            taskType = homework.getWorkType() + "";
        }

        deleteYun(taskId, taskType);
    }

    /**
     * The loading dialog stays up during the request. On success the tab recorded in page is
     * reloaded from the newest, with page used as both pageNo and type. For example, page 3 for a
     * teacher runs getMyWorks("0", "3", subjectId, classid, "3"). The dialog is dismissed right
     * after that reload is issued, and the reload's own callback dismisses it again.
     */
    private void deleteYun(final String taskId, final String taskType) {

        displayLoadingDlg("删除中...");
        XLApiHelper.getInstance(getActivity()).deleteYun(taskId, taskType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showToast("删除失败");
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                showToast("删除成功");
                if (page != 0) {
                    String pageNo = page + "";

                    if (LoginManager.getInstance().isTeacher()) {//老师获取作业
                        getMyWorks("0", pageNo, subjectId, classid, pageNo);
                    } else if (LoginManager.getInstance().isStudent()) {//学生获取作业
                        getCloudWorks("0", pageNo, pageNo, LoginManager.getInstance().getUserId());
                    } else if (LoginManager.getInstance().isParent()) {//家长获取 孩子 作业
                        M_Child curChild = LoginManager.getInstance().getCurChild();
                        getCloudWorks("0", pageNo, pageNo, curChild != null ? curChild.getStudentId() : "");
                    }

                }
                dismissLoadingDlg();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 31 with result code 1 stores the returned course and class extras as the teacher
        // filter. It then scrolls the visible list to the top and refreshes it, so the new filter
        // is used from the first page. Other result codes for 31 change nothing.
        switch (requestCode) {
            case 31:
                switch (resultCode) {
                    case 1:
                        subjectId = data.getStringExtra("course");
                        classid = data.getStringExtra("classId");
                        if (yun_homework_items_1.getVisibility() == View.VISIBLE) {
                            yun_homework_items_1.goTop();
                            yun_homework_items_1.refresh();
                        } else if (yun_homework_items_2.getVisibility() == View.VISIBLE) {
                            yun_homework_items_2.goTop();
                            yun_homework_items_2.refresh();
                        } else if (yun_homework_items_3.getVisibility() == View.VISIBLE) {
                            yun_homework_items_3.goTop();
                            yun_homework_items_3.refresh();
                        }
                        break;
                }
                break;
            case 55:
                // Request 55 is handled only for RESULT_OK with data present. The action code
                // string is first mapped to an internal number, and anything unlisted leaves -1,
                // so nothing happens.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String typeCode = data.getStringExtra("RESULT_CODE_ACTION");
                    int resultF = -1;
                    switch (typeCode) {
                        case "1":
                            resultF = 1;
                            break;
                        case "2":
                            resultF = 2;
                            break;
                        case "3":
                            resultF = 3;
                            break;
                        case "4":
                            resultF = 4;
                            break;
                        case "5":
                            resultF = 7;
                            break;
                        case "6":
                            resultF = 0;
                            break;
                        case "7":
                            resultF = 6;
                            break;
                        case "8":
                            resultF = 5;
                            break;
                        case "11":
                            resultF = 8;
                            break;
                    }

                    // Tracing the two switches: codes "1" to "4" and "6" lead to changePage(24),
                    // "8" to changePage(6), "7" to changePage(10), "5" to slideToMagicWork, and
                    // "11" to startLessonSync. The host activity must be a MainActivity for the
                    // cast in these branches.
                    switch (resultF) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 0:
                            ((MainActivity) getActivity()).changePage(24);
                            break;
                        case 5:
                            ((MainActivity) getActivity()).changePage(6);
                            break;
                        case 6:
                            ((MainActivity) getActivity()).changePage(10);
                            break;
                        case 7:
                            ((MainActivity) getActivity()).slideToMagicWork();
                            break;
                        case 8: //	去习题集与课本同步
                            startLessonSync();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Public entry that reloads whichever tab's button is checked. It needs initViews to have
     * bound the buttons, and it does nothing when none is checked.
     */
    public void refreshHomeWork() {
        if (yun_homework_1.isChecked()) {
            refreshHomework1();
        } else if (yun_homework_2.isChecked()) {
            refreshHomework2();
        } else if (yun_homework_3.isChecked()) {
            refreshHomework3();
        }
    }

}
