/*
 * Shows a teacher's teaching tasks in a pull-to-refresh, paged list with two header rows: one with
 * feedback and upload buttons, and one with a task-type filter. A refresh clears the mTimeline
 * cursor and loads from the start. Load-more sends the publish time of the last loaded item, which
 * each successful response stores back into mTimeline. The mTaskType filter is shared by every
 * load path, including the delayed reloads triggered by bus events, upload publishing and
 * deletions. Upload progress rows are added to and removed from a holder layout through the upload
 * delegate methods, keeping mProgressUploadViews and the holder's children in step.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.classFeedback.ClassFeedBackActivity;
import net.fenrezo.xuelets.ui.activity.classFeedback.TeachUploadActivity;
import net.fenrezo.xuelets.ui.activity.education.EducationMaterialActivity;
import net.fenrezo.xuelets.ui.adapters.TeachLessonAdapter;
import net.fenrezo.xuelets.ui.model.M_TaskItem;
import net.fenrezo.xuelets.ui.model.re.RE_GetTeachLessons;
import net.fenrezo.xuelets.ui.widget.custom.SendClassesDialog;
import net.fenrezo.xuelets.ui.widget.event.EducationEvent;
import net.fenrezo.xuelets.utils.Api;

/**
 * Acts as the click handler for the header buttons, as the upload delegate that owns the progress
 * rows, and as the error-reload listener for the recycler view.
 */
public class IndexEducationFragment extends BaseMainFragment implements View.OnClickListener, IUploadDelegate, ILoadingIndicatorImp.IListener {


    /**
     * Command key of the only option in the item menu; the menu callback switches on it to open
     * the delete confirmation.
     */
    private static final String CMD_DELETE = "CMD_DELETE";
    /**
     * Direction flag passed with every lesson query; it is never varied, so paging always walks in
     * one direction from the cursor.
     */
    private static final int TIME_TYPE_BEFORE = 0;
    private Observable<EducationEvent> mEventObj;
    private TextView mTvTaskType;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLRecyclerView mRecyclerView;
    private TeachLessonAdapter mAdapter;
    /**
     * Delay given to XLExecutor.runOnUiThread before reloading after a bus event or a successful
     * publish.
     */
    private final int DELAY_REFRESH = 800;
    /**
     * Paging cursor: null or empty means start from the first page; after each successful load it
     * holds the publish time of the last item in mDataList.
     */
    private String mTimeline;
    /**
     * Kept only so that onDestroyView can cancel a reload still pending after a publish.
     */
    private Runnable mRefreshRunnable;
    /**
     * Same list instance given to the adapter; click handlers and the cursor logic read items from
     * it by position.
     */
    private List<M_TaskItem> mDataList = new ArrayList<>();
    private LinearLayout mLinearLayoutHolder;
    /**
     * Progress rows for active uploads; each entry is also a child of mLinearLayoutHolder.
     */
    private List<IUploadViewDelegate> mProgressUploadViews;
    /**
     * Current filter sent as the task type: 0 for all, 10 for material, 9 for feedback, set by the
     * filter popup.
     */
    private int mTaskType = 0;
    /**
     * True once the list is scrolled past its first row; reported to the parent through
     * doAction("ACTION_IS_SHOW_FAB").
     */
    private boolean mIsFabShown;

    /**
     * Ids accepted by onFabClicked, from either the header buttons or the parent's floating button
     * menu.
     */
    public static final int FAB_MENU_ID_EDU_FEEDBACK = 1;
    public static final int FAB_MENU_ID_EDU_UPLOAD_MATERIAL = 3;

    public static IndexEducationFragment newInstance() {
        IndexEducationFragment fragment = new IndexEducationFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_yun_education;
    }

