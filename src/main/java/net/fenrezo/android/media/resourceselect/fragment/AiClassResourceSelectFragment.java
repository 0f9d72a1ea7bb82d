/*
 * Lists the teaching resources for the current lesson and lets the user tick them within limits
 * set by the host activity. The lesson comes from settings in initParams, initAdapter builds the
 * header and registers on the event bus, and bindDatas shows the shared list and then fetches from
 * the server. Picking another lesson goes through SelectLessonActivity and its result, which posts
 * a LessonUnitEvent; onLessonChange then resets the list and fetches again. Ticked items are kept
 * both in mSelectedList and in the host's selected cloud list, reached through the listener set in
 * onAttach.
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
import net.fenrezo.android.media.resourceselect.model.RE_AiClassResource;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class AiClassResourceSelectFragment extends BaseResourceSelectFragment implements ResourceThirdPartySelectAdapter.OnItemClickListener {

    private final int REQ_CHANGE_LESSON = 100;
    public static final String PARAM_LESSON = "PARAM_LESSON";

    /**
     * Static, so every instance and every recreated fragment shares one list; bindDatas shows
     * whatever it still holds before the new fetch returns.
     */
    public static ArrayList<M_Resource> mCloudList = new ArrayList<>();
    private ArrayList<M_Resource> mSelectedList = new ArrayList<>();
    private ResourceThirdPartySelectAdapter mAdapter;
    private BaseResourceSelectFragment.OnFragmentInteractionListener mParentListener;

    private String mLessonId;
    private M_LessonUnit mUnit;
    private ImageView mIvChange;
    private TextView mTvLessonName;
    private static final int PAGE_SIZE = 30;

    /**
     * The id is written into the same Bundle object after setArguments, so the fragment still sees
     * it, but initParams only checks that arguments exist and takes the lesson from settings.
     */
    public static AiClassResourceSelectFragment newInstance(String thirdClassId) {
        AiClassResourceSelectFragment fragment = new AiClassResourceSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.mTabName = "授课资料";
        args.putString("PARAM_THIRD_LESSION_ID", thirdClassId);
        return fragment;
    }

    @Override
    public void bindDatas() {
        mAdapter.setAndRefresh(mCloudList);
        fetchData();
    }

    /**
     * Rebuilds mSelectedList from the items in mCloudList whose file key the host already holds.
     * For example, host keys A and C against a list A, B, C flags A and C, gives a size of 2 and
     * enables preview. An empty host list returns early, leaving mSelectedList as it was, and
     * items that don't match are never unflagged.
     */
    protected void handleSelectedResource() {
        //之前已经选择的资源，记录在父页面内，这里将此类资源的UI值true，使其与当前页面内的状态值相同
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        ArrayList<M_Resource> selectedList = mParentListener.getSelectedList();
        if (selectedList.size() <= 0) {
            return;
        }
        //过滤当前页面，被选中的数据
        mSelectedList.clear();
        // Observable.from runs synchronously here, so every match is added before preview is
        // enabled again below.
        Observable.from(mCloudList)
                .filter(resource -> {
                    for (M_Resource selected : selectedList) {
                        if (TextUtils.equals(resource.getFileKey(), selected.getFileKey())) {
                            return true;
                        }
                    }
                    return false;
                }).subscribe(resource -> {
            //当前数据源被选中，更新选中状态
            resource.isSelected = true;
            mSelectedList.add(resource);
        });
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    @Override
    protected void initAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMyContext()));
        addHead();
        // The adapter holds the same mCloudList object, so clearing and refilling it in
        // handleResult and onLessonChange changes what the adapter shows.
        mAdapter = new ResourceThirdPartySelectAdapter(mActivity, mCloudList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Registration is needed for onLessonChange and is undone in onDestroy.
        EventBusManager.register(this);
    }

    private void addHead() {
        // The header goes in at index 0, above the list, in the same container.
        LinearLayout container = bindView(R.id.ll_select_resource);
        View header = View.inflate(mActivity, R.layout.header_cloud_select, null);
        mIvChange = header.findViewById(R.id.iv_change);
        mTvLessonName = header.findViewById(R.id.tv_current_lesson);
        mIvChange.setOnClickListener(this);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, mIvChange, mTvLessonName);
        // With no stored lesson the label keeps its layout text until onLessonChange supplies a
        // unit.
        if (mUnit != null) {
            updateHead();
        }
        container.addView(header, 0);
    }

    @Override
    protected void initParams() {
        super.initParams();
        isShowRvBottomBar = false;
        mFileType = 3;
        // Returning here leaves mLessonId null, so fetchData shows the choose-a-lesson error
        // instead of sending a request.
        if (getArguments() == null) {
            return;
        }
        // The lesson unit is kept as JSON in settings; a null result leaves mLessonId unset.
        mUnit = JsonUtil.jsonToObject(SettingUtil.getLessonUnit(), M_LessonUnit.class);
        if (mUnit != null) {
            mLessonId = mUnit.lessonId;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker leaves the current lesson unchanged.
        if (requestCode == REQ_CHANGE_LESSON && resultCode == Activity.RESULT_OK) {
            M_LessonUnit lesson = (M_LessonUnit) intent.getSerializableExtra(PARAM_LESSON);
            mUnit = lesson;
            // Posting the event lets onLessonChange do the header update, list reset and refetch
            // in one place.
            EventBusManager.post(new LessonUnitEvent(lesson));
        }
    }

    private void fetchData() {
        // With no lesson id no request is made; the error view's reload calls onErrorReLoadData,
        // which comes back here.
        if (TextUtils.isEmpty(mLessonId)) {
            mLoadingIndicatorView.error("请先选择教材与课程", null);
            return;
        }
        getAiClassResource();
    }

    private void getAiClassResource() {
        MediaApi.ready.getAiClassResource(mLessonId)
                .requestV2(this, new ReqCallBackV2<RE_AiClassResource>() {
                    @Override
                    public void onReqSuccess(RE_AiClassResource result) {
                        mLoadingIndicatorView.success();
                        if (mActivity != null) {
                            ((XLBaseActivity) mActivity).dismissLoadingDlg();
                        }
                        // handleResult must run first so the selection flags land on the newly
                        // loaded objects.
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            handleResult(result.wrapper);
                            handleSelectedResource();
                        } else {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_gray_empty_cloud);
                            mLoadingIndicatorView.setEmptyText("您还没有上传任何资源！");
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        // This path casts the host to XLResourceSelectActivity, while the success
                        // path only needs XLBaseActivity.
                        XLResourceSelectActivity activity = (XLResourceSelectActivity) mActivity;
                        if (activity != null) {
                            activity.dismissLoadingDlg();
                        }
                        mLoadingIndicatorView.error(errCode, errMsg);
                    }
                });

    }

    private void handleResult(List<M_Resource> list) {
        // Items with an empty URL are dropped; for example, 5 returned with 2 empty URLs leaves 3
        // rows.
        Observable.from(list).filter(resource -> !TextUtils.isEmpty(resource.getUrl()))
                .toList()
                .subscribe(resources -> {
                    mCloudList.clear();
                    mCloudList.addAll(resources);
                    mAdapter.notifyDataSetChanged();
                });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener or attaching throws.
            mParentListener = (BaseResourceSelectFragment.OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    private void changeLesson() {
        // The picker's result returns to onActivityResult under REQ_CHANGE_LESSON.
        SelectLessonActivity.show(this, REQ_CHANGE_LESSON);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_change) {
            changeLesson();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mParentListener = null;
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    //第三方打开各种资源类型(超链、视频、图片)
    @Override
    public void onItemClick(ResourceThirdPartySelectAdapter.ViewHolder vh, int position, M_Resource resource) {
        // Tapping a row opens the resource from the row image; ticking is handled apart in
        // onSelectClick.
        FileOpenHelper.from(vh.ivImage).parseResource(resource)
                .go();
    }

    @Override
    public void onSelectClick(ResourceThirdPartySelectAdapter.ViewHolder vh, int position, M_Resource item) {
        // The type code from the path is compared below with "4" against video counts and with "6"
        // against image counts.
        String suffix = XLFileExtension.getFileType(item.getAvailablePathOrUrl());
        ArrayList<M_Resource> selectedCloudList = mParentListener.getSelectedCloudList();
        // isSelected already holds the new state, so false means the user unticked the item and it
        // is removed from both lists by file key.
        if (!item.isSelected) {
            ResourceSelectHelper.removeResourceByFileKey(selectedCloudList, item);
            ResourceSelectHelper.removeResourceByFileKey(mSelectedList, item);
        } else {
            // 判断是否超出限定值
            if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount() ||(
                    "6".equals(suffix) &&
                            mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) ||
                    ("4".equals(suffix) &&
                            mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount())) {
                // The tick is undone when the total limit, or the image or video limit for this
                // type, is reached. For example, with a maximum of 9 and 9 already chosen, any new
                // tick is reverted with the resource toast; a "4" item at the video limit gets the
                // video toast.
                mAdapter.selectItem(vh, item, false);
                if ("4".equals(suffix) && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                    ToastUtil.xToast("已达到视频选择数量上限");
                } else {
                    ToastUtil.xToast("已达到资源选择数量上限");
                }
            } else {
                // 添加到选中集合
                mSelectedList.add(item);
                // Added to both lists so the host's count and this page stay in step.
                selectedCloudList.add(item);
            }
        }
        // Counts are reported after every toggle, including rejected ones.
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    //Event bus change lesson
    public void onLessonChange(LessonUnitEvent event) {

        M_LessonUnit unit = event.lessonUnit;
        if (unit != null) {
            mUnit = unit;
            mLessonId = unit.lessonId;
            updateHead();
            // mCloudList is static, so clearing it empties the list for every instance before the
            // new lesson loads.
            mCloudList.clear();
            mAdapter.setAndRefresh(mCloudList);
            mRecyclerView.setLoadingMoreEnabled(true);
            fetchData();
        }
    }

    private void updateHead() {
        // Needs the header built by addHead, so it must not run before initAdapter.
        mTvLessonName.setText(String.format("当前课程：（%s）%s", mUnit.subjectName, mUnit.lessonName));
    }

    @Override
    public void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
