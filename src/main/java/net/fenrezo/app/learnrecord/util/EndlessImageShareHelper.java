/*
 * Captures a view as a PNG in the temp photo directory and opens the share-to-circle flow with
 * that single image. uploadImage drives the flow: saveImage returns the file path, or an empty
 * string when writing fails. In that case a failure toast is shown and no share screen opens.
 */
package net.fenrezo.app.learnrecord.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class EndlessImageShareHelper {

    public static final int REQUEST_CODE = 1001;

    public static void uploadImage(Activity activity, View contentView) {

        String path = saveImage(contentView);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.xToast("分享失败");
            return;
        }

        ArrayList<M_Resource> resources = new ArrayList<>(1);
        M_Resource resource = new M_Resource();
        resource.setPath(new File(path));
        resource.setFileType("6");
        resources.add(resource);
        goToPostShareActivity(activity, resources);
    }

    private static String saveImage(View view) {
        Bitmap bitmap = ViewCaptureUtil.createBitmapFromView(view, Bitmap.Config.ARGB_8888);
        // The file is named with the current time in milliseconds, so captures taken at different
        // moments get distinct files.
        String filePath = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".png");
        try {
            XLLibCoreUtils.createParentDir(filePath);
            BitmapUtil.saveBitmap(filePath, bitmap);
        } catch (Exception e) {
            return "";
        }
        return filePath;
    }

    private static void goToPostShareActivity(Activity activity, ArrayList<M_Resource> resources) {
        // Passes the fixed REQUEST_CODE and the share options to the circle share builder, whose
        // go() launches the flow from the given activity.
        XLShareToCircleCreator.want(activity)
                .requestCode(REQUEST_CODE)
                .sourceLoad("智能辅导")
                .spacePostShareType("4")
                .jumpToCircleAfterShare(true)
                .resList(resources)
                .redirectType("1")
                .go();
    }

}
