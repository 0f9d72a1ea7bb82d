/*
 * Captures a view as a PNG in the temporary photo directory and opens the share-to-circle post
 * page with it. uploadImage saves the image first. If saving fails, it shows a failure toast and
 * stops. Otherwise it wraps the file in a one-item resource list and routes to the post page with
 * the share type, source name and activity id. The page opens with REQUEST_CODE, so its result
 * comes back to the calling activity.
 */
package net.fenrezo.xuelets.challenge.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class ShareImagePostHelper {

    /**
     * * 进入发帖页需要带的参数
     * 1.分享类型
     * 2.来源科目
     * 3.活动id
     */


    public final static int REQUEST_CODE = 1001;
    //挑战金榜
    public final static String SHARE_TYPE_CHALLENGE = "3";
    //挑战赢积分 或 挑战成绩
    public final static String SHARE_TYPE_ACTION_CHALLENGE = "4";

    public static void goToPostShareActivity(Activity activity,
                                             ArrayList<M_Resource> resourceArrayList,
                                             String sourceSubjectName,
                                             String challengeActionId,
                                             String shareType) {
        // The four route parameters are sent as strings; resList carries the resource list
        // serialized to JSON.
        HashMap<String, String> param = new HashMap<>(4);
        param.put("shareType", shareType);
        param.put("sourceLoad", sourceSubjectName);
        param.put("pid", challengeActionId);
        param.put("resList", JsonUtil.objectToJson(resourceArrayList));
        XLRouteHelper.want("space/toShareCircle", param)
                .by(activity)
                .requestCode(REQUEST_CODE)
                .go();
    }


    /**
     * 保存图片
     */
    private static String saveImage(View v) {
        String filePath = "";
        Bitmap bitmap = ViewCaptureUtil.createBitmapFromView(v, Bitmap.Config.ARGB_8888);
        // The file name is the current time in milliseconds followed by .png.
        filePath = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".png");//分享图片，统一放到临时目录下
        // Any exception while creating the directory or writing the bitmap yields an empty path,
        // which the caller treats as failure.
        try {
            XLLibCoreUtils.createParentDir(filePath);
            BitmapUtil.saveBitmap(filePath, bitmap);
        } catch (Exception e) {
            //保存失败,不分享
            return "";
        }
        return filePath;
    }

    //保存截屏并进入发帖页
    public static void uploadImage(Activity activity, View v) {
        // Uses the gold-list share type, a fixed source name and an empty activity id.
        uploadImage(activity, v, "金榜题名", "", SHARE_TYPE_CHALLENGE);
    }

    public static void uploadImage(Activity activity, View v, String sourceName, String huodongId, String shareType) {
        String imageAbsolutePath = saveImage(v);
        // An empty path means the capture could not be saved, so no post page is opened.
        if (TextUtils.isEmpty(imageAbsolutePath)) {
            //保存失败,不分享
            ToastUtil.shortShow(activity, "分享失败");
            return;
        }
        ArrayList<M_Resource> resourceArrayList = new ArrayList<>(1);
        M_Resource resource = new M_Resource();
        resource.setPath(new File(imageAbsolutePath));
        resource.setFileType("6");
        resourceArrayList.add(resource);

        goToPostShareActivity(activity, resourceArrayList, sourceName, huodongId, shareType);
    }


}
