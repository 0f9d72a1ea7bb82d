/*
 * Lets the user select images and files up to a limit and returns them as a list. initParams reads
 * the caller's prior selection, the limit (default 9) and whether to hide the local-file entry.
 * initViews builds the grid adapter with a take-photo header, and bindDatas merges the prior list
 * with resources fetched from the device. Selection lives in each item's isSelected flag, which
 * getSelectedSize counts to enforce the limit and to refresh the action bar text. Captured photos
 * and picked files come back through onActivityResult and are inserted at the top already
 * selected.
 */
package net.fenrezo.app.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.IntentFilePicker;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApplyResourceSelectAdapter;

public class ApplyResourceSelectActivity extends XLBaseActivity {
    public static final String PARAM_RESOURCE_LIST = "PARAM_RESOURCE_LIST";
    public static final String PARAM_MAX_COUNT = "PARAM_MAX_COUNT";
    public static final String PARAM_HIDE_LOCAL_RES = "PARAM_HIDE_LOCAL_RES";

    private static final int REQUEST_OPEN_TAKE_PHOTO = 0x01;
    private static final int REQUEST_OPEN_PICK_FILE = 0x02;

    /**
     * Passed to the file picker to narrow it to office documents, PDF and plain text. An extension
     * MimeTypeMap does not know leaves null in its slot.
     */
    private static final String[] ALLOWED_MIME_TYPE = new String[]{
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")
    };
    private XLActionbarLayout mXLActionbarLayout;
    private XLRecyclerView mXLRecyclerView;
    private ApplyResourceSelectAdapter mAdapter;
    /**
     * Output path of the pending camera capture, kept until onActivityResult reads it.
     */
    private String mFilePath;
    private int mParamMaxCount;
    private boolean mHideLocalEnter;
    /**
     * Resources passed in by the caller. They are merged into the grid in bindDatas and re-added
     * to the result in getSelectedResource.
     */
    private List<M_Resource> mParamList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.oa_activity_apply_resource_select);
    }


    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // No intent leaves every field at its Java default, including a max count of 0.
        if (intent == null) {
            return;
        }
        ArrayList<M_Resource> desc = (ArrayList<M_Resource>) intent.getSerializableExtra(PARAM_RESOURCE_LIST);
        mParamList = CommonUtil.nonNullList(desc);

        mParamMaxCount = intent.getIntExtra(PARAM_MAX_COUNT, 9);

        mHideLocalEnter = intent.getBooleanExtra(PARAM_HIDE_LOCAL_RES, false);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_apply_resource);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_apply_resource);
        if (mHideLocalEnter) {
            bindView(R.id.tv_open_local_resource).setVisibility(View.GONE);
        } else {
            bindViewWithClick(R.id.tv_open_local_resource);
        }

        mAdapter = new ApplyResourceSelectAdapter();
        mAdapter.setHeaderViewAsFlow(true);
        mXLRecyclerView.setAdapter(mAdapter);

        initHeaderView();

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                M_Resource item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                // Deselecting is always allowed, but selecting is refused once the count reaches
                // the limit. With max 9 and 9 selected, a tap on an unselected item only shows the
                // toast.
                if (!item.isSelected && getSelectedSize() >= mParamMaxCount) {
                    ToastUtil.xToast("已达到资源选择数量上限");
                } else {
                    mAdapter.selectItem(view, position);
                    setActionBarRightText();
                }

            }
        });
    }

    private void initHeaderView() {
        // Inflated with attachToRoot false so that the adapter, not the RecyclerView, places the
        // header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.oa_view_header_apply_recourse_select, mXLRecyclerView, false);
        ImageView ivTakePhoto = headerView.findViewById(R.id.iv_take_apply);
        ivTakePhoto.setOnClickListener(this);

        mAdapter.isUseEmpty(false);
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindDatas() {
        // LinkedHashSet keeps the caller's items first and drops any device resource equal to one
        // already present, so a passed-in item is not listed twice. Equality depends on
        // M_Resource.equals.
        Set<M_Resource> set = new LinkedHashSet<>(mParamList);

        List<ResourceBucket> bucketList = ResourceFetcher.getBucketList(this, 1);
        if (!CommonUtil.isEmpty(bucketList)) {
            for (ResourceBucket bucket : bucketList) {
                set.addAll(bucket.getResList());
            }
        }

        mAdapter.addAll(new ArrayList<>(set));

        setActionBarRightText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mFilePath was set by takePhoto. An empty path means no capture file was prepared, so
        // nothing is added.
        if (requestCode == REQUEST_OPEN_TAKE_PHOTO && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(mFilePath)) {
                MediaUtils.refreshMediaContent(this, new File(mFilePath).getAbsolutePath());
                M_Resource resource = ResourceUtils.fromPath(mFilePath);
                resource.isSelected = true;
                // New items go to index 0 already selected. The limit was checked before the
                // camera or picker was launched, not here.
                mAdapter.addData(0, resource);

                setActionBarRightText();
            }
        } else if (requestCode == REQUEST_OPEN_PICK_FILE && resultCode == RESULT_OK) {
            // Turns the picker's Uri into a file path. An empty result means the path could not be
            // resolved.
            String path = IntentFilePicker.getPath(this, data.getData());
            if (TextUtils.isEmpty(path)) {
                ToastUtil.xToast("您的手机不支持选择文件");
                return;
            }

            if (!isSupportFile(path)) {
                ToastUtil.xToast("不支持的文件类型");
                return;
            }

            M_Resource resource = ResourceUtils.fromPath(path);
            resource.isSelected = true;
            mAdapter.addData(0, resource);

            setActionBarRightText();
        }
    }

    /**
     * A txt file is accepted by its extension alone. Other files pass only when XLFileExtension
     * reports one of the listed type codes.
     */
    private static boolean isSupportFile(String filePath) {
        if (CommonUtil.equals(XLFileExtension.getFileExtension(filePath), "txt")) {
            return true;
        }
        String fileType = XLFileExtension.getFileType(filePath);
        return !TextUtils.isEmpty(fileType)
                && (CommonUtil.equals(fileType, "3")
                || CommonUtil.equals(fileType, "7")
                || CommonUtil.equals(fileType, "2")
                || CommonUtil.equals(fileType, "3302")
                || CommonUtil.equals(fileType, "6"));
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_take_apply) {
            takePhoto();
        } else if (vId == R.id.tv_open_local_resource) {
            pickFile();
        } else if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_text) {
            // Done button: setResult puts the selected list into the result before the activity
            // finishes.
            setResult();
            finish();
        }
    }

    private void takePhoto() {
        // Checked before launching, so no photo is taken that the limit would then reject.
        if (getSelectedSize() >= mParamMaxCount) {
            ToastUtil.xToast("已达到资源选择数量上限");
            return;
        }
        // The returned path is stored for onActivityResult, which reads it when the camera reports
        // RESULT_OK.
        mFilePath = DoAction.tryTakePhoto(this, mXLRecyclerView, REQUEST_OPEN_TAKE_PHOTO);
    }

    private void pickFile() {
        if (getSelectedSize() >= mParamMaxCount) {
            ToastUtil.xToast("已达到资源选择数量上限");
            return;
        }
        DoAction.tryPickFile(this, ALLOWED_MIME_TYPE, REQUEST_OPEN_PICK_FILE);
    }

    private void setActionBarRightText() {
        // For example, 3 selected of max 9 shows 完成（3/9）. This activity is passed as the listener,
        // and its onClick handles title_right_text.
        mXLActionbarLayout.setRightText(String.format("完成（%d/%d）", getSelectedSize(), mParamMaxCount), this);
    }

    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESOURCE_LIST, getSelectedResource());
        setResult(RESULT_OK, intent);
    }

    /**
     * Caller items with a file key and a url starting with http are kept even if they were
     * deselected in the grid. Then each selected adapter item not already present is appended;
     * contains relies on M_Resource.equals to skip duplicates.
     */
    private ArrayList<M_Resource> getSelectedResource() {
        ArrayList<M_Resource> result = new ArrayList<>();
        if (!CommonUtil.isEmpty(mParamList)) {
            for (M_Resource resource : mParamList) {
                if (!TextUtils.isEmpty(resource.getFileKey()) && !TextUtils.isEmpty(resource.getUrl()) && resource.getUrl().startsWith("http")) {
                    result.add(resource);
                }
            }
        }

        List<M_Resource> data = mAdapter.getData();
        for (M_Resource resource : data) {
            if (resource.isSelected && !result.contains(resource)) {
                result.add(resource);
            }
        }

        return result;
    }

    /**
     * Counts only adapter items, so caller items kept by getSelectedResource while deselected do
     * not count toward the limit.
     */
    private int getSelectedSize() {
        int size = 0;
        List<M_Resource> data = mAdapter.getData();
        for (M_Resource resource : data) {
            if (resource.isSelected) {
                size++;
            }
        }

        return size;
    }

    /**
     * Opens the screen only after storage permission is granted; a denial does nothing. The caller
     * reads the list under PARAM_RESOURCE_LIST in onActivityResult.
     */
    public static void start(XLBaseActivity context, final boolean hideLocalEnter, final ArrayList<M_Resource> resourceList, final int maxCount, final int requestCode) {

        XLPermissionHelper.requestStoragePermission(context.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = new Intent(context, ApplyResourceSelectActivity.class);
                    intent.putExtra(PARAM_RESOURCE_LIST, resourceList);
                    intent.putExtra(PARAM_MAX_COUNT, maxCount);
                    intent.putExtra(PARAM_HIDE_LOCAL_RES, hideLocalEnter);
                    context.startActivityForResult(intent, requestCode);
                }
            }
        });

    }

    /**
     * Fragment variant: the result goes to the fragment. The local-file entry is always shown
     * because PARAM_HIDE_LOCAL_RES is not put.
     */
    public static void start(final XLBaseFragment fragment, final ArrayList<M_Resource> resourceList, final int maxCount, final int requestCode) {
        XLPermissionHelper.requestStoragePermission(fragment.getRootView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = new Intent(fragment.getContext(), ApplyResourceSelectActivity.class);
                    intent.putExtra(PARAM_RESOURCE_LIST, resourceList);
                    intent.putExtra(PARAM_MAX_COUNT, maxCount);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

}
