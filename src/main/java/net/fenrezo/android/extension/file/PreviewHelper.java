/*
 * Static helpers shared by the activity and the layout: find an already downloaded copy of a
 * document, decide whether its type can be previewed inline, open it with another app, and gate
 * downloads behind a mobile-data prompt. Cached copies live in the cache directory, named by the
 * MD5 of the remote URL plus its extension. SingleDownloadTask saves to that same name, so the two
 * naming rules must stay in step.
 */
package net.fenrezo.android.extension.file;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;

public class PreviewHelper {

    /**
     * Type codes from XLFileExtension.getFileType that allow inline preview. isSupport compares
     * them with CommonUtil.equals.
     */
    private static String[] supportTypes = {
            "3",
            "2",
            "7",
            "3303",
            "3302"
    };


    public static String getExistFilePath(String remoteUrl, String localPath) {
        // The local path is checked before the cache, and an empty file counts as missing. The
        // result is "" rather than null when nothing is found.
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && (file.length() > 0)) {
                return localPath;
            }
        }
        if (!TextUtils.isEmpty(remoteUrl)) {
            String pdfName = MD5Util.md5(remoteUrl);
            String fileType = XLFileExtension.getFileExtension(remoteUrl);
            // This must match SingleDownloadTask.setTempFileName, or finished downloads would
            // never be found again.
            String fileName = XLFileManager.getDownloadFile(XLDataType.Cache, pdfName + "." + fileType);
            File file = new File(fileName);
            if (file.exists() && (file.length() > 0)) {
                return fileName;
            }
        }
        return "";
    }

    public static boolean isSupport(String remoteUrl, String localPath) {
        String fileType;
        // The remote URL's type wins whenever the URL is not empty, even if a local path is also
        // given.
        if (!TextUtils.isEmpty(remoteUrl)) {
            fileType = XLFileExtension.getFileType(remoteUrl);
        } else {
            fileType = XLFileExtension.getFileType(localPath);
        }

        for (String supportType : supportTypes) {
            if (CommonUtil.equals(fileType, supportType)) {
                return true;
            }
        }
        return false;
    }

    public static void openByLocal(Activity activity, String remoteUrl, String localPath, View view) {
        FileOpenHelper.openFileBySys(activity, remoteUrl, localPath);
    }

    public static void showFlowTip(Activity activity, View view, String remoteUrl, String localPath, IPreviewCallBack previewCallBack, final IFlowTipCallBack flowTipCallBack) {

        String existedFile = getExistFilePath(remoteUrl, localPath);
        // An existing copy skips the prompt and the network check, even when the activity is null.
        if (!TextUtils.isEmpty(existedFile)) {
            previewCallBack.onPreview(existedFile, view);
            return;
        }

        // With no activity, neither callback is invoked.
        if (activity == null) {
            return;
        }

        // Only a mobile connection shows the prompt. Any other state, including no connection,
        // runs the callback straight away.
        if (NetworkUtil.isMobileConnected(activity)) {
            new XLAlertPopup.Builder(activity, view)
                    .setTitle("流量提醒")
                    .setContent("你当前处于非wifi环境下,继续将会产生手机流量,是否继续？")
                    .setPositiveText("继续")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            // Choosing the negative button does nothing, so no download starts.
                            if (isPositive) {
                                if (flowTipCallBack != null) {
                                    flowTipCallBack.callBack();
                                }
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            if (flowTipCallBack != null) {
                flowTipCallBack.callBack();
            }
        }
    }

    public interface IFlowTipCallBack {
        void callBack();
    }

    public interface IPreviewCallBack {
        void onPreview(String filePath, View view);
    }
}
