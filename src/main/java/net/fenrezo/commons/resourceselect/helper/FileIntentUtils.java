/*
 * Opens a resource either in an in-app previewer or through an external app, depending on its file
 * type. showFile takes a numeric type from the local path, or from the URL when there is no path.
 * It sends images, video and audio to in-app previewers, and office, PDF, archive, package and
 * text files to openFile. Anything else goes to the system opener. openFile builds a typed intent
 * only when the local file exists; otherwise it opens a download screen for the URL.
 */
package net.fenrezo.commons.resourceselect.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.ArrayRes;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.common.DoAction;
import net.fenrezo.commons.resourceselect.activity.AudioPreviewActivity;
import net.fenrezo.commons.resourceselect.activity.DownloadActivity;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.video.XLVideoActivity;

public class FileIntentUtils {

    /**
     * A plain, case-sensitive suffix test against each entry of a string-array resource, stopping
     * at the first match. An empty path or an empty array gives false, and a path ending in ".RAR"
     * does not match an entry ".rar".
     */
    public static boolean checkExtension(Context ctx, String path, @ArrayRes int fileEndingRes) {
        String[] endings = ctx.getResources().getStringArray(fileEndingRes);

        if (TextUtils.isEmpty(path) || CommonUtil.isEmpty(endings)) {
            return false;
        }

        boolean check = false;
        for (String each : endings) {
            if (path.endsWith(each)) {
                check = true;
                break;
            }
        }
        return check;
    }

    public static void openFile(Context context, String url, String path, int fileType) {
        File file;
        // An empty path skips the existence check and goes straight to the download branch when a
        // URL is given.
        if (TextUtils.isEmpty(path)) {
            file = null;
        } else {
            file = new File(path);
        }
        Intent intent = null;
        if (file != null && file.exists()) {
            // Codes not listed here leave the intent null, so an existing local file of another
            // type is not opened and no message is shown.
            switch (fileType) {
                case 7:
                    intent = IntentUtil.getExcelFileIntent(file);
                    break;
                case 3:
                    intent = IntentUtil.getWordFileIntent(file);
                    break;
                case 2:
                    intent = IntentUtil.getPPTFileIntent(file);
                    break;
                case 3302:
                    intent = IntentUtil.getPdfFileIntent(file);
                    break;
                case 3303:
                    intent = IntentUtil.getTextFileIntent(file);
                    break;
                case 3305:
                    intent = IntentUtil.getRarFileIntent(file);
                    break;
                case 3301:
                    intent = IntentUtil.getApkFileIntent(file);
                    break;
            }

            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.shortShow(context, "未找到可以打开该文件类型的应用");
                }
            }
        } else if (url != null) {
            String extension = XLFileExtension.getFileExtension(url);
            DownloadActivity.show(context, url, path, extension, String.valueOf(fileType), true);
        }
    }

    /**
     * 按文件类型选择预览或打开方式
     */
    public static void showFile(Context context, String url, String path, View targetView) {
        // The local path wins over the URL, both for detecting the type and for video playback.
        String checkPath = TextUtils.isEmpty(path) ? url : path;
        String fileSrt = XLFileExtension.getFileType(checkPath);
        int fileType = ConvertUtil.toIntForServer(fileSrt);
        if (fileType == 6) {
            // On this branch the context is cast to Activity, so callers previewing images must
            // pass an Activity.
            String mPath = TextUtils.isEmpty(path) ? url : path;
            //创建一个看图用具
            XLImagePreviewActivity.start((Activity) context, targetView, mPath, null);
        } else if (fileType == 4) {
            XLVideoActivity.configPlayer(context).play(checkPath);
        } else if (fileType == 5) {
            // Audio preview gets both the URL and the path rather than the single chosen source.
            AudioPreviewActivity.show(context, url, path);
        } else if (fileType == 3) {
            openFile(context, url, path, 3);
        } else if (fileType == 2) {
            openFile(context, url, path, 2);
        } else if (fileType == 7) {
            openFile(context, url, path, 7);
        } else if (fileType == 3302) { //pdf文件
            openFile(context, url, path, 3302);
        } else {
            // Types without their own branch are matched by extension in a fixed order: rar,
            // package, then text or web text. The first match picks the code passed to openFile.
            String extension = XLFileExtension.getFileExtension(checkPath);
            if (checkExtension(context, extension, R.array.fileEndingRar)) {
                openFile(context, url, path, 3305);
            } else if (checkExtension(context, extension, R.array.fileEndingPackage)) {
                openFile(context, url, path, 3301);
            } else if (checkExtension(context, extension, R.array.fileEndingText)
                    || checkExtension(context, extension, R.array.fileEndingWebText)) {
                openFile(context, url, path, 3303);
            } else {
                //系统默认打开方式
                DoAction.openFileBySys(context, url, path);
            }
        }
    }

    public static void showFile(Context context, List<M_Resource> files, int position, View targetView) {
        // position must be a valid index into files.
        M_Resource file = files.get(position);
        String checkPath = ResourceSelectUtils.getAvailablePath(file);

        // The type comes from the resource's stored filetype together with its available path.
        String fileSrt = XLFileExtension.getFileType(file.getFiletype(), checkPath);
        int fileType = ConvertUtil.toIntForServer(fileSrt);
        switch (fileType) {
            case 6:
                List<String> xlImages = ResourceSelectUtils.getResUrlList(files);
                // Index of this file's path in the list built from all the resources. When the
                // path is absent, -1 is clamped to 0 so the preview opens at the first image.
                int current = xlImages.indexOf(checkPath);
                if (current < 0) {
                    current = 0;
                }
                List<String> xlImageSmalls = ResourceSelectUtils.getResSmallUrlList(files);
                XLImagePreviewActivity.start((Activity) context, targetView, xlImages, xlImageSmalls, current);
                break;
            default:
                // Other types go to the single-resource overload, which works the type out again
                // from the resource's URL and path instead of its available path.
                showFile(context, file, targetView);
                break;
        }
    }

    public static void showFile(Context context, M_Resource file, View targetView) {
        // A null resource is ignored.
        if (file != null) {
            showFile(context, file.getUrl(), file.getPath(), targetView);
        }
    }

}
