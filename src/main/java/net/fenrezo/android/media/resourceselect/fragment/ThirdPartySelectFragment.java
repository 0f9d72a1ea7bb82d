/*
 * Shows the cloud resources of the current lesson as a paged list and lets the user select them
 * within limits set by the host activity. initParams reads the resource type and the lesson unit
 * from stored settings and registers for events, initAdapter builds the list and its header, and
 * bindDatas loads page 1. Each later page is appended to the static mCloudList that backs the
 * adapter. handleSelectedResource marks items already in the host's cloud selection by disk id.
 * Changing lessons goes through SelectLessonActivity and a posted LessonUnitEvent, which resets
 * paging and reloads.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.activity.SelectLessonActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.adapter.ResourceThirdPartySelectAdapter;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.model.LessonUnitEvent;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.android.media.resourceselect.model.RE_GetResources;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ThirdPartySelectFragment extends BaseResourceSelectFragment implements ResourceThirdPartySelectAdapter.OnItemClickListener {
    public static final String PARAM_CLOUD = "PARAM_CLOUD";
    /**
     * Static, so every instance shares it. The adapter is built over this same list, so items
     * appended here show after notifyDataSetChanged. It is cleared on page-1 reloads and on lesson
     * change.
     */
    public static ArrayList<M_Resource> mCloudList = new ArrayList<>();
    public static final String PARAM_LESSON = "PARAM_LESSON";
    /**
     * Matches the lesson picker's result in onActivityResult.
     */
    private final int REQ_CHANGE_LESSON = 100;
    private ResourceThirdPartySelectAdapter mAdapter;
    /**
     * Resources selected in this fragment, kept next to the host's cloud list and de-duplicated by
     * disk id.
     */
    private ArrayList<M_Resource> mSelectedList = new ArrayList<>();
    private static final int PAGE_SIZE = 30;
    private BaseResourceSelectFragment.OnFragmentInteractionListener mParentListener;
    /**
     * One-based page number. It is raised before each load-more request and lowered again if that
     * request fails.
     */
    private int mPage = 1;
    private ImageView mIvChange;
    private TextView mTvLessonName;
    private String mType;
    private String mLessonId;
    private M_LessonUnit mUnit;

    /**
     * Inserts the header at index 0, above the list content. The label is filled only when a unit
     * is already loaded, because updateHead reads mUnit's fields.
     */
    private void addHead() {
        LinearLayout llContent = (LinearLayout) bindView(R.id.ll_select_resource);
        View view = View.inflate(mActivity, R.layout.header_cloud_select, null);
        mIvChange = (ImageView) view.findViewById(R.id.iv_change);
        mTvLessonName = (TextView) view.findViewById(R.id.tv_current_lesson);
        // The click goes to onClick, which opens the lesson picker.
        mIvChange.setOnClickListener(this);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, mIvChange, mTvLessonName);
        if (mUnit != null) {
            updateHead();
        }
        llContent.addView(view, 0);
    }

    private void changeLesson() {
        SelectLessonActivity.show(this, REQ_CHANGE_LESSON);
    }

    private void fetchData() {
        getCloudList();
    }

    private void getCloudList() {
        // A page-1 load clears the shared list first, so a reload or retry does not append
        // duplicates.
        if (mPage == 1 && !CommonUtil.isEmpty(mCloudList)) {
            mCloudList.clear();
        }
        if (mPage == 1) {
            mLoadingIndicatorView.loading();
        }

        MediaApi.ready.getYunResource(mLessonId, mType, mPage, PAGE_SIZE).requestV2(this, new ReqCallBackV2<RE_GetResources>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (mActivity != null) {
                    ((XLResourceSelectActivity) mActivity).dismissLoadingDlg();
                }
                // A failed first page shows the error view, which retries through
                // onErrorReLoadData. On a later page mPage is rolled back, so if page 3 fails it
                // returns to 2 and the next scroll asks for 3 again.
                if (mPage == 1) {
                    mLoadingIndicatorView.error(errorCode, errorMessage);
                } else {
                    mPage--;
                    ToastUtil.toastOnError(errorCode, errorMessage);
                }
            }

            @Override
            public void onReqSuccess(RE_GetResources result) {
                mLoadingIndicatorView.success();
                if (mActivity != null) {
                    ((XLBaseActivity) mActivity).dismissLoadingDlg();
                }
                // A non-empty page is appended and the selection marks are reapplied. An empty
                // page stops further load-more, and only on page 1 does it show the empty state.
                if (!CommonUtil.isEmpty(result.getResources())) {
                    handleResult(result.getResources());
                    mRecyclerView.loadMoreComplete();
                    handleSelectedResource();
                } else {
                    mRecyclerView.noMoreLoading();
                    if (mPage == 1) {
                        mLoadingIndicatorView.empty();
                        mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_gray_empty_cloud);
                        mLoadingIndicatorView.setEmptyText("您还没有上传任何资源！");
                    }
                }
            }
        });
    }

    /**
     * Drops resources whose URL is empty before appending, so a page of 30 may add fewer rows.
     */
    private void handleResult(List<M_Resource> data) {
        Observable.from(data)
                .filter(resource -> !TextUtils.isEmpty(resource.getUrl()))
                .toList()
                .subscribe(list -> {
                    mCloudList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                });
    }

    public static ThirdPartySelectFragment newInstance(String type, String lessonId) {
        ThirdPartySelectFragment fragment = new ThirdPartySelectFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.mTabName = "云盘";
        bundle.putString("PARAM_THIRD_TYPE", type);
        bundle.putString("PARAM_THIRD_LESSION_ID", lessonId);
        return fragment;
    }

    private void updateHead() {
        // Shows the subject name in parentheses, then the lesson name. It needs a non-null mUnit.
        mTvLessonName.setText(String.format("当前课程：（%s）%s", mUnit.subjectName, mUnit.lessonName));
    }

    @Override
    public void bindDatas() {
        // Hands the shared list to the adapter before the first request fills it.
        mAdapter.setAndRefresh(mCloudList);
        fetchData();
    }

    @Override
    protected void handleSelectedResource() {
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        final ArrayList<M_Resource> parentList = mParentListener.getSelectedCloudList();
        if (parentList.size() <= 0) {
            return;
        }
        Observable.from(mCloudList)
                .filter(resource -> {
                    for (M_Resource resource1 : parentList) {
                        if (TextUtils.equals(resource.getDiskId(), resource1.getDiskId())) {
                            return true;
                        }
                    }
                    return false;
                })
                .subscribe(resource -> {
                    resource.isSelected = true;
                    ResourceSelectHelper.removeResourceByDiskId(mSelectedList, resource);
                    mSelectedList.add(resource);
                });
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    @Override
    protected void initAdapter() {
        // The header goes in before the adapter is set.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMyContext()));
        addHead();
        mAdapter = new ResourceThirdPartySelectAdapter(mActivity, mCloudList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page; a failure restores mPage inside getCloudList.
                mPage++;
                getCloudList();
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        isShowRvBottomBar = false;
        mFileType = 3;
        if (getArguments() == null) {
            return;
        }
        mType = getArguments().getString("PARAM_THIRD_TYPE");
        // The lesson comes from the stored settings JSON. If none is stored, mLessonId stays null
        // and is sent as null in the request.
        mUnit = JsonUtil.jsonToObject(SettingUtil.getLessonUnit(), M_LessonUnit.class);
        if (mUnit != null) {
            mLessonId = mUnit.lessonId;
        }
        // Registration happens only after arguments are present. It is undone in onDestroy and
        // feeds onLessonChange.
        EventBusManager.register(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked unit is broadcast rather than applied here, so onLessonChange in this and any
        // other subscriber reloads the list.
        if (requestCode == REQ_CHANGE_LESSON && resultCode == Activity.RESULT_OK) {
            mUnit = (M_LessonUnit) data.getSerializableExtra(PARAM_LESSON);
            EventBusManager.post(new LessonUnitEvent(mUnit));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, because every selection count and limit
        // is read through it.
        if (context instanceof BaseResourceSelectFragment.OnFragmentInteractionListener) {
            mParentListener = (BaseResourceSelectFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_change) {
            changeLesson();
        }
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here so the fragment keeps no reference to the host after detach.
        mParentListener = null;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemClick(ResourceThirdPartySelectAdapter.ViewHolder holder, int position, M_Resource resource) {
        // Opens the resource, using the item's thumbnail view as the starting view.
        FileOpenHelper.from(holder.ivImage).parseResource(resource).go();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonChange(LessonUnitEvent event) {
        M_LessonUnit unit = event.lessonUnit;
        if (unit != null) {
            mUnit = unit;
            mLessonId = mUnit.lessonId;
            updateHead();
            mCloudList.clear();
            mPage = 1;
            mAdapter.setAndRefresh(mCloudList);
            mRecyclerView.setLoadingMoreEnabled(true);
            fetchData();
        }
    }

    @Override
    public void onSelectClick(ResourceThirdPartySelectAdapter.ViewHolder holder, int position, M_Resource resource) {
        // The type code comes from the extension of the resource's path or URL.
        String taboId = XLFileExtension.getFileType(resource.getAvailablePathOrUrl());
        ArrayList<M_Resource> parentList = mParentListener.getSelectedCloudList();
        boolean selected = resource.isSelected;
        if (!selected) {
            ResourceSelectHelper.removeResourceByDiskId(parentList, resource);
            ResourceSelectHelper.removeResourceByDiskId(mSelectedList, resource);
        } else {
            if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()
                    || ("6".equals(taboId) && mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount())
                    || ("4".equals(taboId) && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount())) {

                mAdapter.selectItem(holder, resource, false);
                if ("4".equals(taboId) && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            } else {
                mSelectedList.add(resource);
                parentList.add(resource);
            }
        }
        // Reports the counts to the host after every click, including a refused one.
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }
}
