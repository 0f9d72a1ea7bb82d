/*
 * A base fragment for a picker tab that shows local media in a four-column grid and lets the user
 * mark items. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 * onCreate calls initParams to fix mFileType. initViews binds the views and builds the adapter.
 * bindDatas then loads the buckets, builds the bucket popup, shows the first bucket and marks
 * items the host already holds as selected. The per-tab mSelectedList works alongside the host's
 * shared list, and the host supplies all counts and limits. The click callbacks do nothing here;
 * subclasses give them behaviour.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.commons.resourceselect.model.ResourceBucket;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.resourceselect.widget.BucketListPopupWindow;
import net.fenrezo.commons.tools.UIUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

@SuppressWarnings("WeakerAccess")
public class BaseResourceSelectFragment extends XLBaseFragment implements ResourceSelectAdapter.OnItemClickListener {

    /**
     * 当前Fragment的标志
     */
    public String mTabName = "";

    /**
     * Host activity, cast in onAttach and cleared in onDetach. filterSelectedResource and subclass
     * handlers dereference it, so they need the fragment attached.
     */
    protected OnFragmentInteractionListener mParentListener;

    public ResourceSelectAdapter mAdapter;
    /**
     * 每个文件夹中的图片集合
     */
    public List<ResourceItem> mResourceItemList;
    /**
     * 所有的图片集合
     */
    protected List<ResourceBucket> mBucketList;
    protected TextView mTvBucketChoose;
    protected TextView mTvPreview;
    protected RecyclerView mRecyclerView;
    /**
     * Created in bindDatas only when at least one bucket is fetched; it stays null otherwise,
     * which onClick checks before showing it.
     */
    protected BucketListPopupWindow mPopupWindow;

    /**
     * Items selected within this tab only, while the host's getSelectedList holds selections
     * shared with other tabs. Its size decides whether the preview button is enabled.
     */
    protected ArrayList<ResourceItem> mSelectedList = new ArrayList<>();

    //本地文件类型，默认加载图片列表
    protected int mFileType = 1;

    protected View mRvBottomBar;
    /**
     * Read only in initViews, so changing it after the views are bound has no visible effect.
     */
    protected boolean isShowRvBottomBar = true;


    /**
     * Contract the host activity must fulfil. Counts and limits are asked of the host on each
     * select instead of being stored in the fragment.
     */
    public interface OnFragmentInteractionListener {

        int getSelectedImageCount();

        int getSelectedVideoCount();

        ArrayList<ResourceItem> getOriginSelectedList();

        ArrayList<ResourceItem> getSelectedList();

        int getSelectedCount();

        int getMaxCount();

        int getImageMaxCount();

        int getVideoMaxCount();

        void setResultAndFinish(ArrayList<ResourceItem> selectedResourceList);

        void onSelectedListChange(int selectedCount, int uploadMax);
    }

    /**
     * Called from onCreate. Subclasses override it to set their own mFileType, and to read
     * arguments, before the adapter is built with that type.
     */
    protected void initParams() {
        mFileType = 1;
    }

    @Override
    protected void initViews() {
        mRvBottomBar = bindViewWithClick(R.id.rv_bottom_resource_select);
        mTvBucketChoose = bindViewWithClick(R.id.tv_bucket_choose);
        mTvPreview = bindViewWithClick(R.id.tv_preview);
        mRecyclerView = bindView(R.id.rv_list_resource_select);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        UIUtils.trySetRippleBg(mTvBucketChoose, R.drawable.selector_transparent_gray);

        // The only place the flag is applied; call setShowRvBottomBar before this runs.
        mRvBottomBar.setVisibility(isShowRvBottomBar ? View.VISIBLE : View.GONE);

        //初始化Adapter
        initAdapter();
    }

    protected void initAdapter() {
        // Built with whatever mResourceItemList holds at this point, since the field is only
        // assigned in bindDatas. The real items arrive later through setAndRefresh.
        mAdapter = new ResourceSelectAdapter(getActivity(), mResourceItemList, mFileType);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_select;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_bucket_choose) {
            if (mPopupWindow != null) {
                mPopupWindow.showAtLocation(mTvBucketChoose);
            }
        }
    }

    @Override
    public void bindDatas() {
        final long start = System.currentTimeMillis();
        // getBucketList runs here on the calling thread, because the argument is evaluated before
        // the Observable exists. subscribeOn only moves the emission of the buckets already
        // fetched. The list is also kept in mBucketList for the popup.
        Observable.from(mBucketList = ResourceFetcher.getBucketList(getActivity(), mFileType))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResourceBucket>() {
                    @Override
                    public void call(ResourceBucket resourceBucket) {
                        // firstOrDefault stops the stream after one item, so this runs for the
                        // first bucket only and one popup is built. Its height is 65% of the
                        // display height; for example, 1920 px gives 1248 px.
                        mPopupWindow = new BucketListPopupWindow(getActivity(), (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.65F),
                                mBucketList, mFileType);
                        mPopupWindow.setBucketSelectedListener(new BucketListPopupWindow.BucketSelectedListener() {
                            @Override
                            public void onBucketSelected(ResourceBucket bucket) {
                                // Swaps the grid to the chosen bucket's items and labels the
                                // chooser with its name.
                                mAdapter.setAndRefresh(bucket.imageList);
                                mTvBucketChoose.setText(bucket.bucketName);
                            }
                        });
                    }
                })
                .firstOrDefault(null)
                .subscribe(new Action1<ResourceBucket>() {
                    @Override
                    public void call(ResourceBucket bucket) {
                        if (bucket != null) {
                            // The first bucket becomes the initial grid. Selection marks are set
                            // before the refresh, so cells already held by the host render as
                            // checked.
                            mResourceItemList = bucket.imageList;
                            filterSelectedResource();
                            mAdapter.setAndRefresh(mResourceItemList);
                            mTvBucketChoose.setText(bucket.bucketName);
                        }
                        Log.i("TIME", "use time: " + (System.currentTimeMillis() - start) + " ms");
                    }
                });
    }

    /**
     * Marks as selected each shown item that the host's shared list contains, matched by equals,
     * and appends it to mSelectedList. The Observable has no scheduler, so the scan finishes
     * before the preview button is updated. An empty shared list skips the scan.
     */
    protected void filterSelectedResource() {
        final ArrayList<ResourceItem> commonSelectedList = mParentListener.getSelectedList();
        if (commonSelectedList.size() > 0) {
            Observable.from(mResourceItemList)
                    .filter(new Func1<ResourceItem, Boolean>() {
                        @Override
                        public Boolean call(ResourceItem resourceItem) {
                            return commonSelectedList.contains(resourceItem);
                        }
                    })
                    .subscribe(new Action1<ResourceItem>() {
                        @Override
                        public void call(ResourceItem resourceItem) {
                            resourceItem.isSelected = true;
                            mSelectedList.add(resourceItem);
                        }
                    });
        }
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mParentListener = (OnFragmentInteractionListener) context;
        } else {
            // Hosts that do not implement the interface fail at attach time and never reach the
            // callbacks.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mParentListener = null;
    }

    /**
     * No-op defaults; each tab subclass supplies its own click behaviour.
     */
    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem item) {
    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {

    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem item) {
    }

    @Override
    public boolean doAction(String type, Object param) {
        return false;
    }

    public void setShowRvBottomBar(boolean showRvBottomBar) {
        isShowRvBottomBar = showRvBottomBar;
    }
}
