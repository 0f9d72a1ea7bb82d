/*
 * Holds one tag's progress counts as strings and returns them as ints, with 0 for missing or
 * non-numeric values; it also builds a pipe-joined request string.
 */
package net.fenrezo.ensentol.model;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.ConvertUtil;

public class M_LocateTag {

    private String tagName;
    private String spokenCount;
    private String listenCount;
    private String isFinish;

    private String doneSpokenCount;
    private String doneListenCount;

    public int getDoneListenCount() {
        // Returns 0 for null, empty or non-numeric text such as "12a". Parse errors are logged and
        // not thrown.
        if (!TextUtils.isEmpty(doneListenCount)) {
            try {
                return Integer.parseInt(doneListenCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public int getDoneSpokenCount() {
        // Parsing is left to ConvertUtil.toInt here, while the listen counts parse locally.
        return ConvertUtil.toInt(doneSpokenCount);
    }

    public int getListenCount() {
        if (!TextUtils.isEmpty(listenCount)) {
            try {
                return Integer.parseInt(listenCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public int getSpokenCount() {
        return ConvertUtil.toInt(spokenCount);
    }

    public String getTagName() {
        return tagName;
    }

    public void setDoneListenCount(String doneListenCount) {
        this.doneListenCount = doneListenCount;
    }

    public void setDoneSpokenCount(String doneSpokenCount) {
        this.doneSpokenCount = doneSpokenCount;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public void setListenCount(String listenCount) {
        this.listenCount = listenCount;
    }

    public void setSpokenCount(String spokenCount) {
        this.spokenCount = spokenCount;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isFinish() {
        // Only the exact string "1" counts as finished; null, "0" or "true" do not.
        return "1".equals(isFinish);
    }

    /**
     * Joins the three values with "|": "U1", "T2", "3,4" gives "U1|T2|3,4". A null argument
     * appears as the text "null".
     */
    public static String formatRequest(String unitCode, String pauseTag, String learnedIds) {
        return String.format("%s|%s|%s", unitCode, pauseTag, learnedIds);
    }
}
