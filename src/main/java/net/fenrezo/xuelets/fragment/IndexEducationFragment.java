/*
 * Fragment that shows a paged, pull-to-refresh list of task items fetched through XLApiHelper. It
 * first fills the list from a disk cache and then starts a refresh 200 ms after the views are
 * built. A refresh asks for publish time "0", and a load-more asks for yunLasttime, which bindList
 * moves to the publish time of the last item received. HomeworkView callbacks open detail,
 * quick-check, class and delete flows; onEdit must store the tapped view before openDeleteYun
 * reads it. onActivityResult chains screens: the send button and request 7 open YunPanActivity
 * with request 15, whose result opens NewYunActivity with request 27, and a positive result from
 * that reloads the list.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForParentActivity;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForStudentActivity;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForTeacherActivity;
import net.fenrezo.xuelets.activity.homework.QuickCheckActivity;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.activity.yuneducation.NewYunActivity;
import net.fenrezo.xuelets.activity.yuneducation.YunPanActivity;
import net.fenrezo.xuelets.adapters.YunsAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.model.M_Homework;
import net.fenrezo.xuelets.model.M_TaskItem;
import net.fenrezo.xuelets.model.re.RE_GetYuns;
import net.fenrezo.xuelets.ui.PopupMenuWindow;
import net.fenrezo.xuelets.utils.DiskCacheHelper;
import net.fenrezo.xuelets.view.HomeworkView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.SendClassesDialog;

public class IndexEducationFragment extends XLBaseFragment implements View.OnClickListener, HomeworkView.HomeworkViewListener {
    public static final String className = IndexEducationFragment.class.getName();
    private static final String BANNER_ACTION_POINT_TASK = "1";
    VPullListView vPullListView;
    /**
     * Paging cursor for load-more. It starts at "0" and is replaced only when a page brings at
     * least one item, so an empty page leaves it unchanged.
     */
    String yunLasttime = "0";
    private YunsAdapter yunsAdapter;
    /**
     * Item view picked in onEdit and read by openDeleteYun when the popup's delete entry is
     * chosen. It stays null until onEdit has run once.
     */
    private HomeworkView yunViewForDelete;
    /**
     * Time in milliseconds of the last send click that was let through, used by onClick(View) for
     * a one-second debounce.
     */
    private long previousMainSendClickTime = 0;

    /**
     * Shows a loading dialog, then asks the server to delete the task. On success it reloads the
     * first page with "0", as a pull refresh does, so the deleted item leaves the list. The dialog
     * is dismissed on both the success and the failure path.
     */
    private void deleteYun(final String taskId, String sendToType) {
        displayLoadingDlg("删除中...");
        XLApiHelper.getInstance(getActivity()).deleteYun(taskId, sendToType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_result) {
                showToast("删除成功");
                final String dutyId = LoginManager.getInstance().getDutyId();
                getYunEducation(dutyId, "0");
                dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showToast("删除失败");
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Fetches one page for the given duty id. The list's refresh or load-more indicator is closed
     * first, then the page is bound.
     */
    final void getYunEducation(final String dutyId, final String publishTime) {
        // Worked out once, before the request, so both callbacks agree on whether the reply closes
        // a refresh or a load-more and whether bindList clears the list.
        final boolean isNew = CommonUtil.isNewTime(publishTime);
        XLApiHelper.getInstance(getActivity()).getYunEducation(dutyId, publishTime, new ReqCallBack<RE_GetYuns>() {

            @Override
            public void onReqFailed(String errorMsg) {
                if (vPullListView != null) {
                    if (isNew)
                        vPullListView.onRefreshComplete();
                    else
                        vPullListView.onLoadMoreComplete(false);
                }
            }

            @Override
            public void onReqSuccess(RE_GetYuns re_yuns) {
                if (isNew)
                    vPullListView.onRefreshComplete();
                else
                    vPullListView.onLoadMoreComplete(false);
                bindList(re_yuns, isNew);

            }
        });
    }

    /**
     * Unlike the Bundle variant, this factory sets setIsNeedReset(true) and passes no arguments.
     */
    public static IndexEducationFragment newInstance() {
        IndexEducationFragment fragment = new IndexEducationFragment();
        fragment.setIsNeedReset(true);
        return fragment;
    }

    /**
     * Sets arguments only; setIsNeedReset is not called here.
     */
    public static IndexEducationFragment newInstance(Bundle bundle) {
        IndexEducationFragment fragment = new IndexEducationFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * A task item wins over a homework. A homework's numeric work type is turned into text, so
     * type 3 becomes "3". When the view holds neither, deleteYun still runs, with two empty
     * strings.
     */
    final void openDeleteYun() {
        String taskId = "";
        String sendToType = "";
        M_Homework homework = yunViewForDelete.getHomework();
        M_TaskItem taskItem = yunViewForDelete.getTaskItem();
        if (taskItem != null) {
            taskId = taskItem.getTaskid();
            sendToType = taskItem.getTaskType();

        } else if (yunViewForDelete.getHomework() != null) {
            taskId = homework.getWorkId();
            sendToType = "" + homework.getWorkType();
        }
        deleteYun(taskId, sendToType);
    }

    /**
     * Opens the lesson-sync screen with request 67. A parent passes the child's student id, and
     * anyone else passes their own user id.
     */
    private void startLessonSync() {
        String userId;
        if (LoginManager.getInstance().isParent()) {
            userId = LoginManager.getInstance().getChildrenStudentId();
        } else {
            userId = LoginManager.getInstance().getUserId();
        }
        YunPanActivity.show(getActivity(), 67, R.layout.ac_main, "lesson_sync", userId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_yun_education;
    }

    @Override
    protected void initViews() {

        // Binds the send button that onClick(View) handles.
        bindViewWithClick(R.id.fragment_index_education_send);
        yunsAdapter = new YunsAdapter(getActivity(), this);
        vPullListView = (VPullListView) bindView(R.id.activity_yun_education_vPullListView);
        vPullListView.setAdapter(yunsAdapter);
        // Pull-down reloads from publish time "0", and scrolling to the end continues from
        // yunLasttime. Both read the duty id again on each call.
        vPullListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onRefresh() {
                final String dutyId = LoginManager.getInstance().getDutyId();
                getYunEducation(dutyId, "0");
            }

            @Override
            public void onLoadMore() {
                String dutyId = LoginManager.getInstance().getDutyId();
                getYunEducation(dutyId, yunLasttime);
            }
        });
        //显示缓存
        new DiskCacheHelper<RE_GetYuns>().getCache(ReqEnum.URL_GETYUNS_POST.actionName + LoginManager.getInstance().getUserId(), new DiskCacheHelper.ICallBack<RE_GetYuns>() {
            @Override
            public void onGetCache(RE_GetYuns getYuns) {
                // The cached reply, stored under the action name plus the user id, is bound as a
                // fresh page, so it clears the adapter and sets the blank-page state.
                bindList(getYuns, true);
            }
        });

        //延迟刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later. It scrolls to the top and starts a refresh, so the cached
                // list is followed by server data.
                vPullListView.goTop();
                vPullListView.refresh();

            }
        }, 200);


    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Accepts every action and ignores it.
        return true;
    }

    @Override
    public void bindData() {

    }

    /**
     * A fresh page empties the adapter before adding items; a load-more only appends. Only a fresh
     * page re-attaches the adapter and toggles the blank-page views. For example, a refresh that
     * returns no items leaves a count of 0 and shows both blank-page views, but an empty load-more
     * changes neither of them.
     */
    void bindList(RE_GetYuns getYuns, boolean isNew) {
        if (vPullListView != null) {
            if (isNew)
                yunsAdapter.removeAll();
            List<M_TaskItem> list = getYuns.getTaskItems();
            if (list != null && !list.isEmpty()) {
                yunsAdapter.addTaskItems(list);
                // The last item's publish time becomes the cursor for the next onLoadMore, so
                // pages are taken to arrive in publish order.
                yunLasttime = list.get(list.size() - 1).getPublishTime();
            }
            if (isNew) {
                vPullListView.setAdapter(yunsAdapter);
                if (yunsAdapter.getCount() == 0) {
                    rootView.findViewById(R.id.fragment_blank_page).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fragment_blank_page_send_hint).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.fragment_blank_page).setVisibility(View.GONE);
                    rootView.findViewById(R.id.fragment_blank_page_send_hint).setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes tie this method to the launches in this fragment: 15 comes from
        // YunPanActivity, 27 from NewYunActivity, and 30 and 29 are not handled here.
        switch (requestCode) {
            case 27:
                // Only a result code above zero reloads the list from the top.
                if (resultCode > 0)
                    if (vPullListView != null) {
                        vPullListView.goTop();
                        vPullListView.refresh();
                    }
                break;
            case 7:
                // Maps the picked entry to a type string for YunPanActivity, started with request
                // 15 so its answer comes back to the case below. For example, result 4 opens type
                // "2" and result 10 opens "resource"; any other result does nothing.
                switch (resultCode) {
                    case 1:
                        YunPanActivity.show(getActivity(), 15, R.layout.ac_main, "1", "", null);
                        break;
                    case 2:
                        YunPanActivity.show(getActivity(), 15, R.layout.ac_main, "5", "", null);
                        break;
                    case 3:
                        YunPanActivity.show(getActivity(), 15, R.layout.ac_main, "6", "", null);
                        break;
                    case 4:
                        YunPanActivity.show(getActivity(), 15, R.layout.ac_main, "2", "", null);
                        break;
                    case 5:
                        YunPanActivity.show(getActivity(), 15, R.layout.ac_main, "4", "", null);
                        break;
                    case 6:
                        YunPanActivity.show(getActivity(), 15, R.layout.ac_main, "7", "", null);
                        break;
                    case 10:
                        YunPanActivity.show(getActivity(), 15, R.layout.ac_main, "resource", "", null);
                        break;
                    default:
                        break;
                }
                break;
            case 15:
                switch (resultCode) {
                    case 1:
                        // A result of 1 with data carries the type, lesson, book and resource
                        // list. They are handed to NewYunActivity under request 27, whose positive
                        // result refreshes the list in the case above.
                        if (data != null) {
                            String type = data.getStringExtra("type");
                            String lessonId = data.getStringExtra("lessonId");
                            String bookid = data.getStringExtra("bookId");
                            ArrayList resources = (ArrayList) data.getSerializableExtra("resources");
                            NewYunActivity.show(this, 27, type, bookid, lessonId, resources);

                        }
                        break;
                    default:
                        break;
                }
                break;
            case 55:
                // The action text is first mapped to a page code and then acted on. For example,
                // "5" gives 7 and calls slideToMagicWork, and "6" or "1" to "4" all change to page
                // 24. "11" starts lesson sync, and any action not listed keeps -1 and does
                // nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String action = data.getStringExtra("RESULT_CODE_ACTION");
                    int actionCode = -1;
                    // map the returned action to the page to open
                    switch (action) {
                        case "1":
                            actionCode = 1;
                            break;
                        case "2":
                            actionCode = 2;
                            break;
                        case "3":
                            actionCode = 3;
                            break;
                        case "4":
                            actionCode = 4;
                            break;
                        case "5":
                            actionCode = 7;
                            break;
                        case "6":
                            actionCode = 0;
                            break;
                        case "7":
                            actionCode = 6;
                            break;
                        case "8":
                            actionCode = 5;
                            break;
                        case "11":
                            actionCode = 8;
                            break;
                    }
                    switch (actionCode) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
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
                        case 8:
                            startLessonSync();
                            break;
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the resume on to the list view.
        if (vPullListView != null)
            vPullListView.onResume();
    }

    @Override
    public void onCheck(HomeworkView view) {
        String taskId = "";
        String sendToType = "";
        ArrayList<M_Class> classes = new ArrayList<>();
        M_TaskItem taskItem = view.getTaskItem();
        M_Homework homework = view.getHomework();
        if (taskItem != null) {
            for (Iterator<M_Class> it = taskItem.getClasses().iterator(); it.hasNext(); ) {
                M_Class mc = it.next();
                classes.add(mc);
            }
            taskId = taskItem.getTaskid();
            sendToType = taskItem.getTaskType();
        } else if (homework != null) {
            for (Iterator<M_Class> it = homework.getClasses().iterator(); it.hasNext(); ) {
                M_Class mc = it.next();
                classes.add(mc);
            }
            taskId = homework.getWorkId();
            sendToType = "" + homework.getWorkType();
        }
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(sendToType) || classes.isEmpty())
            return;
        HomeworkDetailForTeacherActivity.show(getActivity(), 30, taskId, sendToType, classes);
    }

    @Override
    public void onEdit(HomeworkView view) {
        // Must be set before the popup shows, because the delete choice later reads this field
        // rather than the view.
        yunViewForDelete = view;
        PopupMenuWindow popupMenuWindow = new PopupMenuWindow(getActivity(), new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
            @Override
            public void onSelected(int code) {
                // Only code 2, the delete entry, acts; cancel and any other code close the menu
                // with no effect.
                switch (code) {
                    case 2:
                        openDeleteYun();
                        break;
                }
            }
        }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);
        popupMenuWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onAudio(HomeworkView view) {

    }

    @Override
    public void onResourceClick(HomeworkView view, ResourceView resourceView) {

    }

    @Override
    public void onStartStudy(HomeworkView view) {
        // Students pass their own user id, and every other role passes the child's student id to
        // the parent detail. Both use the homework's work id, its type as text and its author's
        // user id.
        if (LoginManager.getInstance().isStudent()) {
            String studentId = LoginManager.getInstance().getUserId();
            HomeworkDetailForStudentActivity.show(getActivity(), 30, view.getHomework().getWorkId(), "" + view.getHomework().getWorkType(), view.getHomework().getUserId(), studentId);
        } else {
            String studentId = LoginManager.getInstance().getChildrenStudentId();
            HomeworkDetailForParentActivity.show(getActivity(), 30, view.getHomework().getWorkId(), "" + view.getHomework().getWorkType(), view.getHomework().getUserId(), studentId);
        }
    }

    @Override
    public void onQuickCheck(HomeworkView view) {
        String taskId = "";
        String sendToType = "";

        if (view.getTaskItem() != null) {
            taskId = view.getTaskItem().getTaskid();
            sendToType = view.getTaskItem().getTaskType();

        } else if (view.getHomework() != null) {
            taskId = view.getHomework().getWorkId();
            sendToType = "" + view.getHomework().getWorkType();
        }
        QuickCheckActivity.show(getActivity(), 29, taskId, sendToType);
    }

    @Override
    public void onShowDetail(HomeworkView homeworkView) {
        //显示任务详情
        if (LoginManager.getInstance().isStudent()) {
            String studentId = LoginManager.getInstance().getUserId();
            HomeworkDetailForStudentActivity.show(getActivity(), 30, homeworkView.getHomework().getWorkId(), "" + homeworkView.getHomework().getWorkType(), homeworkView.getHomework().getUserId(), studentId);
        } else {
            String studentId = LoginManager.getInstance().getChildrenStudentId();
            HomeworkDetailForParentActivity.show(getActivity(), 30, homeworkView.getHomework().getWorkId(), "" + homeworkView.getHomework().getWorkType(), homeworkView.getHomework().getUserId(), studentId);
        }
    }

    @Override
    public void onClick(HomeworkView view) {

    }

    @Override
    public void onClasses(HomeworkView view) {
        // The dialog is shown before its classes are set from the tapped view, and a tap outside
        // it closes it.
        SendClassesDialog commentSendDialog = new SendClassesDialog(getActivity());
        commentSendDialog.setCanceledOnTouchOutside(true);
        commentSendDialog.show();
        commentSendDialog.setClasses(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_index_education_send:
                // The time is compared with the last click that was let through, not with the last
                // click. For example, clicks at 5000 and 5800 ms differ by 800 ms, so the second
                // is ignored. A click at 6100 ms differs by 1100 ms from the accepted one and
                // opens YunPanActivity with request 15.
                long curTime = new Date().getTime();
                if ((curTime - previousMainSendClickTime) > 1000) {
                    previousMainSendClickTime = curTime;
                    YunPanActivity.show(this, 15, R.layout.ac_main, "1", "", null);

                }
                break;
        }
    }
}
