/*
 * Static entry points that open ResourceSelectActivity in image, video, image-and-video or
 * all-types mode, with limit arguments taken from the constants here or from the caller. The
 * upload-aware launcher splits the caller's list by whether filekey is set: uploaded entries
 * reduce the free slots, and the rest are passed in as a preselection. The cloud launchers first
 * fetch a cloud listing behind a loading dialog, then open the selector whether the request
 * succeeds or fails. The counting helpers report how many slots remain under each limit.
 */
package net.fenrezo.commons.resourceselect.helper;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.common.BaseApi;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.RE_GetResources;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import org.xutils.common.Callback;
import org.xutils.x;

public class ResourceSelectHelper {

    public static final int TOTAL_MAX_COUNT = 9;
    public static final int IMAGE_MAX_COUNT = 9;
    public static final int CLOUD_MAX_COUNT = 9;
    public static final int VIDEO_MAX_COUNT = 1;

    //快捷显示，没有已上传资源列表
    public static void showImageSelect(Activity activity, View anyView, int requestCode, int maxCount) {
        // No preselected list is passed, only the caller's limit.
        ResourceSelectActivity.showImageSelect(activity, anyView, requestCode, null, maxCount);
    }

    public static void showImageSelect(Fragment fragment, View anyView, int requestCode, int maxCount) {
        // The caller's maxCount fills all four limit arguments, and no cloud list is given.
        ResourceSelectActivity.show(fragment, anyView, requestCode, SelectType.IMAGE,
                null, maxCount, maxCount, maxCount, maxCount, null);
    }

    public static void showVideoSelect(Activity activity, View anyView, int requestCode, int maxCount) {
        ResourceSelectActivity.showVideoSelect(activity, anyView, requestCode, null, maxCount);
    }

    //快捷显示
    public static void showImageAndVideoSelect(Activity activity, View anyView, int requestCode, int totalCount, int videoCount, int imageCount) {
        ResourceSelectActivity.showImageAndVideoSelect(activity, anyView, requestCode, null, totalCount, videoCount, imageCount);
    }

    //快捷显示 带有已上传图片列表 Fragment
    public static void showImageAndVideoSelectWithUploaded(Fragment fragment, View anyView, int requestCode, List<M_Resource> uploadResourceList) {
        // Example: five resources, three with a filekey, give uploadCount 3 and availableCount 6.
        // The two without a filekey are converted to selection items and preselected.
        int uploadCount = getAlreadyUploadedCount(uploadResourceList);
        int availableCount = TOTAL_MAX_COUNT - uploadCount;
        List<M_Resource> nonUploadedRes = getNonUploadedRes(uploadResourceList);
        ResourceSelectActivity.show(fragment
                , anyView
                , requestCode, SelectType.IMAGE_AND_VIDEO
                , ResourceSelectUtils.mResToResItem(nonUploadedRes)
                , TOTAL_MAX_COUNT
                , VIDEO_MAX_COUNT
                , availableCount
                , availableCount
                , null);

    }

