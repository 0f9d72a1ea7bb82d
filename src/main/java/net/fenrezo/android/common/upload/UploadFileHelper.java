/*
 * Sums the byte size of a list of resources for upload and checks whether a path's extension is in
 * the allowed image, audio, video or document set.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

public class UploadFileHelper {
    /**
     * Extension lists used by checkFileValidate; an extension is valid only if it appears in the
     * list chosen by type.
     */
    public static String[] IMAGE_VALIDATE_EXTENSION = {"jpg", "png", "jpeg", "bmp"}; // 图片
    public static String[] AUDIO_VALIDATE_EXTENSION = {"mp3", "wav", "wma"};// 音频
    public static String[] VIDEO_VALIDATE_EXTENSION = {"flv", "avi", "mpg", "mp4", "wmv", "3gp", "mov", "mpeg", "rmvb", "swf", "mkv", "rm"};// 视频
    public static String[] DOC_VALIDATE_EXTENSION = {"doc", "docx", "xls", "xlsx", "pdf", "txt", "wps", "ppt", "pptx"};//doc

    public static long getFileLists(List<M_Resource> fileList) {
        // Sizes are summed in bytes. Null entries and entries whose size cannot be found are
        // skipped, and a null or empty list gives 0.
        if (CommonUtil.isEmpty(fileList)) {
            return 0;
        }
        long totalSize = 0;
        for (int i = 0; i < fileList.size(); i++) {
            M_Resource resourceModel = fileList.get(i);
            if (resourceModel == null) {
                continue;
            }
            long fileSize = 0;
            // Size comes from the first source available: a positive local thumbnail size, then
            // the stored fileSize string, then the length of the file at the thumbnail-or-source
            // path. For example, thumb size 0 and fileSize "2048" give 2048 without touching the
            // disk.
            if (resourceModel.getLocalThumbFileSize() > 0) {
                fileSize = resourceModel.getLocalThumbFileSize();
            } else {
                if (!TextUtils.isEmpty(resourceModel.getFileSize())) {
                    // A non-empty fileSize is used as stored, with the text-to-number step left to
                    // ConvertUtil.
                    fileSize = ConvertUtil.toLong(resourceModel.getFileSize());
                } else {
                    String path = resourceModel.getLocalThumbOrSource();
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    fileSize = file.length();
                }
            }
            totalSize += fileSize;
        }
        return totalSize;
    }

    public static boolean checkDocValidate(String path) {
        // 3306 is none of 4, 5 or 6, so it falls to the default branch and selects the document
        // list.
        return checkFileValidate(3306, path);
    }

    public static boolean checkVideoValidate(String path) {
        return checkFileValidate(4, path);
    }

    public static boolean checkImageValidate(String path) {
        return checkFileValidate(6, path);
    }

    public static boolean checkAudioValidate(String path) {
        return checkFileValidate(5, path);
    }

    /**
     * 检测文件检测是否有效
     *
     * @return true 有效 false 无效
     */
    private static boolean checkFileValidate(int type, String path) {
        // An empty path, or one with no extension, is invalid before any list is consulted.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String fileExtension = XLFileExtension.getFileExtension(path);
        if (TextUtils.isEmpty(fileExtension)) {
            return false;
        }
        String[] result;

        // 4 视频，5 音频，6 图片，其它为文档
        switch (type) {
            case 5:
                result = AUDIO_VALIDATE_EXTENSION;
                break;
            case 4:
                result = VIDEO_VALIDATE_EXTENSION;
                break;
            case 6:
                result = IMAGE_VALIDATE_EXTENSION;
                break;
            default:
                result = DOC_VALIDATE_EXTENSION;
                break;
        }
        return CommonUtil.containStr(result, fileExtension);
    }
}