    @Override
    protected void initViews() {
        // The holder and the progress list must exist before any upload task can be added through
        // addView.
        mLinearLayoutHolder = bindView(R.id.ll_upload_holder_edu);
        mProgressUploadViews = new ArrayList<>();
        mAdapter = new TeachLessonAdapter(mDataList, getActivity());
        mAdapter.setListener(new TeachLessonAdapter.OnItemClickActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items are read from mDataList by the position the adapter reports; a null entry
                // is ignored.
                M_TaskItem item = mDataList.get(position);
                if (item == null) {
                    return;
                }
                // Task types are compared as strings, so the numbers are turned into "9" and "10";
                // any other type does nothing on click.
                if (String.valueOf(9).equals(item.getTaskType())) {
                    //课堂反馈统计
                    ClassFeedBackActivity.start(getContext(), item.getTaskid());
                } else if (String.valueOf(10).equals(item.getTaskType())) {
                    //云课程任务
                    Intent intent = new Intent(getContext(), EducationMaterialActivity.class);
                    intent.putExtra("taskId", item.getTaskid());
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void onItemDeleteClick(final View view, final M_TaskItem item, int position) {
                // The menu holds only the delete option, so the list is sized for one entry.
                List<KeyValuePair> menuItems = new ArrayList<>(1);
                menuItems.add(new KeyValuePair(CMD_DELETE, "删除"));

                new XLMenuPopup.Builder(getActivity(), view)
                        .setOptionList(menuItems)
                        .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String commandKey, String action) {
                                switch (commandKey) {
                                    case CMD_DELETE:
                                        new XLAlertPopup.Builder(getActivity(), mRecyclerView)
                                                .setTitle("确认")
                                                .setContent("确认删除吗？")
                                                .setNegativeText("取消")
                                                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                                    @Override
                                                    public void onClick(View view, boolean isPositiveClick) {
                                                        if (isPositiveClick) {
                                                            // The task type is passed along because deleteTask
                                                            // picks a different endpoint for type 11.
                                                            deleteTask(item.getTaskid(), item.getTaskType());
                                                        }
                                                    }
                                                })
                                                .build()
                                                .show();
                                        break;
                                }
                            }
                        }).build()
                        .show();
            }

          @Override
        public void  onItemClassClick(List<M_Class> mClasses){
            // Shows the dialog first and then hands it the item's classes.
            SendClassesDialog sendClassesDialog =  new SendClassesDialog(getActivity());
             sendClassesDialog.setCanceledOnTouchOutside(true);
            sendClassesDialog.show();
            sendClassesDialog.setClasses(mClasses);
        }
        });

        mRecyclerView = bindView(R.id.rv_yun_education);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // An error reload from the list view comes back through onErrorReLoadData, which performs
        // a full refresh.
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setHeaderAndEmpty(true);

        // The helper drives querying, result handling and caching for this list; this fragment is
        // its listener.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        mRecyclerView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Marks the query as a load-more rather than a refresh, and passes the stored
                // cursor so the next page continues after the last loaded item.
                mRecyclerViewHelper.setIsRefresh(false);
                getTeachLessons(mTimeline, mTaskType, false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetchData();
            }
        });

        // Headers are added after the adapter is created and attached, so the action row comes
        // first and the filter row second.
        initHeaderView();



        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition counts header rows too. For example, position 0
                // (the action header) clears the flag and position 2 sets it. The flag only
                // changes when it crosses this boundary.
                if (layoutManager.findFirstVisibleItemPosition() >= 1 && !mIsFabShown) {
                    mIsFabShown = true;
                } else if (layoutManager.findFirstVisibleItemPosition() < 1 && mIsFabShown) {
                    mIsFabShown = false;
                }
                // The parent's floating button is asked to redraw on every scroll event, not only
                // when the flag changes; it is skipped when no parent is attached.
                if (mParent != null) {
                    mParent.getFab(IndexEducationFragment.this).refreshFabVisual(IndexEducationFragment.this);
                }
            }
        });

        // Cache is keyed per logged-in user, e.g. user id 42 gives
        // "cloudteach/getTeachLessons_42", so different accounts do not see each other's cached
        // list.
        mRecyclerViewHelper.openCache("cloudteach/getTeachLessons_" + LoginManager.getInstance().getUserId());
    }

    private void initHeaderView() {

        // Inflating with the recycler as parent but not attaching lets the header get proper
        // layout params, while the adapter owns its placement.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_header_education, mRecyclerView.getRecyclerView(), false);
        initUploadBtn(view);
        mAdapter.addHeaderView(view);


        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.view_header_calendar_education, mRecyclerView.getRecyclerView(), false);
        // Kept in a field so the filter popup can replace its text with the chosen type's label.
        mTvTaskType = view1.findViewById(R.id.tv_type_yun_education);
        mTvTaskType.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvTaskType);
        mAdapter.addHeaderView(view1);
    }


    private void fetchData() {
        // Clearing the cursor before querying makes the request start from the first page instead
        // of continuing after old data.
        mTimeline = null;
        mRecyclerViewHelper.setIsRefresh(true);
        getTeachLessons(null, mTaskType, true);
    }

    private void initUploadBtn(View view) {
        View feedbackBtn = view.findViewById(R.id.tv_feedback_education);
        View uploadBtn = view.findViewById(R.id.tv_upload_material_education);
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, feedbackBtn, uploadBtn);
        feedbackBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
    }

    private void getTeachLessons(String timeStamp, final int taskType, final boolean isRefresh) {
        // Guards against loads that arrive before initViews has created the helper, such as an
        // early bus event.
        if (mRecyclerViewHelper == null) {
            return;
        }
        //type 0:向前
        final String time;
        // A null or empty cursor becomes "", which is what the first-page request sends.
        if (TextUtils.isEmpty(timeStamp)) {
            time = "";
        } else {
            time = timeStamp;
        }

        mRecyclerViewHelper.query(Api.ready.getTeachLessons(time, TIME_TYPE_BEFORE, taskType), new ReqCallBackV2<RE_GetTeachLessons>() {
            @Override
            public void onReqSuccess(RE_GetTeachLessons result) {
                // After the helper handles the page, the cursor is taken from the last item now in
                // mDataList. An empty list leaves mTimeline unchanged.
                mRecyclerViewHelper.handleDataSuccess(result.getTaskItems());
                if (!CommonUtil.isEmpty(mDataList)) {
                    M_TaskItem m_taskItem = mDataList.get(mDataList.size() - 1);
                    mTimeline = m_taskItem.getPublishTime();
                }
                // Only requests that ask for it scroll back to the top; load-more, the publish
                // reload and update events keep the current position.
                if (isRefresh) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failures go to the helper's cache-failure handling rather than being reported
                // here.
                mRecyclerViewHelper.handCacheDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        // Both header buttons reuse the floating-menu actions, so a button and its matching menu
        // entry do the same thing.
        switch (v.getId()) {
            case R.id.tv_feedback_education:
                //课堂反馈
                onFabClicked(FAB_MENU_ID_EDU_FEEDBACK);
                break;
            case R.id.tv_type_yun_education:
                showFilterPopup(mTvTaskType);
                break;
            case R.id.tv_upload_material_education:
                //上传材料
                onFabClicked(FAB_MENU_ID_EDU_UPLOAD_MATERIAL);
                break;
            default:
                break;
        }
    }

    private void showFilterPopup(View anchorView) {
        new XLPopup.Builder(getActivity(), anchorView)
                .setLayout(R.layout.pop_teach_lesson)
                .setWidth(DisplayUtil.sp2px(130))
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        final View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_all:
                                        // Ids other than the three options leave mTaskType as it
                                        // was, but the list is still reloaded and the label
                                        // updated.
                                        mTaskType = 0;
                                        break;
                                    case R.id.tv_material:
                                        mTaskType = 10;
                                        break;
                                    case R.id.tv_feedback:
                                        mTaskType = 9;
                                        break;
                                    default:
                                        break;
                                }
                                // bindDatas shows cached data and then does a full refresh, so the
                                // new filter applies from the first page.
                                bindDatas();
                                // The label comes from the tapped view's own text, so the header
                                // shows exactly what the popup option shows.
                                String typeName = ((TextView) v).getText().toString();
                                if (mTvTaskType != null) {
                                    mTvTaskType.setText(typeName);
                                }
                                popupWindow.dismiss();
                            }
                        };
                        view.findViewById(R.id.tv_all).setOnClickListener(clickListener);
                        view.findViewById(R.id.tv_material).setOnClickListener(clickListener);
                        view.findViewById(R.id.tv_feedback).setOnClickListener(clickListener);
                    }
                })
                .build()
                .showAsDropDown();

    }

    /**
     * Returns true only for the two known ids. Feedback opens a routed page and upload opens the
     * upload screen anchored on the list.
     */
    private boolean onFabClicked(int fabMenuId) {
        switch (fabMenuId) {
            case FAB_MENU_ID_EDU_FEEDBACK:
                XLRouteHelper.want("cloudTeach/aiClassHelper").go(this);
                return true;
            case FAB_MENU_ID_EDU_UPLOAD_MATERIAL:
                TeachUploadActivity.showTeachUpload(getActivity(), mRecyclerView, 0, 2);
                return true;
            default:
                return false;
        }
    }

    private void registerObservable() {
        mEventObj = RxBusManager.getInstance().register(EducationEvent.class);
        mEventObj.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EducationEvent>() {
                    @Override
                    public void call(final EducationEvent educationEvent) {
                        // The cursor is cleared at once, but the reload runs after DELAY_REFRESH
                        // on the UI thread, and the helper is re-checked in case the view is gone.
                        mTimeline = null;
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRecyclerViewHelper == null) {
                                    return;
                                }
                                // Update events reload without jumping to the top; every other
                                // event type scrolls back to the first item.
                                boolean isNeedScrollTop = !educationEvent.getEventType().equals(EducationEvent.EventType.update);
                                mRecyclerViewHelper.setIsRefresh(true);
                                getTeachLessons(null, mTaskType, isNeedScrollTop);
                            }
                        }, DELAY_REFRESH);

                    }
                });
    }

    private void unregisterObservable() {
        if (mEventObj == null) {
            return;
        }

        // Uses the same Observable instance obtained at registration; nothing is done if
        // registration never happened.
        RxBusManager.getInstance().unregister(EducationEvent.class, mEventObj);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate and removal in onDestroy, so events are received across
        // view recreation.
        registerObservable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a reload still pending after a publish, so it cannot run against a destroyed
        // view.
        if (mRefreshRunnable != null) {
            XLExecutor.removeCallback(mRefreshRunnable);
        }
    }


    @Override
    public void onDestroy() {
        unregisterObservable();
        super.onDestroy();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        switch (action) {
            // Clicks from the parent's floating menu are mapped to a menu id and handled, but this
            // branch still returns false.
            case "ACTION_ON_FAB_CLICK":
                int fabMenuId = FabUtil.getFabMenuId(obj);
                onFabClicked(fabMenuId);
                break;
            // Any action other than these two returns false.
            case "ACTION_IS_SHOW_FAB":
                return mIsFabShown;
        }
        return false;
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.scrollToTop();
    }

    @Override
    public void bindDatas() {
        // Cached results are shown first, converting a cached response to its task items, and then
        // a network refresh follows.
        mRecyclerViewHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_GetTeachLessons>() {
            @Override
            public List getRenderList(RE_GetTeachLessons result) {
                return result.getTaskItems();
            }
        });
        fetchData();
    }

    private void publishSuccess() {
        // Stored in a field so onDestroyView can cancel it; this reload refreshes from the first
        // page without scrolling to the top.
        mRefreshRunnable = new Runnable() {
            @Override
            public void run() {
                mRecyclerViewHelper.setIsRefresh(true);
                getTeachLessons(null, mTaskType, false);
            }
        };
        XLExecutor.runOnUiThread(mRefreshRunnable, DELAY_REFRESH);
    }

    //<editor-fold desc="进度上传管理器">

    private void uploadEduRes(String taskId) {

        // Each upload gets a 44dp row tagged with this fragment's class name and the task id. The
        // row is tracked in the list and shown in the holder.
        ProgressUploadView progressUploadView = new ProgressUploadView(getContext());
        progressUploadView.setDelegateTag(IndexEducationFragment.class.getName());
        progressUploadView.setTaskId(taskId);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        mLinearLayoutHolder.addView(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishFailed(String msg) {
                // A failed publish only closes the loading dialog; the progress row is not removed
                // here.
                dismissLoadingDlg();
            }

            @Override
            public void onPublishSuccess(RE_Result result) {
                // A successful publish schedules the delayed list reload and then requests a red
                // envelope for the activity.
                publishSuccess();

                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 16);
            }
        });
    }

    @Override
    public String delegateTag() {
        // Must match the tag set on each progress row in uploadEduRes.
        return IndexEducationFragment.class.getName();
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String removeView(String taskId) {
        // Returns the removed task id, or "" when no row matches.
        String id = "";
        for (IUploadViewDelegate delegate : mProgressUploadViews) {
            if (delegate.getTaskId().equals(taskId)) {
                id = taskId;
                // Only the first matching row is removed. Leaving the loop right after the removal
                // avoids continuing to iterate a list that has just been changed.
                mProgressUploadViews.remove(delegate);
                mLinearLayoutHolder.removeView((View) delegate);
                break;
            }
        }
        return id;
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        // Returns the same live list that now contains the new row.
        uploadEduRes(task.getTaskId());
        return mProgressUploadViews;
    }

    @Override
    public boolean isDelegate() {
        return true;
    }
    //</editor-fold>

    private void deleteTask(String taskId, String taskType) {
        displayLoadingDlg("删除中...");
        // Type 11 items are deleted through the handwriting-file endpoint, and every other type
        // through deleteYun with its type. Both outcomes close the loading dialog and show a
        // toast.
        if (String.valueOf(11).equals(taskType)) {
            Api.ready.deleteHandwritingFile(taskId).requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    showToast("删除成功");
                    // After a deletion succeeds, the list reloads from the cache and then from the
                    // network using the current filter.
                    bindDatas();
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    dismissLoadingDlg();
                    showToast("删除失败");
                }
            });
        } else {
            Api.ready.deleteYun(taskId, taskType).requestV2(this, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();
                    showToast("删除成功");
                    bindDatas();
                }

                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    dismissLoadingDlg();
                    showToast("删除失败");
                }
            });
        }
    }

}
