/*
 * Lets the user pick one image from device resources and returns its path to the calling activity.
 * start() asks for camera permission first and launches the page for a result only when it is
 * granted. initViews fetches resource buckets on a background task, shows the first bucket's items
 * and builds a popup that swaps the list when another bucket is chosen. Tapping an item toggles
 * mSelectPath, and the adapter redraws every row so that only the matching path shows its check
 * icon. The title-right button returns the path with RESULT_OK and refuses when nothing is
 * selected.
 */
package net.fenrezo.android.extension.resource;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.android.media.resourceselect.widget.BucketListPopupWindow;

/**
 * 选择单张图片页面
 */
@Route("resource/pickSingleImage")
public class SingleImageSelectActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Set only after a non-empty fetch result, in the same step that creates mPopupWindow; onClick
     * checks this list before showing the popup.
     */
    protected List<ResourceBucket> mResourceBucketList;
    protected TextView mTvBucketChoose;
    protected XLPopup mPopupWindow;
    XLBaseAdapter<M_Resource, XLBaseViewHolder> mSingleImageAdapter;
    /**
     * Path of the selected item, or null when nothing is selected; compared ignoring case against
     * item paths, both when drawing rows and when toggling.
     */
    private String mSelectPath;


    /**
     * The page is launched only inside the callback when granted is true; if permission is
     * refused, nothing is started.
     */
    public static void start(final XLBaseActivity activity, final int requestCode) {
        XLPermissionHelper.requestCameraPermission(activity.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent act = new Intent(activity, SingleImageSelectActivity.class);
                    activity.startActivityForResult(act, requestCode);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        final XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_singleImageSelect_list);
        UIUtils.disableRecyclerAnimation(recyclerView.getRecyclerView());
        bindViewWithClick(R.id.tv_singleImageSelect_preview);
        mTvBucketChoose = (TextView) bindViewWithClick(R.id.tv_singleImageSelect_filter);
        // The check icon is visible only on the row whose path equals mSelectPath, so any change
        // of selection needs the rows rebound.
        mSingleImageAdapter = new XLBaseAdapter<M_Resource, XLBaseViewHolder>(R.layout.item_single_resource) {
            @Override
            protected void convert(XLBaseViewHolder helper, M_Resource item) {
                helper.bindImage(R.id.iv_singleImage_image, item.getPath());

                boolean selectState = CommonUtil.equalsIgnoreCase(item.getPath(), mSelectPath);
                helper.setVisibility(R.id.iv_singleImage_selectIcon, selectState ? View.VISIBLE : View.GONE);
            }

        };
        mSingleImageAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mSingleImageAdapter);

        // The helper is created before the fetch so that the success callback can hand it the
        // first bucket's list; the recycler shows its loading indicator until then.
        final XLRecyclerViewHelper helper = new XLRecyclerViewHelper(recyclerView, mSingleImageAdapter, this);
        recyclerView.indicatorLoading();
        // Fetch resources.
        new XLTask<List<ResourceBucket>>() {
            @Override
            protected List<ResourceBucket> doInBackground() {
                return ResourceFetcher.getBucketList(SingleImageSelectActivity.this, 1);
            }

            @Override
            protected void onSuccess(List<ResourceBucket> result) {
                // An empty result or an empty first bucket shows the empty indicator and leaves
                // mResourceBucketList and mPopupWindow null, so the filter button then does
                // nothing.
                if (CommonUtil.isEmpty(result) || CommonUtil.isEmpty(result.get(0).getResList())) {
                    recyclerView.indicatorEmpty();
                    return;
                }
                mResourceBucketList = result;
                // The popup is anchored to the filter text view; choosing a bucket replaces all
                // adapter items and shows the bucket name, while mSelectPath is kept across the
                // switch.
                mPopupWindow = BucketListPopupWindow.createBucketListPopupWindow(
                        mTvBucketChoose,
                        getResources().getDimensionPixelSize(R.dimen.resource_filter_height),
                        mResourceBucketList,
                        1,
                        new BucketListPopupWindow.BucketSelectedListener() {

                            @Override
                            public void onBucketSelected(ResourceBucket bucket) {
                                mSingleImageAdapter.clearAndAddAll(bucket.getResList());
                                mTvBucketChoose.setText(bucket.bucketName);
                            }

                        }
                );
                // The first bucket's items are what the page shows by default.
                helper.handleDataSuccess(result.get(0).getResList());
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Confirming needs a selection; otherwise a toast asks the user to choose a resource
            // and the page stays open.
            if (TextUtils.isEmpty(mSelectPath)) {
                ToastUtil.xToast("请选择需要上传的资源");
                return;
            }
            Intent data = new Intent();
            // The caller reads the chosen path from this extra key.
            data.putExtra("PARAM_IMAGE_PATH", mSelectPath);
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.tv_singleImageSelect_filter) {
            // The guard is needed because the popup exists only after a non-empty fetch.
            if (!CommonUtil.isEmpty(mResourceBucketList))
                mPopupWindow.showFullScreen();
        } else if (id == R.id.tv_singleImageSelect_preview) {
            // Preview needs a selection, just as confirm does.
            if (TextUtils.isEmpty(mSelectPath)) {
                ToastUtil.xToast("请选择资源后进行预览");
                return;
            }
            XLImagePreviewActivity.start(SingleImageSelectActivity.this, mSelectPath, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so that the alpha animations are used for the page's
        // entry transition.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
        setContentView(R.layout.single_image_select_activity);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_blue_light));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Null items are ignored, and the selection is left as it was.
        M_Resource itemAtPos = (M_Resource) adapter.getItem(position);
        if (itemAtPos == null) return;
        // Tapping the selected item again clears the selection, and tapping another one replaces
        // it; for example, tapping B while A is selected moves the check from A to B.
        if (CommonUtil.equalsIgnoreCase(itemAtPos.getPath(), mSelectPath)) {
            mSelectPath = null;
        } else {
            mSelectPath = itemAtPos.getPath();
        }
        // The whole list is refreshed because both the previously selected row and the newly
        // selected row need their icon updated.
        mSingleImageAdapter.notifyDataSetChanged();
    }
}
