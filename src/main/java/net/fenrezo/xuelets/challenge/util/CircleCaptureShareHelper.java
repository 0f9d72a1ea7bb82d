/*
 * Shares a screenshot of a view to the circle. shareViewToCircle captures the view as a bitmap and
 * writes it to a temp PNG on a background executor. It then returns to the UI thread to dismiss
 * the loading dialog and pass the file to shareImage, which launches the circle share builder with
 * REQUEST_CODE.
 */
package net.fenrezo.xuelets.challenge.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class CircleCaptureShareHelper {
    public static final int REQUEST_CODE = 1001;


    /**
     * The file is named after the current time in milliseconds. An empty string signals a failed
     * directory creation or write, and the caller checks for it with isEmpty.
     */
    private static String saveImage(Bitmap bmp) {
        String path = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".png");
        try {
            XLLibCoreUtils.createParentDir(path);
            BitmapUtil.saveBitmap(path, bmp);
            return path;
        } catch (Exception e) {
            return "";
        }
    }


    public static void shareImage(final Activity activity, final String imgPath, String title) {

        ArrayList<M_Resource> resList = new ArrayList<M_Resource>(1);
        M_Resource m_resource = new M_Resource();
        m_resource.setPath(new File(imgPath));
        m_resource.setFileType(String.valueOf(6));
        resList.add(m_resource);

        // Started with REQUEST_CODE, so the calling activity can tell this share's result apart
        // from others.
        XLShareToCircleCreator.want(activity)
                .requestCode(REQUEST_CODE)
                .sourceLoad(title)
                .spacePostShareType(String.valueOf(3))
                .jumpToCircleAfterShare(true)
                .resList(resList)
                .go();
    }


    public static void shareViewToCircle(final XLBaseActivity activity, View rootView) {
        // Capture happens on the calling thread, and a null or zero-byte bitmap ends the call
        // early. Every exit path dismisses the loading dialog, so the caller is expected to have
        // shown it.
        final Bitmap bitmap = ViewCaptureUtil.createBitmapFromView(rootView, Bitmap.Config.ARGB_8888);
        if (bitmap == null || bitmap.getByteCount() == 0) {
            activity.dismissLoadingDlg();
            ToastUtil.xToast("分享失败");
            return;
        }
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
            // The disk write runs off the UI thread; the dialog, the toast and the share launch go
            // back to it.
            final String url = saveImage(bitmap);
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissLoadingDlg();
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.xToast("分享失败");
                        return;
                    }
                    shareImage(activity, url, "金榜题名");
                }
            });
            }
        });
    }
}
