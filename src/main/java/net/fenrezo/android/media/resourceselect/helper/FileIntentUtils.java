/*
 * Opens a resource in a viewer picked by the numeric type that XLFileExtension.getFileType
 * reports. The viewer is an in-app image, video or audio preview, a system intent built for that
 * type, or else the system opener or a download screen. The list overload gives image resources
 * the URL of every resource so the gallery can page through them. Everything else goes through the
 * single-resource and url/path overloads, which prefer the local path over the URL. openFile
 * builds an intent only for an existing, non-empty local file and otherwise starts
 * DownloadActivity, while checkExtension sorts other types using string-array resources.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.ArrayRes;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.IntentUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.file.XLUriHelper;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.AudioPreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.activity.DownloadActivity;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;

public class FileIntentUtils {
    /**
     * Throws IndexOutOfBoundsException when position is outside res; for type 6 the context must
     * be an Activity because it is cast for the preview.
     */
    public static void showFile(Context context, List<M_Resource> res, int position, View transitionView) {
        M_Resource resource = res.get(position);

        String targetPathOrUrl = resource.getAvailablePathOrUrl();
        switch (ConvertUtil.toIntForServer(XLFileExtension.getFileType(targetPathOrUrl))) {
            case 6: { // 图片
                List<String> resUrlList = ResourceSelectUtils.getResUrlList(res);
                // Index of the tapped item within the URL list, e.g. 1 when it is the second of
                // three URLs; a miss (-1) is turned into 0 on the next line so the gallery opens
                // at the first image.
                int targetPosition = resUrlList.indexOf(targetPathOrUrl);
                targetPosition = targetPosition < 0 ? 0 : targetPosition;
                XLImagePreviewActivity.start((Activity) context,
                        transitionView,
                        resUrlList,
                        ResourceSelectUtils.getResSmallUrlList(res),
                        targetPosition);
                break;
            }
            default:
                // Any other type goes to the single-resource overload, which works the type out
                // again from getPath/getUrl rather than from getAvailablePathOrUrl.
                showFile(context, resource, transitionView);
                break;
        }
    }

    public static void showFile(Context context, M_Resource resource, View transitionView) {
        // A null resource is ignored without any feedback.
        if (resource != null) {
            showFile(context, resource.getUrl(), resource.getPath(), transitionView, resource.getDecodedFileName());
        }
    }

    public static void showFile(Context context, String url, String path, View transitionView) {
        showFile(context, url, path, transitionView, "");
    }

    public static void showFile(Context context, String url, String path, View transitionView, String fileName) {
        // With neither a URL nor a path there is nothing to open, so the call does nothing.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(path)) {
            return;
        }

        // The local path wins whenever it is non-empty, and the type code is taken from that
        // chosen string.
        String pathOrUrl = TextUtils.isEmpty(path) ? url : path;
        int fileType = ConvertUtil.toIntForServer(XLFileExtension.getFileType(pathOrUrl));

        boolean isAudio = fileType == 5;
        boolean isPDF = fileType == 3302;
        boolean isVideo = fileType == 4;
        boolean isWord = fileType == 3;
        boolean isPPT = fileType == 2;
        boolean isExcel = fileType == 7;
        boolean isImage = fileType == 6;


        // Codes 6, 4 and 5 open in-app viewers; the image branch casts context to Activity, so a
        // non-Activity context fails here.
        if (isImage) {
            String imageUrl = TextUtils.isEmpty(path) ? url : path;
            XLImagePreviewActivity.start((Activity) context, transitionView, imageUrl, null);
        } else if (isVideo) {
            XLVideoActivity.configPlayer(context)
                    .play(pathOrUrl);
        } else if (isAudio) {
            String audioPath = TextUtils.isEmpty(path) ? url : path;
            AudioPreviewActivity.show(context, fileName, audioPath, null, null);
        } else if (isWord) {
            // Document codes are passed on to openFile unchanged, and its switch uses the same
            // numbers, so a code added here needs a matching case there.
            openFile(context, url, path, 3);
        } else if (isPDF) {
            openFile(context, url, path, 3302);
        } else if (isPPT) {
            openFile(context, url, path, 2);
        } else if (isExcel) {
            openFile(context, url, path, 7);
        } else {//未知类型
            // For codes not handled above, the extension is tested against the arrays in this
            // order: text (plain or web), rar, APK, flash. The first match wins, so an extension
            // listed in two arrays takes the earlier branch.
            String fileExtension = XLFileExtension.getFileExtension(pathOrUrl);
            boolean isText =
                    checkExtension(context, fileExtension, R.array.fileEndingText)
                            || checkExtension(context, fileExtension, R.array.fileEndingWebText);
            if (isText) {
                openFile(context, url, path, 3303);
            } else if (checkExtension(context, fileExtension, R.array.fileEndingRar)) {
                openFile(context, url, path, 3305);
            } else if (checkExtension(context, fileExtension, R.array.fileEndingAPK)) {
                openFile(context, url, path, 3301);
            } else if (checkExtension(context, fileExtension, R.array.fileEndingFlash)) {
                openFile(context, url, path, 3304);
            } else {//如果是其他格式的文件，不知道怎么打开，就先下载了再说
                // Same path-first choice as openFile, and a zero-length file counts as missing.
                // Here the download starts with an empty path, unlike openFile, which passes path
                // on; if url is null and no file exists, nothing happens.
                File sourceFile;
                if (TextUtils.isEmpty(path)) {
                    sourceFile = new File(url);
                } else {
                    sourceFile = new File(path);
                }
                if (sourceFile.exists() && sourceFile.length() > 0) {

                    DoAction.openFileBySys(context, sourceFile);
                } else if (url != null) {
                    DownloadActivity.show(context, url, "", true);
                }
            }
        }
    }

    /**
     * Checks first that some app can handle ACTION_VIEW with audio/mp3, so
     * ActivityNotFoundException cannot occur; returns true only when the activity was started.
     */
    public static boolean openMusic(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);

        XLUriHelper.setDataAndType(intent, XLUriHelper.parseUri(url), "audio/mp3");
        if (DoAction.checkIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
            return true;
        }
        return false;
    }


    public static void openFile(Context context, String url, String path, int type) {
        // Code 3305 is never opened: only a toast appears, even when a local file exists.
        if (type == 3305) {
            ToastUtil.xToast("暂不支持此文件格式的预览，请至web端下载后查看");
            return;
        }

        Intent intent = null;
        File sourceFile;
        if (TextUtils.isEmpty(path)) {
            sourceFile = new File(url);
        } else {
            sourceFile = new File(path);
        }
        // Only an existing, non-empty local file is opened; otherwise the URL and path go to
        // DownloadActivity.
        if (sourceFile.exists() && sourceFile.length() > 0) {
            // A code with no case leaves intent null, so nothing is started.
            switch (type) {
                case 3303:
                    intent = IntentUtil.getTextFileIntent(sourceFile);
                    break;
                case 2:
                    intent = IntentUtil.getPPTFileIntent(sourceFile);
                    break;
                case 3:
                    intent = IntentUtil.getWordFileIntent(sourceFile);
                    break;
                case 3302:
                    intent = IntentUtil.getPdfFileIntent(sourceFile);
                    break;
                case 7:
                    intent = IntentUtil.getExcelFileIntent(sourceFile);
                    break;
                case 3304:
                    intent = IntentUtil.getFlashFileIntent(sourceFile);
                    break;
                case 3301:
                    intent = IntentUtil.getApkFileIntent(sourceFile);
                    break;
            }
            if (intent != null)
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.shortShow(context, "未找到可以打开该文件类型的应用");
                }
        } else if (url != null) {
            DownloadActivity.show(context, url, path, true);
        }
    }


    /**
     * Matching uses endsWith on the whole extension, so the entry "txt" matches "txt" and a
     * shorter entry such as "xt" would match it too. An empty extension or an empty array gives
     * false, and an unknown id makes getStringArray throw Resources.NotFoundException.
     */
    public static boolean checkExtension(Context context, String extension, @ArrayRes int FileEndingId) {
        String[] extensionValid = context.getResources().getStringArray(FileEndingId);

        if (TextUtils.isEmpty(extension) || CommonUtil.isEmpty(extensionValid)) {
            return false;
        }

        for (String aExtensionValid : extensionValid) {
            if (extension.endsWith(aExtensionValid)) {
                return true;
            }
        }

        return false;
    }

}
