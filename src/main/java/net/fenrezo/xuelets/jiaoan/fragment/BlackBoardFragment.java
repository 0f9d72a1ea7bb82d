/*
 * Shows a paged list of blackboard images that can be refreshed, previewed full screen and deleted
 * by long press, and runs a multi-step flow for publishing a new one. The flow moves through
 * activity results: the FAB action opens the creation screen, whose result stores the chosen
 * lesson and opens image selection. The chosen images open a class-picker popup, confirming it
 * opens an upload screen, and the upload result publishes a task. On success the list refreshes
 * and the same resources are posted to the class circle. mSelectCourse and the class adapter's
 * selection are state set by earlier steps and read by the final publish.
 */
package net.fenrezo.xuelets.jiaoan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.activity.JiaoanCreatePopActivity;
import net.fenrezo.xuelets.jiaoan.adapter.BlackBoardAdapter;
import net.fenrezo.xuelets.jiaoan.model.RE_BlackBoardList;
import net.fenrezo.xuelets.ui.adapters.XLMultiClassForTeachAdapter;
import net.fenrezo.xuelets.ui.model.PublishTaskDTO;
import net.fenrezo.xuelets.ui.model.re.RE_TaskItem;
import net.fenrezo.xuelets.ui.widget.event.EducationEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.TeachSelectLessonHelper;

