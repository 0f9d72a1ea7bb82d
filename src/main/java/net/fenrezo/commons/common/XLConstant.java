/*
 * Holds shared constants, here a table that pairs file extensions with MIME types.
 */
package net.fenrezo.commons.common;

/**
 * Each row of MIME_MAP_TABLE has the extension first, lower case with its leading dot, and the
 * MIME type second. A lookup that compares with equals must lower-case the extension and keep the
 * dot, because ".PDF" or "pdf" would miss the ".pdf" row. Both ".jpg" and ".jpeg" map to
 * image/jpeg.
 */
public class XLConstant {
    /**
     * File extension (with its dot, lower case) and the MIME type that opens it.
     */
    public static final String[][] MIME_MAP_TABLE = {
            {".3gp", "video/3gpp"}, {".amr", "audio/amr"}, {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"}, {".bmp", "image/bmp"}, {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"}, {".htm", "text/html"}, {".html", "text/html"}, {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"}, {".m4a", "audio/mp4a-latm"}, {".mov", "video/quicktime"}, {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"}, {".pdf", "application/pdf"}, {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"}, {".txt", "text/plain"}, {".wav", "audio/x-wav"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".zip", "application/zip"}, {"", "*/*"}
    };
}
