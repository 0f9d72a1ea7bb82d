/*
 * Helpers around media selection and upload. The avatar checks ask the server before opening the
 * image picker. processResourceSelect turns the picker's result Intent into M_Resource items,
 * built either from resource objects or from plain paths. The path helpers prefer a local path
 * over a URL. showUploadResAlert can ask the user to confirm before uploading video over mobile
 * data, then continues through UploadConfirm; once the user accepts, it stops asking while
 * SettingUtil.ALERT_UPLOAD_MOBILE_COST stays false.
 */
package net.fenrezo.android.media.resourceselect.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.model.RE_SaveIconCheck;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;

/**
 * 上传选择结果处理
 */
public class ResourceSelectUtils {


    /**
     * Server checkStatus value that allows the avatar to change; any other value only shows the
     * server's message.
     */
    private static int AVATAR_EDIT_STATUS_ENABLE = 1;


    /**
     * 头像修改检查
     */
    public static void editAvatarCheck(final XLBaseActivity activity, final View displayAnchorView, final int showImageSelectRequestCode) {
        // The loading dialog is dismissed first in both the failure and the success callback,
        // before any toast or picker is shown.
        activity.displayLoadingDlg();
        CommonApi.ready.saveIconCheck().requestV2(activity, new ReqCallBackV2<RE_SaveIconCheck>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_SaveIconCheck result) {
                activity.dismissLoadingDlg();
                // Only a matching checkStatus opens the image picker, and the server message is
                // passed along to it; otherwise the same message is shown as a toast.
                if (result.wrapper.checkStatus == AVATAR_EDIT_STATUS_ENABLE) {
                    ResourceSelectHelper.showImageSelect(activity, displayAnchorView, showImageSelectRequestCode, 1, result.wrapper.message);
                } else {
                    ToastUtil.xToast(result.wrapper.message);
                }
            }
        });
    }

    /**
     * Same flow as the activity overload, except that the fragment owns the loading dialog and the
     * request.
     */
    public static void editAvatarCheck(final XLBaseFragment fragment, final View displayAnchorView, final int showImageSelectRequestCode) {
        fragment.displayLoadingDlg();
        CommonApi.ready.saveIconCheck().requestV2(fragment, new ReqCallBackV2<RE_SaveIconCheck>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                fragment.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_SaveIconCheck result) {
                fragment.dismissLoadingDlg();
                if (result.wrapper.checkStatus == AVATAR_EDIT_STATUS_ENABLE) {
                    ResourceSelectHelper.showImageSelect(fragment, displayAnchorView, showImageSelectRequestCode, 1, result.wrapper.message);
                } else {
                    ToastUtil.xToast(result.wrapper.message);
                }
            }
        });
    }

    /**
     * 优先返回本地path,为空时返回url
     */
    public static String getAvailablePath(M_Resource media) {
        if (media == null) {
            return null;
        }
        // A null or empty local path falls back to the URL, which may itself be null; for example,
        // a resource with no path but a URL set yields that URL.
        return TextUtils.isEmpty(media.getPath()) ? media.getUrl() : media.getPath();
    }

    /**
     * 返回可用的小图片路径
     */
    public static String getAvailableSmallImgPath(M_Resource resource) {
        if (resource == null) {
            return null;
        }
        String smallImgPath = resource.getSmallUrl();
        // Resolution order is small URL, then local path, then full URL.
        return TextUtils.isEmpty(smallImgPath) ? getAvailablePath(resource) : smallImgPath;
    }

    /**
     * Counts by the stored fileType, unlike hasVideo, which judges by the extension of the path or
     * URL.
     */
    public static int getImageCount(List<M_Resource> data) {
        if (data == null) {
            return 0;
        }
        int count = 0;
        for (M_Resource resource : data) {
            if (FileTypes.isFileImage(resource.getFileType())) {
                count++;
            }
        }
        return count;
    }

    public static <T extends M_Resource> List<String> getResSmallUrlList(List<T> resList) {
        if (resList == null) {
            return null;
        }
        int resListSize = resList.size();
        List<String> urlList = new ArrayList<>(resListSize);
        for (int i = 0; i < resListSize; i++) {
            T t = resList.get(i);
            String url = t.getSmallUrl();
            // Filters on the small URL's extension, so entries whose small URL is not an image are
            // dropped and the result can be shorter than resList.
            if (XLFileExtension.isImage(url)) {
                urlList.add(TextUtils.isEmpty(t.getSmallUrl()) ? t.getPath() : t.getSmallUrl());
            }
        }
        return urlList;
    }

    public static <T extends M_Resource> List<String> getResUrlList(List<T> resList) {
        if (resList == null) {
            return null;
        }
        int resListSize = resList.size();
        List<String> urlList = new ArrayList<>(resListSize);
        for (int i = 0; i < resListSize; i++) {
            T t = resList.get(i);
            String url = t.getUrl();
            // Filters on the URL's extension, but adds getAvailablePath, so a kept entry that has
            // a local path contributes that path instead of its URL.
            if (XLFileExtension.isImage(url)) {
                urlList.add(getAvailablePath(t));
            }
        }
        return urlList;
    }

    public static int getVideoCount(List<M_Resource> data) {
        if (data == null) {
            return 0;
        }
        int count = 0;
        for (M_Resource resource : data) {
            if (FileTypes.isFileVideo(resource.getFileType())) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when some item is a video, judged by the extension of its path or URL, and also
     * has an empty diskId; videos that have a diskId are ignored.
     */
    private static boolean hasVideo(List<M_Resource> data) {
        if (CommonUtil.isEmpty(data)) {
            return false;
        }

        for (M_Resource resource : data) {
            if (FileTypes.isFileVideo(XLFileExtension.getFileType(resource.getAvailablePathOrUrl()))) {
                if (TextUtils.isEmpty(resource.getDiskId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public static ArrayList<M_Resource> processResourceSelect(Intent data) {
        // A null fileType leaves each selected item's type as it was.
        return processResourceSelect(data, null);
    }

    public static ArrayList<M_Resource> processResourceSelectWithUploaded(Intent data
            , List<M_Resource> uploadedList) {
        ArrayList<M_Resource> result = processResourceSelect(data, null);
        if (CommonUtil.isEmpty(uploadedList)) {
            return result;
        }
        // Already-uploaded items come first, followed by the new selection. With no uploaded
        // items, the selection is returned as is, which is null when data is null.
        ArrayList<M_Resource> resultMedias = ResourceSelectHelper.getUploadedRes(uploadedList);
        if (result != null) {
            resultMedias.addAll(result);
        }
        return resultMedias;
    }

    public static ArrayList<M_Resource> processResourceSelect(Intent data, final String fileType) {
        if (data == null) {
            return null;
        }

        // The extra holds either a list of M_Resource or a list of path strings, and only the
        // first element is checked to decide which.
        Object selected = data.getSerializableExtra("PARAM_RE_SELECTED_LIST");

        if (!CommonUtil.isEmpty((ArrayList) selected) && ((ArrayList) selected).get(0) instanceof M_Resource) {

            if (!TextUtils.isEmpty(fileType)) {
                // Overwrites the type of every selected resource in place; the list returned below
                // holds those same objects.
                Observable.from((ArrayList<M_Resource>) selected).subscribe(new Action1<M_Resource>() {
                    @Override
                    public void call(M_Resource resource) {
                        resource.setFileType(fileType);
                    }
                });
            }

            return (ArrayList<M_Resource>) selected;
        }

        ArrayList<M_Resource> resultResMedias = new ArrayList<>();
        // Otherwise each string is treated as a file path and gets its type from the extension;
        // the fileType argument is not applied on this branch. A missing or empty extra yields an
        // empty list, not null.
        if (!CommonUtil.isEmpty((ArrayList<String>) selected)) {
            for (String path : (ArrayList<String>) selected) {
                M_Resource resource = new M_Resource();
                resource.setPath(new File(path));
                resource.setFileType(XLFileExtension.getFileType(path));
                resultResMedias.add(resource);
            }
        } else {
            resultResMedias = new ArrayList<>(0);
        }
        return resultResMedias;
    }

    /**
     * @return true 列表中包含指定数资源 false 不包含
     */
    public static boolean removeByPath(List<M_Resource> data, M_Resource resource) {
        // Removes only the first entry whose path or URL equals the resource's own; it returns
        // false for a null resource or an empty list.
        if (resource == null || CommonUtil.isEmpty(data)) {
            return false;
        }

        Iterator<M_Resource> it = data.iterator();
        while (it.hasNext()) {
            if (CommonUtil.equals(it.next().getAvailablePathOrUrl(), resource.getAvailablePathOrUrl())) {
                it.remove();
                return true;
            }
        }

        return false;
    }

    public static void showUploadResAlert(Context context, View anchor, List<M_Resource> medias, String content, final UploadConfirm uploadConfirm) {
        // The dialog appears only when the alert flag is on, the device is on mobile data, and
        // hasVideo finds a video without a diskId; in every other case the upload proceeds at
        // once.
        if (SettingUtil.ALERT_UPLOAD_MOBILE_COST && NetworkUtil.isMobileConnected(context) && hasVideo(medias)) {
            new XLAlertPopup.Builder(context, anchor)
                    .setTitle("您正在使用移动网络")
                    .setContent(content)
                    .setNegativeText("取消")
                    .setPositiveText("继续上传")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View button, boolean isPositive) {
                            if (isPositive) {
                                // Clearing the static flag makes later calls skip the dialog while
                                // it stays false. Choosing the negative button never calls
                                // uploadConfirm.
                                SettingUtil.ALERT_UPLOAD_MOBILE_COST = false;

                                if (uploadConfirm != null) {
                                    uploadConfirm.goOnUpload();
                                }
                            }
                        }
                    })
                    .build()
                    .show();
        } else if (uploadConfirm != null) {
            uploadConfirm.goOnUpload();
        }
    }

    /**
     * Exact string match of path against each entry's available path or URL; an empty or null list
     * gives false.
     */
    public static boolean simpleContainsPath(List<M_Resource> resources, String path) {
        if (CommonUtil.isEmpty(resources)) {
            return false;
        }
        for (M_Resource resource : resources) {
            if (CommonUtil.equals(resource.getAvailablePathOrUrl(), path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the upload may proceed, either at once or after the user accepts the mobile data
     * warning.
     */
    public interface UploadConfirm {
        void goOnUpload();
    }

}
