/*
 * Shows a four-column grid of local media that the user can pick from, loading bucket lists in the
 * background and switching buckets through a popup anchored to the bottom bar. The hosting
 * activity must implement OnFragmentInteractionListener; onAttach keeps it both as listener and as
 * activity, and the fragment reads the parent's shared selection from it to mark items already
 * chosen. initViews needs mActivity and mFileType, so it relies on onAttach and onCreate (which
 * runs initParams) having run first; bindDatas then starts the load, and its success callback
 * fills the adapter. Click hooks are empty here for subclasses to override.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.resourceselect.widget.BucketListPopupWindow;

public class BaseResourceSelectFragment extends XLBaseFragment implements ResourceSelectAdapter.OnItemClickListener, LoadingIndicatorView.IListener {
    /**
     * doAction matches this case-insensitively and inserts the passed resource at the top of the
     * current list.
     */
    public static final String ACTION_INSERT_RESOURCE = "ACTION_INSERT_RESOURCE";

    protected XLPopup mPopupWindow;
    protected XRecyclerView mRecyclerView;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected TextView mTvBucketChoose;
    protected TextView mTvPreview;
    protected View mRvBottomBar;
    /**
     * Empty by default; factory methods of subclasses set the tab label.
     */
    public String mTabName = "";
    /**
     * Selections made in this fragment, kept apart from the parent's shared list;
     * handleSelectedResource appends items found in both.
     */
    protected ArrayList<M_Resource> mSelectedList = new ArrayList<>();
    public OnFragmentInteractionListener mParentListener;

    /**
     * 影藏缩略图片左上角的加号按钮,默认显示
     */
    protected boolean mNoAddIcon;

    /**
     * Passed to both the bucket fetcher and the adapter, so it must be final before initViews and
     * renderUI run.
     */
    protected int mFileType = 1;

    /**
     * Read only in initViews, so setShowRvBottomBar has an effect only when called before the
     * views are built.
     */
    protected boolean isShowRvBottomBar = true;

    protected FragmentActivity mActivity;

    protected List<ResourceBucket> mBucketList;

    public List<M_Resource> mResourceItemList;
    public ResourceSelectAdapter mAdapter;
    /**
     * Null keeps the adapter's own icon; both icon fields are applied only in initAdapter, so
     * later changes are not seen.
     */
    @DrawableRes
    public Integer mImageTakeIconRes = null;
    @DrawableRes
    public Integer mVideoTakeIconRes = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_select;
    }

    protected void initParams() {
        mFileType = 1;
    }

    @Override
    protected void initViews() {
        mRvBottomBar = bindViewWithClick(R.id.rv_bottom_resource_select);
        mTvBucketChoose = (TextView) bindViewWithClick(R.id.tv_bucket_choose);
        mTvPreview = (TextView) bindViewWithClick(R.id.tv_preview);

        mRecyclerView = (XRecyclerView) bindView(R.id.rv_list_resource_select);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);
        mLoadingIndicatorView.readyForWork(this, mRecyclerView);

        // The grid is fixed at four columns.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(manager);
        UIUtils.disableRecyclerAnimation(mRecyclerView);

        UIUtils.trySetRippleBg(mTvBucketChoose, R.drawable.selector_transparent_gray);

        mRvBottomBar.setVisibility(isShowRvBottomBar ? View.VISIBLE : View.GONE);

        // Pull-to-refresh is off; data is loaded by bindDatas through renderUI.
        mRecyclerView.setPullRefreshEnabled(false);

        initAdapter();
    }

    protected void initAdapter() {
        // mResourceItemList can still be null here; refreshAdapter later hands the loaded list
        // over through setAndRefresh.
        mAdapter = new ResourceSelectAdapter(mActivity, mResourceItemList, mFileType);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setNoAddIcon(mNoAddIcon);
        if (mImageTakeIconRes != null) {
            mAdapter.setImageTakeIconRes(mImageTakeIconRes);
        }
        if (mVideoTakeIconRes != null) {
            mAdapter.setVideoTakeIconRes(mVideoTakeIconRes);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time instead of at the first
        // callback.
        if (context instanceof OnFragmentInteractionListener) {
            mParentListener = (OnFragmentInteractionListener) context;
            mActivity = (FragmentActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    @Override
    public void bindDatas() {
        renderUI();
    }

    private void renderUI() {
        // The indicator stays in its loading state until onSuccess marks it done.
        mLoadingIndicatorView.loading();
        new XLTask<List<ResourceBucket>>() {
            @Override
            protected List<ResourceBucket> doInBackground() {
                return ResourceFetcher.getBucketList(mActivity, mFileType);
            }

            @Override
            protected void onSuccess(List<ResourceBucket> bucketList) {
                // Assigned on the callback, so mBucketList stays null until the fetch returns and
                // onClick ignores bucket taps until then.
                BaseResourceSelectFragment.this.mBucketList = bucketList;
                refreshAdapter();
                mLoadingIndicatorView.success();
            }
        }.execute(this);

    }

    private void refreshAdapter() {
        // The popup is rebuilt on every load. Picking a bucket makes its list mResourceItemList and
        // hands it to the adapter.
        mPopupWindow =
                BucketListPopupWindow.createBucketListPopupWindow(
                        mRvBottomBar, getResources().getDimensionPixelSize(R.dimen.resourceSelect_tabHeight), mBucketList, mFileType,
                        new BucketListPopupWindow.BucketSelectedListener() {
                            @Override
                            public void onBucketSelected(ResourceBucket resourceBucket) {
                                mResourceItemList = resourceBucket.getResList();
                                mAdapter.setAndRefresh(mResourceItemList);
                                mTvBucketChoose.setText(resourceBucket.bucketName);
                            }
                        });
        // Only the first bucket is shown at start; a null or empty bucket list leaves the adapter,
        // item list and label unchanged.
        ResourceBucket resBucket = null;
        if (!CommonUtil.isEmpty(mBucketList)) {
            resBucket = mBucketList.get(0);
        }
        if (resBucket != null) {
            mResourceItemList = resBucket.getResList();
            // Runs before setAndRefresh so the isSelected flags are already set when the grid
            // binds its rows.
            handleSelectedResource();
            mAdapter.setAndRefresh(mResourceItemList);
            mTvBucketChoose.setText(resBucket.bucketName);
        }
    }

    /**
     * 过滤出已被选中的图片(resList.isSelected=true)
     */
    protected void handleSelectedResource() {
        // Set before the early return so the preview button still reflects earlier local
        // selections when the parent has none.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        // For example, if the parent's list holds path A and the bucket holds A and B, only A is
        // flagged and appended, which enables preview.
        final ArrayList<M_Resource> commonSelectedList = mParentListener.getSelectedList();
        // 若为0，则直接返回，不做过滤处理
        if (commonSelectedList.size() <= 0) {
            return;
        }
        // With no scheduler given, this stream runs synchronously on the calling thread, so the
        // final setEnabled sees every item added.
        Observable
                .from(mResourceItemList)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(M_Resource item) {
                        // 若本地数据中，包含本次选择过的数据，需设置选中状态，并且保存至已选中数据列表中
                        return ResourceSelectUtils.simpleContainsPath(commonSelectedList, item.getAvailablePathOrUrl());
                    }
                })
                .subscribe(new Action1<M_Resource>() {
                    @Override
                    public void call(M_Resource item) {
                        item.isSelected = true;
                        mSelectedList.add(item);
                    }
                });
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bucket_choose) {
            // Taps before the load finishes or with no buckets do nothing.
            if (mPopupWindow == null || CommonUtil.isEmpty(mBucketList)) {
                return;
            }
            mPopupWindow.showFullScreen();
        }
    }

    @Override
    public boolean doAction(String action, Object object) {
        if (CommonUtil.equalsIgnoreCase(action, ACTION_INSERT_RESOURCE)) {
            if (mResourceItemList != null) {
                // The new item goes to index 0 and the whole grid is redrawn; with no list loaded
                // yet the insert is skipped. The result is false in every case.
                mResourceItemList.add(0, (M_Resource) object);
                mAdapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host references so the fragment no longer holds the activity; code that runs
        // after detach sees these fields as null.
        mActivity = null;
        mParentListener = null;
    }

    @Override
    public void onErrorReLoadData() {
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {

    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {

    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {

    }

    /**
     * Read in initAdapter, so it only applies when set before the views are built.
     */
    public void setNoAddIcon(boolean noAddIcon) {
        mNoAddIcon = noAddIcon;
    }

    public void setShowRvBottomBar(boolean showRvBottomBar) {
        isShowRvBottomBar = showRvBottomBar;
    }

    /**
     * 和父容器进行交互的接口
     */
    public interface OnFragmentInteractionListener {
        ArrayList<M_Resource> getSelectedList();

        int getSelectedCount();

        int getMaxCount();

        int getVideoMaxCount();

        int getImageMaxCount();

        int getSelectedVideoCount();

        int getSelectedImageCount();

        void setResultAndFinish(ArrayList<M_Resource> resultList);

        void onSelectedListChange(int selectedCount, int maxCount);

        ArrayList<M_Resource> getSelectedCloudList();
    }

}
