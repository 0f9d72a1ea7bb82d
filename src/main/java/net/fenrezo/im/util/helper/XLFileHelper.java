/*
 * Maps a file-type code string to the drawable resource id of its icon. getIcons and getRYIcons
 * accept the same codes but return icons from two different sets, and codes they do not list fall
 * back to an "other" icon. getRYIcons has no case for "3305", so that code gives the rar icon from
 * getIcons but the fallback icon from getRYIcons.
 */
package net.fenrezo.im.util.helper;

import net.fenrezo.im.R;

public class XLFileHelper {
    /**
     * Resource ids used by getIcons; other is its fallback for unlisted codes.
     */
    public static final int other = R.mipmap.ic_unkow;
    public static final int image = R.mipmap.ic_image;
    public static final int audio = R.mipmap.ic_mp3;
    public static final int video = R.mipmap.ic_video;
    public static final int ppt = R.mipmap.ic_ppt;
    public static final int word = R.mipmap.ic_word;
    public static final int excel = R.mipmap.ic_xls;
    public static final int pdf = R.mipmap.ic_pdf;
    public static final int rar = R.mipmap.ic_rar;
    public static final int txt = R.mipmap.ic_filetype_txt;

    /**
     * A switch on a String calls hashCode first, so a null type throws NullPointerException. For
     * example, "7" returns excel and "3304" returns other.
     */
    public static int getIcons(String type) {
        int icon;
        // Codes must match exactly as strings, so "02" or " 2" falls to the default branch.
        switch (type) {
            case "2":    //ppt
                icon = ppt;
                break;
            case "3":    //word
                icon = word;
                break;
            case "7":    //excel
                icon = excel;
                break;
            case "6":    //图片
                icon = image;
                break;
            case "5":    //音频
                icon = audio;
                break;
            case "4":    //视频
                icon = video;
                break;
            case "3302":    //pdf
                icon = pdf;
                break;
            case "3303":    //txt
                icon = txt;
                break;
            case "3305":    //rar
                icon = rar;
                break;
            default:
                icon = other;
                break;
        }
        return icon;
    }


    public static int getRYIcons(String type) {
        // Starts at the fallback icon, and the empty default branch keeps it for unlisted codes; a
        // null type throws here as well.
        int icon = R.mipmap.ic_filetype_other;
        switch (type) {
            case "6":
                icon = R.mipmap.ic_filetype_image;
                break;
            case "5":
                icon = R.mipmap.ic_filetype_audio;
                break;
            case "4":
                icon = R.mipmap.ic_filetype_video;
                break;
            case "3":
                icon = R.mipmap.ic_filetype_word;
                break;
            case "2":
                icon = R.mipmap.ic_filetype_ppt;
                break;
            case "7":
                icon = R.mipmap.ic_filetype_excel;
                break;
            case "3302":
                icon = R.mipmap.ic_filetype_pdf;
                break;
            case "3303":
                icon = R.mipmap.ic_filetype_txt;
                break;
            default:
                break;
        }
        return icon;
    }
}
