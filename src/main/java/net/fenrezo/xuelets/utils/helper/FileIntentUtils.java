/*
 * Decides how to present a file from a numeric type code, taken from the given type or worked out
 * from the path. Images, video and audio go to their preview screens. Document codes go to
 * openFile, which opens an existing local file through an intent or otherwise starts a download.
 * Codes it does not know are matched by file-name ending against string-array resources, and
 * anything left goes to the system opener. The list overload opens images as a swipeable gallery
 * of all the resources.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.ArrayRes;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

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
import net.fenrezo.xuelets.R;

public class FileIntentUtils {
    /**
     * The array is loaded before the empty checks, so searchStrList must be a valid resource even
     * for an empty name. endsWith is case-sensitive, so an ending only matches names in the same
     * case.
     */
    public static boolean checkExtension(Context context, String fileName, @ArrayRes int searchStrList) {
        String[] ending = context.getResources().getStringArray(searchStrList);

        if (TextUtils.isEmpty(fileName) || CommonUtil.isEmpty(ending)) {
            return false;
        }
        for (String word : ending) {
            if (fileName.endsWith(word)) {
                return true;
            }
        }
        return false;
    }

    public static void openFile(Context context, String urlPath, String localPath, String resName, int filetype) {
        File file;
        if (TextUtils.isEmpty(localPath)) {
            file = null;
        } else {
            file = new File(localPath);
        }
        Intent intent = null;
        // Only a local file that exists is opened directly. A null, empty or missing path starts
        // DownloadActivity, which is passed the type as a string.
        if (file != null && file.exists()) {
            switch (filetype) {
                case 3:
                    intent = IntentUtil.getWordFileIntent(file);
                    break;
                case 7:
                    intent = IntentUtil.getExcelFileIntent(file);
                    break;
                case 2:
                    intent = IntentUtil.getPPTFileIntent(file);
                    break;
                case 3302:
                    intent = IntentUtil.getPdfFileIntent(file);
                    break;
                case 3301:
                    intent = IntentUtil.getApkFileIntent(file);
                    break;
                case 3303:
                    intent = IntentUtil.getTextFileIntent(file);
                    break;
                // For any code not listed no intent is built, and for an existing file nothing is
                // started.
                default:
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
        } else {
            DownloadActivity.show(context, urlPath, localPath, resName, String.valueOf(filetype), true);//本地没有文件时先下载
        }

    }

    public static void showFile(Context context, String urlPath, String localPath, String filetype,
                                String filename, View sharedView) {
        // The local path takes precedence over the url whenever it is non-empty.
        String actualPath = TextUtils.isEmpty(localPath) ? urlPath : localPath;
        //类型为空或为"1"时按路径推断类型
        filetype = TextUtils.isEmpty(filetype) || filetype.equals("1") ? XLFileExtension.getFileType(actualPath) : filetype;
        int intFiletype = ConvertUtil.toIntForServer(filetype);
        if (intFiletype == 6) {
            //优先本地路径，其次url
            String picUrl = TextUtils.isEmpty(localPath) ? urlPath : localPath;
            // The cast needs context to be an Activity; any other Context throws
            // ClassCastException.
            XLImagePreviewActivity.start((Activity) context, sharedView, picUrl, null);
        } else if (intFiletype == 4) {
            XLVideoActivity.configPlayer(context).play(actualPath);
        } else if (intFiletype == 5) {
            AudioPreviewActivity.show(context, urlPath, localPath);
        } else if (intFiletype == 3) {
            openFile(context, urlPath, localPath, filename, 3);
        } else if (intFiletype == 2) {
            openFile(context, urlPath, localPath, filename, 2);
        } else if (intFiletype == 7) {
            openFile(context, urlPath, localPath, filename, 7);
        } else if (intFiletype == 3302) {
            openFile(context, urlPath, localPath, filename, 3302);
        } else if (checkExtension(context, filename, R.array.fileEndingPackage)) {
            openFile(context, urlPath, localPath, filename, 3301);
        } else if (checkExtension(context, filename, R.array.fileEndingText) || checkExtension(context, filename
                , R.array.fileEndingWebText)) {
            openFile(context, urlPath, localPath, filename, 3303);
        } else {
            DoAction.openFileBySys(context, urlPath, localPath);
        }
    }

    /**
     * position must be a valid index into resources. The type is resolved from both the declared
     * type and the available path.
     */
    public static void showFile(Context context, List<M_Resource> resources, int position, View view) {
        M_Resource resource = resources.get(position);
        String actualPath = ResourceSelectUtils.getAvailablePath(resource);
        String realFileType = XLFileExtension.getFileType(resource.getFiletype(), actualPath);

        int intFiletype = ConvertUtil.toIntForServer(realFileType);

        switch (intFiletype) {
            case 6:
                List<String> hugeUrlList = ResourceSelectUtils.getResUrlList(resources);

                // When this resource's path is not among the gallery urls, the preview opens at
                // the first image.
                int index = hugeUrlList.indexOf(actualPath);
                if (index < 0) {
                    index = 0;
                }

                List<String> thumbUrlList = ResourceSelectUtils.getResSmallUrlList(resources);
                XLImagePreviewActivity.start((Activity) context, view, hugeUrlList, thumbUrlList, index);
                break;
            default:
                showFile(context, resource, view);
                break;
        }
    }

    /**
     * A null resource does nothing. The file extension is passed as filename, so checkExtension
     * tests the extension string itself.
     */
    public static void showFile(Context context, M_Resource resource, final View view) {
        if (resource != null) {
            showFile(context, resource.getUrl(), resource.getPath(), resource.getFiletype(), resource
                    .getFileextension(), view);
        }
    }
}
