/*
 * Maps a file-type tag string to a mipmap resource id, with one method per icon set: comment,
 * large, manage, medium, RY and small. Each method treats null as the empty string, so a null tag
 * never throws in the switch and falls to that set's default, as does any unknown tag. The sets
 * recognise different tags, so the same tag can get a specific icon in one method and the default
 * in another.
 */
package net.fenrezo.android.common.file;

import net.fenrezo.android.common.R;

public class XLFileIcon {

    public static int getCommentIcons(String typeTag) {
        // Only "6" and "4" have their own comment icons here; every other tag gets the small
        // "other" icon, not a comment-sized one.
        switch (typeTag == null ? "" : typeTag) {
            case "6":
                return R.mipmap.ic_filetype_image_comment;
            case "4":
                return R.mipmap.ic_filetype_video_comment;
            default:
                return R.mipmap.ic_filetype_other_small;
        }
    }

    /**
     * Recognises ten tags, "2" to "7" and "3302" to "3305"; anything else gets
     * ic_filetype_other_large.
     */
    public static int getLargeIcons(String typeTag) {
        switch (typeTag == null ? "" : typeTag) {
            case "6":
                return R.mipmap.ic_filetype_image_large;
            case "4":
                return R.mipmap.ic_filetype_video_large;
            case "5":
                return R.mipmap.ic_filetype_audio_large;
            case "2":
                return R.mipmap.ic_filetype_ppt_large;
            case "3":
                return R.mipmap.ic_filetype_word_large;
            case "7":
                return R.mipmap.ic_filetype_excel_large;
            case "3302":
                return R.mipmap.ic_filetype_pdf_large;
            case "3303":
                return R.mipmap.ic_filetype_txt_large;
            case "3305":
                return R.mipmap.ic_filetype_rar_large;
            case "3304":
                return R.mipmap.ic_filetype_flash_large;
            default:
                return R.mipmap.ic_filetype_other_large;
        }
    }

    /**
     * This set has no case for "6" or "4", so those tags get ic_filetype_other_manage here, while
     * the large, medium and small sets give them their own icons.
     */
    public static int getManageResourceIcons(String typeTag) {
        switch (typeTag == null ? "" : typeTag) {
            case "3":
                return R.mipmap.ic_filetype_word_manage;
            case "7":
                return R.mipmap.ic_filetype_excel_manage;
            case "2":
                return R.mipmap.ic_filetype_ppt_manage;
            case "3302":
                return R.mipmap.ic_filetype_pdf_manage;
            case "3305":
                return R.mipmap.ic_filetype_rar_manage;
            case "3304":
                return R.mipmap.ic_filetype_flash_manage;
            case "3303":
                return R.mipmap.ic_filetype_txt_manage;
            case "5":
                return R.mipmap.ic_filetype_audio_manage;
            default:
                return R.mipmap.ic_filetype_other_manage;
        }
    }

    /**
     * Takes the same ten tags as getLargeIcons and returns the medium variants.
     */
    public static int getMediumIcons(String typeTag) {
        switch (typeTag == null ? "" : typeTag) {
            case "6":
                return R.mipmap.ic_filetype_image_medium;
            case "4":
                return R.mipmap.ic_filetype_video_medium;
            case "5":
                return R.mipmap.ic_filetype_audio_medium;
            case "2":
                return R.mipmap.ic_filetype_ppt_medium;
            case "3":
                return R.mipmap.ic_filetype_word_medium;
            case "7":
                return R.mipmap.ic_filetype_excel_medium;
            case "3302":
                return R.mipmap.ic_filetype_pdf_medium;
            case "3305":
                return R.mipmap.ic_filetype_rar_medium;
            case "3304":
                return R.mipmap.ic_filetype_flash_medium;
            case "3303":
                return R.mipmap.ic_filetype_txt_medium;
            default:
                return R.mipmap.ic_filetype_other_medium;
        }
    }

    /**
     * Handles "2" to "7" plus "3302" and "3303"; "3304" and "3305" fall to the default here. Tag
     * "3303" returns ic_filetype_txt_small, the same id that getSmallIcons gives it.
     */
    public static int getRYIcons(String typeTag) {
        switch (typeTag == null ? "" : typeTag) {
            case "6":
                return R.mipmap.ic_filetype_image_ry;
            case "4":
                return R.mipmap.ic_filetype_video_ry;
            case "5":
                return R.mipmap.ic_filetype_audio_ry;
            case "2":
                return R.mipmap.ic_filetype_ppt_ry;
            case "3":
                return R.mipmap.ic_filetype_word_ry;
            case "7":
                return R.mipmap.ic_filetype_excel_ry;
            case "3302":
                return R.mipmap.ic_filetype_pdf_ry;
            case "3303":
                return R.mipmap.ic_filetype_txt_small;
            default:
                return R.mipmap.ic_filetype_other_ry;
        }
    }

    /**
     * Takes the same ten tags as getLargeIcons and returns the small variants; its default,
     * ic_filetype_other_small, is also the default of getCommentIcons.
     */
    public static int getSmallIcons(String typeTag) {
        switch (typeTag == null ? "" : typeTag) {
            case "6":
                return R.mipmap.ic_filetype_image_small;
            case "4":
                return R.mipmap.ic_filetype_video_small;
            case "5":
                return R.mipmap.ic_filetype_audio_small;
            case "2":
                return R.mipmap.ic_filetype_ppt_small;
            case "3":
                return R.mipmap.ic_filetype_word_small;
            case "7":
                return R.mipmap.ic_filetype_excel_small;
            case "3302":
                return R.mipmap.ic_filetype_pdf_small;
            case "3305":
                return R.mipmap.ic_filetype_rar_small;
            case "3304":
                return R.mipmap.ic_filetype_flash_small;
            case "3303":
                return R.mipmap.ic_filetype_txt_small;
            default:
                return R.mipmap.ic_filetype_other_small;
        }
    }
}