public class BlackBoardFragment extends BaseMainFragment implements BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Request code for the image selection screen, matched in onActivityResult to move on to class
     * selection.
     */
    private static final int RC_SELECT_RES = 1;

    /**
     * Pairs the recycler view with the adapter for paging; it supplies the page index and applies
     * success or failure results to the list.
     */
    private XLRecyclerViewHelper mViewHelper;

    /**
     * Lesson picked on the creation screen; it is kept through the resource, class and upload
     * steps and read by tryToPublish and createTaskDto.
     */
    private M_Lesson mSelectCourse;

    private XLRecyclerView mRecyclerView;
    /**
     * Created on the first class load and reused by later popups. Its selection is read by
     * confirmCreateBlackBoard and again by tryToPublish after the upload returns.
     */
    XLMultiClassForTeachAdapter mMultiClassAdapter;
    private BlackBoardAdapter mAdapter;

    public static BlackBoardFragment newInstance() {

        return new BlackBoardFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jiaoan_fragment_black_board;
    }

    @Override
    protected void initViews() {
        // The fragment registers as the refresh/load-more and error-reload listener so every list
        // reload goes through fetchData.
        mRecyclerView = bindView(R.id.xlRv_blackBoard_list);
        mAdapter = new BlackBoardAdapter();
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
    }

    @Override
    public void bindDatas() {
        // Always loads from a refresh; onErrorReLoadData and onRefresh both call this method.
        fetchData(true);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        bindDatas();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Load-more passes false so the helper treats the response as a further page.
        fetchData(false);
    }

    private void fetchData(boolean refresh) {
        // The refresh flag is set before the page index is read and before the response is
        // handled, so both use this call's mode.
        mViewHelper.setIsRefresh(refresh);
        mViewHelper.query(net.fenrezo.xuelets.jiaoan.util.Api.ready.getBlackBoardList(mViewHelper.getPageIndex()), new ReqCallBackV2<RE_BlackBoardList>() {
            @Override
            public void onReqSuccess(RE_BlackBoardList re_blackBoardList) {
                // A response without a wrapper goes down the failure path, so the helper shows the
                // same state as for a failed request.
                if (re_blackBoardList.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mViewHelper.handleDataSuccess(re_blackBoardList.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void showCreateDialog() {
        // Skips opening the creation screen when the fragment is no longer attached.
        if (getContext() == null) {
            return;
        }
        JiaoanCreatePopActivity.start(this, 2, null, null, new JiaoanCreatePopActivity.ResultCheckerCourse());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every non-null row becomes one preview entry, and position selects the starting image
        // among them.
        List<RE_BlackBoardList.WrapperDto.RowsDto> data = mAdapter.getData();
        if (mAdapter.getDataSize() <= 0) {
            return;
        }
        // Stays null when the recycler uses a layout manager that is not linear; that value is
        // then passed to getView for each row.
        LinearLayoutManager layoutManager = null;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        }
        List<ThumbViewInfo> thumbViewInfoList = new ArrayList<>(mAdapter.getDataSize());
        RE_BlackBoardList.WrapperDto.RowsDto rowsDto;
        for (int j = 0; j < mAdapter.getDataSize(); j++) {
            rowsDto = data.get(j);
            if (rowsDto != null) {
                ThumbViewInfo thumbViewInfo = XLImagePreviewUtil.createViewInfo(rowsDto.fileUrl, rowsDto.fileSmallUrl, XLImagePreviewUtil.getView(layoutManager, j));
                thumbViewInfoList.add(thumbViewInfo);
            }
        }
        new XLImagePreviewStart(this)
                .setCurIndex(position)
                .setThumbViewInfos(thumbViewInfoList)
                .go();
    }

    @Override
    public boolean doAction(String action, Object params) {
        // Only the FAB action is handled; any other action returns false so the caller can deal
        // with it.
        switch (action) {
            case "ACTION_ON_FAB_CLICK":
                showCreateDialog();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result of the creation screen. A valid lesson is stored and image selection opens
            // with RC_SELECT_RES; otherwise a toast asks for a valid course.
            case 666:
                if (resultCode == Activity.RESULT_OK) {
                    JiaoanCreatePopActivity.Result ret = JiaoanCreatePopActivity.parseResult(data);
                    if (ret != null && ret.selectLesson != null) {
                        mSelectCourse = ret.selectLesson;
                        //选资源
                        ResourceSelectHelper.showImageSelect(this, mRecyclerView, 1, RC_SELECT_RES);
                    } else {
                        ToastUtil.xToast("请选择正确的课程");
                    }
                }
                break;
            case RC_SELECT_RES:
                if (resultCode == Activity.RESULT_OK) {
                    // Selected images go to the class picker only when at least one came back.
                    ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(resources)) {
                        selectClass(resources);
                    }
                }
                break;
            // Request code 26 is the one confirmCreateBlackBoard passes to the upload screen, so
            // this result finishes the publish flow.
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    //参数检查已经在跳转前做好了
                    List<M_Resource> list = SimpleUploadActivity.getFirstList(data);
                    tryToPublish(list);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }
    }

    private void tryToPublish(List<M_Resource> resources) {
        // Returns with nothing shown when there are no resources or no lesson, so createTaskDto
        // below always has mSelectCourse.
        if (CommonUtil.isEmpty(resources)
                || mSelectCourse == null) {
            return;
        }

        List<M_Class> selectedClassList = null;
        // The class selection comes from the popup adapter; it is null if the class list was never
        // loaded.
        if (mMultiClassAdapter != null) {
            selectedClassList = mMultiClassAdapter.getSelected();
        }

        if (CommonUtil.isEmpty(selectedClassList)) {
            return;
        }

        final PublishTaskDTO taskDTO = createTaskDto();
        taskDTO.resources = resources;
        taskDTO.classes = selectedClassList;

        // The loading dialog stays open after a successful publish and is closed in
        // shareToClassCircle; only a failure closes it here.
        displayLoadingDlg("发布中...");
        Api.ready.publishTask(taskDTO.unitId, taskDTO.taskType, taskDTO.taskItemIds, taskDTO.publishTime, taskDTO.workType, taskDTO.requireCommitTime, taskDTO.requireCommitType, taskDTO.isNoRequireCommitType, taskDTO.content, taskDTO.englishWords, taskDTO.panfileIds, taskDTO.audioContent, taskDTO.needArchive, taskDTO.classes, taskDTO.resources).requestV2(BlackBoardFragment.this, new ReqCallBackV2<RE_TaskItem>() {
            @Override
            public void onReqSuccess(RE_TaskItem retInfo) {
                // After publishing, the list is reloaded from the first page and the same DTO is
                // then shared to the class circle.
                mRecyclerView.refresh();
                shareToClassCircle(taskDTO);
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errCode, "发布失败");

            }
        });
    }

    /**
     * Builds the fixed fields of the task; tryToPublish then adds resources and classes.
     * Precondition: mSelectCourse is non-null. taskItemIds and panfileIds are not set here.
     */
    private PublishTaskDTO createTaskDto() {
        PublishTaskDTO taskDTO = new PublishTaskDTO();
        taskDTO.unitId = mSelectCourse.getLessonid();
        taskDTO.unitName = mSelectCourse.getLessonname();
        taskDTO.taskType = "6";
        // Publish time is the current epoch time in milliseconds, as a string.
        taskDTO.publishTime = String.valueOf(System.currentTimeMillis());
        taskDTO.workType = "1";
        taskDTO.requireCommitTime = "";
        taskDTO.requireCommitType = "";
        taskDTO.content = "";
        taskDTO.englishWords = "";
        taskDTO.needArchive = "1";
        taskDTO.isNoRequireCommitType = "1";
        taskDTO.audioContent = null;

        return taskDTO;
    }

    /**
     * Builds the circle post from the published task: no text, the same resources, and the circles
     * that match the selected classes.
     */
    private M_PostInfo generatePost(PublishTaskDTO createTaskDto) {
        M_PostInfo mPostInfo = new M_PostInfo();
        mPostInfo.setTextContent("");
        mPostInfo.setAllowEvaluation("1");
        mPostInfo.setVoteEndTime("");
        mPostInfo.setResources(createTaskDto.resources);
        mPostInfo.setPostType("1");

        mPostInfo.setSpace(CircleUtils.getShareCircles(createTaskDto.classes));
        return mPostInfo;
    }

    @SuppressWarnings("Convert2Diamond")
    private void selectClass(@NonNull final List<M_Resource> list) {
        displayLoadingDlg("加载班级");
        // The loading dialog is dismissed on both outcomes before any popup or toast is shown.
        net.fenrezo.space.util.Api.ready.getClasses("0").requestV2(BlackBoardFragment.this, new ReqCallBackV2<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses RE_GetClasses) {
                dismissLoadingDlg();
                List<M_Class> classList = RE_GetClasses.toMClassList(true);
                if (CommonUtil.isEmpty(classList)) {
                    ToastUtil.xToast("没有班级数据");
                    return;
                }

                // Stops when the fragment has detached while the request was running, because the
                // adapter and popup need an activity.
                if (getActivity() == null) {
                    return;
                }

                if (mMultiClassAdapter == null) {
                    mMultiClassAdapter = new XLMultiClassForTeachAdapter(getActivity());
                }
                // A one-element array lets the button listener below reach the popup, which is
                // only assigned after the listener is created; a plain local would not be
                // effectively final.
                final XLPopup[] popups = new XLPopup[1];
                popups[0] = TeachSelectLessonHelper.showClassSelect(getActivity(), rootView, R.layout.view_select_class, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(final View view) {
                        if (view != null) {
                            final ListView lv = view.findViewById(R.id.classes);
                            lv.setAdapter(mMultiClassAdapter);
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    M_Class m_class = mMultiClassAdapter.getItem(position);
                                    // The toast only warns when the class is missing or has no
                                    // students and is not already selected; select is still called
                                    // for every tap.
                                    if ((m_class == null || m_class.getUserAmount() <= 0)
                                            && !mMultiClassAdapter.getSelected().contains(m_class)) {
                                        ToastUtil.xToast("不能发布给没有学生的班级");
                                    }
                                    mMultiClassAdapter.select(view, m_class);
                                }
                            });
                            view.findViewById(R.id.android_alert_positive_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With no class selected, confirm returns false and the popup
                                    // stays open so the user can pick one.
                                    if (confirmCreateBlackBoard(list)) {
                                        view.setVisibility(View.GONE);
                                        popups[0].dismiss();
                                    }
                                }
                            });
                        }
                    }
                }, null);

                // Sorts by ascending class type; a null entry compares equal to everything. The
                // sort runs after showClassSelect but before the adapter is filled.
                Collections.sort(classList, new Comparator<M_Class>() {
                    @Override
                    public int compare(M_Class mc, M_Class t2) {
                        if (mc == null || t2 == null) {
                            return 0;
                        }
                        if (mc.getClassType() < t2.getClassType()) {
                            return -1;
                        }

                        if (mc.getClassType() > t2.getClassType()) {
                            return 1;
                        }

                        return 0;
                    }

                });
                // Items and selection are cleared before the new list is added, so choices from an
                // earlier popup do not carry over.
                mMultiClassAdapter.clear();
                mMultiClassAdapter.getSelected().clear();
                mMultiClassAdapter.addCollection(classList);
                mMultiClassAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast(errCode, "获取班级数据失败");
            }
        });

    }

    /**
     * Needs at least one selected class, then opens the upload screen with the chosen resources
     * under request code 26. The boolean tells the popup whether to close.
     */
    final boolean confirmCreateBlackBoard(@NonNull List<M_Resource> list) {
        if (mMultiClassAdapter == null || mMultiClassAdapter.getSelected().size() <= 0) {
            ToastUtil.xToast("必须至少选择一个班级");
            return false;
        }

        SimpleUploadActivity.from(this).firstList(list).requestCode(26).go();
        return true;

    }


    private void delBlackBoard(final RE_BlackBoardList.WrapperDto.RowsDto item) {
        displayLoadingDlg("删除中");
        // On success the item is removed only from the local adapter; the list is not refetched.
        Api.ready.deleteYun(item.blackboardId, "6").requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("删除成功");
                mAdapter.removeItem(item);
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                dismissLoadingDlg();
                ToastUtil.xToast("删除失败");
            }
        });
    }

    private void shareToClassCircle(PublishTaskDTO createTaskDto) {
        //检查绑定手机号
        if (RealNameUtils.goBindPhone(getContext())) {
            dismissLoadingDlg();
            return;
        }
        M_PostInfo mPostInfo = generatePost(createTaskDto);
        net.fenrezo.space.util.Api.ready.publishPost(mPostInfo, null).requestV2(this, new ReqCallBackV2<M_SuccessPostInfo>() {
            @Override
            public void onReqFailed(String errCode, String errMsg) {
                // A failed circle post ends the same way as a successful one, because the task
                // itself was already published.
                onPublishSuccess();
            }

            @Override
            public void onReqSuccess(M_SuccessPostInfo retInfo) {
                // Only a successful post sends the circle refresh event before the common finish.
                RxBusManager.getInstance().post(new CircleRefreshEvent());
                //发布成功红包签到
                onPublishSuccess();
            }

            // Shared end of both outcomes: closes the dialog opened in tryToPublish, shows the
            // success toast, posts an EducationEvent and calls putRedEnvelope.
            private void onPublishSuccess() {
                //发布成功后，关闭dialog，提示发布成功
                dismissLoadingDlg();
                ToastUtil.xToastGreen("发布成功");
                //通知教育圈刷新
                RxBusManager.getInstance().post(new EducationEvent(EducationEvent.EventType.addPost));
                RedEnvelopeUtils.putRedEnvelope(getActivity(), 16);
            }
        });
    }


    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // A missing item returns false, so the long press is not consumed and no menu opens.
        final RE_BlackBoardList.WrapperDto.RowsDto item = mAdapter.getItem(position);
        if (item == null) {
            return false;
        }
        final XLPopup popup = new XLPopup.Builder(view)
                .setLayout(R.layout.app_blackboard_del_pop)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {

                        // Tapping the full-screen root outside the delete option only closes the
                        // popup.
                        contentView.findViewById(R.id.blackboard_del_root).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is closed before the delete request starts; the
                                // request shows its own loading dialog.
                                popupWindow.dismiss();
                                delBlackBoard(item);
                            }
                        });
                    }
                }).build();
        popup.showFullScreen();
        return true;
    }
}
