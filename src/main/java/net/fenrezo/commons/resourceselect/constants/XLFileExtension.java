package net.fenrezo.commons.resourceselect.constants;

import android.text.TextUtils;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.file.XLFileIcon;

/**
 * File type codes (FileTypes) of the old layer: a code the server gave wins, unless it is empty or
 * "1" (other); then the code comes from the path's extension.
 */
public class XLFileExtension {

    public static String getFileExtension(String path) {
        return net.fenrezo.android.common.file.XLFileExtension.getFileExtension(path);
    }

    public static String getFileType(String path) {
        return net.fenrezo.android.common.file.XLFileExtension.getFileType(path);
    }

    public static String getFileType(String fileType, String path) {
        return TextUtils.isEmpty(fileType) || FileTypes.other.equals(fileType) ? getFileType(path) : fileType;
    }

    public static boolean isImage(String fileType, String path) {
        return FileTypes.image.equals(getFileType(fileType, path));
    }

    public static int getIcons(String fileType) {
        return XLFileIcon.getMediumIcons(fileType);
    }
}
