/*
 * Chooses a file-type icon drawable from a file name or a convert code. The three-argument
 * getIcons first compares the convert code against the FileTypes constants; when none match, it
 * falls back to the two-argument form, which tests the name against extension lists from
 * string-array resources in a fixed order.
 */
package net.fenrezo.xuelets.common;

import net.fenrezo.android.common.file.FileTypes;

import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.xuelets.R;

/**
 * 文件类型图标
 */

public class Icons {
    /**
     * other and all use the same drawable. getIcons returns other for archive, flash and text
     * matches, and for names that match no list.
     */
    public static final int image = R.drawable.common_icon_jpg;
    public static final int audio = R.drawable.common_icon_mp3;
    public static final int video = R.drawable.common_icon_mp4;
    public static final int other = R.drawable.common_icon_qita;
    public static final int pdf = R.drawable.common_icon_pdf;
    public static final int word = R.drawable.common_icon_doc;
    public static final int excel = R.drawable.common_icon_xls;
    public static final int ppt = R.drawable.common_icon_ppt;
    public static final int all = R.drawable.common_icon_qita;

    public static int getIcons(Context context, String type) {
        // The first list whose ending matches wins, so if an ending appears in two arrays, the
        // earlier check decides. A null or empty type matches nothing and gives other. Each branch
        // reloads its array from resources.
        int result;
        if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_image))) {
            result = image;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_archive))) {
            // 以下几类扩展名使用“其他”图标
            result = other;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_flash))) {
            result = other;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_mp3))) {
            result = audio;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_video))) {
            result = video;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_text))) {
            result = other;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_pdf))) {
            result = pdf;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_word))) {
            result = word;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_excel))) {
            result = excel;
        } else if (checkEndsWithInStringArray(type,
                context.getResources().getStringArray(R.array.extension_ppt))) {
            result = ppt;
        } else {
            result = other;
        }

        return result;
    }

    public static int getIcons(Context context, String oConvertCode, String type) {
        // The convert code takes precedence over the name, so an image code returns the image icon
        // even for a name ending in .pdf; a null code matches no constant and falls through to the
        // name check.
        if (FileTypes.image.equals(oConvertCode)) {
            return image;
        } else if (FileTypes.audio.equals(oConvertCode)) {
            return Icons.audio;
        } else if (FileTypes.video.equals(oConvertCode)) {
            return video;
        } else if (FileTypes.ppt.equals(oConvertCode)) {
            return Icons.ppt;
        } else if (FileTypes.word.equals(oConvertCode)) {
            return Icons.word;
        } else {
            return getIcons(context, type);
        }
    }

    /**
     * Runs a case-sensitive endsWith against each entry; a null or empty name gives false without
     * reading the array.
     */
    public static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        if (!TextUtils.isEmpty(checkItsEnd)) {
            for (String aEnd : fileEndings) {
                if (checkItsEnd.endsWith(aEnd)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
