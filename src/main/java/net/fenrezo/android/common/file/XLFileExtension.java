/*
 * Cuts a name or URL down to its extension by dropping the query, the fragment and any
 * directories, then looks the lower-cased extension up in the lists below to get a server type
 * code. getFileType does the lookup, and the is* checks compare the code it returns.
 * isFileExtensionContain instead matches the raw extension against a list the caller passes in.
 * Every member is static.
 */
package net.fenrezo.android.common.file;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Maps a file name, path, URL or bare extension to the file type code the server uses: "2" ppt,
 * "3" word, "4" video, "5" audio, "6" image, "7" excel, "3301" apk, "3302" pdf, "3303" txt, "3304"
 * flash, "3305" archive, "1" anything else.
 */
public class XLFileExtension {
    /**
     * VIDEO is a view of this array made by Arrays.asList, so its entries decide which names
     * getFileType reports as video.
     */
    public static final String[] SUPPORT_LOCAL_VIDEO_EXTENSIONS = {"mp4", "3gp", "mpeg", "mov", "avi", "mkv", "flv", "wmv", "m4v", "rmvb"};
    public static final String[] SUPPORT_LOCAL_FILE_EXTENSIONS = {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt"};

    /**
     * Entries must stay lower case, since getFileType lower-cases the extension before it checks
     * the lists.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO = Arrays.asList(SUPPORT_LOCAL_VIDEO_EXTENSIONS);
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "wma", "flac");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx");
    private static final List<String> WORD = Arrays.asList("doc", "docx");
    private static final List<String> EXCEL = Arrays.asList("xls", "xlsx");
    private static final List<String> ARCHIVE = Arrays.asList("rar", "zip", "7z");

    /**
     * The text after the last dot of the name, without query or fragment; "" when there is none.
     * The case is kept as given.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int end = indexOfAny(name, '?', '#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        // Only the last path segment is searched, so a dot in a directory name doesn't count:
        // "dir.v2/readme" gives "".
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        // The last dot wins: "a.tar.gz" gives "gz", and "name." gives "".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Takes a path, URL or file name, or an extension alone (with or without its dot).
     */
    public static String getFileType(String pathOrExtension) {
        String extension = getFileExtension(pathOrExtension);
        // With no dot, the whole input is taken as the extension, so "MP4" gives "mp4" and then
        // the video code. A null or empty input keeps "" and falls through to the other code.
        if (TextUtils.isEmpty(extension) && !TextUtils.isEmpty(pathOrExtension)) {
            extension = pathOrExtension;
        }
        extension = extension.toLowerCase(Locale.ROOT);
        if (IMAGE.contains(extension)) {
            return FileTypes.image;
        } else if (VIDEO.contains(extension)) {
            return FileTypes.video;
        } else if (AUDIO.contains(extension)) {
            return FileTypes.audio;
        } else if (PPT.contains(extension)) {
            return FileTypes.ppt;
        } else if (WORD.contains(extension)) {
            return FileTypes.word;
        } else if (EXCEL.contains(extension)) {
            return FileTypes.excel;
        } else if ("apk".equals(extension)) {
            return "3301";
        } else if ("pdf".equals(extension)) {
            return "3302";
        } else if ("txt".equals(extension)) {
            return "3303";
        } else if ("swf".equals(extension)) {
            return "3304";
        } else if (ARCHIVE.contains(extension)) {
            return "3305";
        }
        // Reached for "" and for any extension in no list, e.g. "exe".
        return FileTypes.other;
    }

    public static boolean isImage(String path) {
        // Because this goes through getFileType, a bare extension such as "png" also counts.
        return FileTypes.image.equals(getFileType(path));
    }

    public static boolean isVideo(String path) {
        return FileTypes.video.equals(getFileType(path));
    }

    public static boolean isAudio(String path) {
        return FileTypes.audio.equals(getFileType(path));
    }

    /**
     * Office documents, pdf and text.
     */
    public static boolean isDocument(String path) {
        String type = getFileType(path);
        // The apk, flash and archive codes are left out.
        return FileTypes.ppt.equals(type) || FileTypes.word.equals(type) || FileTypes.excel.equals(type)
                || "3302".equals(type) || "3303".equals(type);
    }

    public static boolean isFileExtensionContain(String path, String[] extensions) {
        if (extensions == null) {
            return false;
        }
        // Unlike getFileType, this uses no fallback, so a bare "mp4" with no dot yields "" and
        // matches no normal entry. The comparison ignores case, so "A.MP4" matches "mp4".
        String extension = getFileExtension(path);
        for (String each : extensions) {
            if (extension.equalsIgnoreCase(each)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the earlier index of the two characters, or -1 when neither occurs: "a#b?c" gives 1.
     */
    private static int indexOfAny(String str, char a, char b) {
        int ia = str.indexOf(a);
        int ib = str.indexOf(b);
        if (ia < 0) {
            return ib;
        }
        return ib < 0 ? ia : Math.min(ia, ib);
    }
}