    //快捷显示 带有已上传云资源列表
    public static void showCloudSelect(XLBaseActivity activity, final View anyView, final int requestCode, String url, String cloudId, final int videoMaxCount, final int maxCount) {

        // The request is sent before the dialog appears. Each callback dismisses the dialog and
        // then opens the selector, so the user reaches it even on failure, just without cloud
        // items.
        final Callback.Cancelable callback = BaseApi.getInstance().getYunResource(cloudId, url, new ReqCallBack<RE_GetResources>() {
            @Override
            public void onReqFailed(String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.shortShow(x.app(), "获取云盘信息失败");
                // On failure the cloud list argument is null.
                ResourceSelectActivity.show(activity, anyView, requestCode, SelectType.ALL, null, TOTAL_MAX_COUNT, videoMaxCount, TOTAL_MAX_COUNT, maxCount, null);
            }

            @Override
            public void onReqSuccess(RE_GetResources result) {
                activity.dismissLoadingDlg();
                ArrayList<M_Resource> cloudList = new ArrayList<>();
                // A success without a resource list still opens the selector after the same error
                // toast, with an empty cloud list rather than null.
                if (result.getResources() != null) {
                    cloudList.addAll(result.getResources());
                } else {
                    ToastUtil.shortShow(x.app(), "获取云盘信息失败");
                }
                ResourceSelectActivity.show(activity, anyView, requestCode, SelectType.ALL, null, TOTAL_MAX_COUNT, videoMaxCount, TOTAL_MAX_COUNT, maxCount, cloudList);
            }
        });
        // Dismissing the dialog, whether the user does it or a callback does, runs this listener,
        // which cancels the request unless it is already cancelled.
        activity.displayLoadingDlg("加载中...", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!callback.isCancelled()) {
                    callback.cancel();
                }
            }
        });
    }

    public static void showCloudSelect(XLBaseFragment fragment, final View anyView, final int requestCode, String url, String cloudId, final int videoMaxCount, final int maxCount) {
        // Same flow as the activity variant, except that on failure the selector opens before the
        // dialog is dismissed.
        final Callback.Cancelable callback = BaseApi.getInstance().getYunResource(cloudId, url, new ReqCallBack<RE_GetResources>() {
            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.shortShow(x.app(), "获取云盘信息失败");
                ResourceSelectActivity.show(fragment, anyView, requestCode, SelectType.ALL, null, TOTAL_MAX_COUNT, videoMaxCount, TOTAL_MAX_COUNT, maxCount, null);
                fragment.dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetResources result) {
                fragment.dismissLoadingDlg();
                ArrayList<M_Resource> cloudList = new ArrayList<>();
                if (result.getResources() != null) {
                    cloudList.addAll(result.getResources());
                } else {
                    ToastUtil.shortShow(x.app(), "获取云盘信息失败");
                }
                ResourceSelectActivity.show(fragment, anyView, requestCode, SelectType.ALL, null, TOTAL_MAX_COUNT, videoMaxCount, TOTAL_MAX_COUNT, maxCount, cloudList);
            }
        });
        fragment.displayLoadingDlg("加载中...", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!callback.isCancelled()) {
                    callback.cancel();
                }
            }
        });
    }

    /**
     * 计算出已经上传的个数（filekey不为空的资源）
     *
     * @param uploadResourceList 要上传的列表
     */
    public static int getAlreadyUploadedCount(List<M_Resource> uploadResourceList) {
        // Counts entries whose filekey is non-empty; a null or empty list gives 0.
        int uploadCount = 0;
        if (!CommonUtil.isEmpty(uploadResourceList)) {
            for (M_Resource item : uploadResourceList) {
                uploadCount += TextUtils.isEmpty(item.getFilekey()) ? 0 : 1;
            }
        }
        return uploadCount;
    }

    public static List<M_Resource> getNonUploadedRes(List<M_Resource> uploadResourceList) {
        // A null input gives null and an empty list gives an empty list. Entries with an empty
        // filekey are kept in their original order.
        List<M_Resource> nonUploadedRes = null;
        if (uploadResourceList != null) {
            nonUploadedRes = new ArrayList<>();
            for (M_Resource item : uploadResourceList) {
                if (TextUtils.isEmpty(item.getFilekey())) {
                    nonUploadedRes.add(item);
                }
            }
        }
        return nonUploadedRes;
    }

    public static ArrayList<M_Resource> getUploadedRes(List<M_Resource> uploadResourceList) {
        // Unlike getNonUploadedRes, a null input gives an empty list rather than null.
        ArrayList<M_Resource> uploadedRes;
        if (uploadResourceList == null) {
            uploadedRes = new ArrayList<>();
        } else {
            uploadedRes = new ArrayList<>();
            for (M_Resource item : uploadResourceList) {
                if (!TextUtils.isEmpty(item.getFilekey())) {
                    uploadedRes.add(item);
                }
            }
        }
        return uploadedRes;
    }

    public static int getAvailableVideoCount(List<M_Resource> uploadResourceList) {
        // Remaining video slots are VIDEO_MAX_COUNT minus the videos counted by
        // ResourceSelectUtils. With one video already present the result is 0, and no lower bound
        // is applied.
        int uploadCount = ResourceSelectUtils.getVideoCount(uploadResourceList);
        return VIDEO_MAX_COUNT - uploadCount;
    }

    public static int getAvailableImageCount(List<M_Resource> uploadResourceList) {
        // The same calculation against IMAGE_MAX_COUNT, so four images leave 5.
        int uploadCount = ResourceSelectUtils.getImageCount(uploadResourceList);
        return IMAGE_MAX_COUNT - uploadCount;
    }

    public static int getAvailableCount(List<M_Resource> uploadResourceList) {
        // Counts every entry, uploaded or not, unlike the upload-aware launcher. The list must not
        // be null.
        return TOTAL_MAX_COUNT - uploadResourceList.size();
    }
}
