/*
 * Chooses a small drawable icon for a file, either from a type code given as a string or from the
 * suffix of its name or URL. getIcons(context, type, name) handles five type codes directly and
 * hands anything else to getIcons(context, name). That method tests the name against ten string
 * arrays from resources, in a fixed order, through checkEndsWithInStringArray. The int constants
 * are the same drawable ids the methods return.
 */
package net.fenrezo.xuelets.common;

import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.xuelets.R;

public class SmallIcons {
    public static final int txt = R.drawable.ic_txt;
    public static final int pdf = R.drawable.ic_pdf;
    public static final int audio = R.drawable.ic_audio;
    public static final int excel = R.drawable.ic_excel;
    public static final int ppt = R.drawable.ic_ppt;
    public static final int image = R.drawable.ic_image;
    public static final int video = R.drawable.ic_video;
    public static final int word = R.drawable.ic_word;
    public static final int other = R.drawable.ic_other;
    /**
     * all and other point to the same drawable, ic_other.
     */
    public static final int all = R.drawable.ic_other;

    /**
     * Returns true at the first suffix the text ends with, and null or empty text returns false
     * before the array is read. The match uses String.endsWith, so it is case-sensitive: "A.PDF"
     * does not end with ".pdf".
     */
    public static boolean checkEndsWithInStringArray(String checkItsEnd,
                                                      String[] fileFormats) {
        if (!TextUtils.isEmpty(checkItsEnd)) {
            for (String aEnd : fileFormats) {
                if (checkItsEnd.endsWith(aEnd)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据文件名的后缀选择图标
     */
    public static int getIcons(Context context, String fileutl) {
        int imageResource;
        // The order of these tests settles overlaps: the first array holding a matching suffix
        // wins, so a suffix listed in both fileEndingImage and a later array yields ic_image. Each
        // branch loads its array from resources again on every call.
        if (checkEndsWithInStringArray(fileutl,
                context.getResources().getStringArray(R.array.fileEndingImage))) {
            imageResource = R.drawable.ic_image;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingWebText))) {
            // Web text, Android endings and no match at all each give ic_other.
            imageResource = R.drawable.ic_other;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingAndroid))) {
            imageResource = R.drawable.ic_other;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingAudio))) {
            imageResource = R.drawable.ic_audio;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingVideo))) {
            imageResource = R.drawable.ic_video;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingText))) {
            imageResource = R.drawable.ic_txt;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingPdf))) {
            imageResource = R.drawable.ic_pdf;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingWord))) {
            imageResource = R.drawable.ic_word;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingExcel))) {
            imageResource = R.drawable.ic_excel;
        } else if (checkEndsWithInStringArray(fileutl, context
                .getResources().getStringArray(R.array.fileEndingPpt))) {
            imageResource = R.drawable.ic_ppt;
        } else {
            imageResource = R.drawable.ic_other;
        }
        return imageResource;

    }

    public static int getIcons(Context context, String type, String name) {
        int imageResource;
        // Only "6", "5", "4", "2" and "3" pick an icon from the type; any other value, null
        // included, falls through to the name. So type "3" gives word for any name, while type "1"
        // with a name ending in an entry of fileEndingPpt gives ppt.
        if ("6".equals(type)) {
            imageResource = image;
        } else if ("5".equals(type)) {
            imageResource = audio;
        } else if ("4".equals(type)) {
            imageResource = video;
        } else if ("2".equals(type)) {
            imageResource = ppt;
        } else if ("3".equals(type)) {
            imageResource = word;
        } else {
            imageResource = getIcons(context, name);
        }
        return imageResource;
    }


}
