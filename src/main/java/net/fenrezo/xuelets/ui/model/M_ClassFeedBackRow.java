/*
 * Collects a student name and up to three feedback resources for one displayed row.
 */
package net.fenrezo.xuelets.ui.model;

import android.text.TextUtils;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;

public class M_ClassFeedBackRow {
    public String studentName;
    public ArrayList<M_Resource> feedBacks = new ArrayList<>();

    /**
     * Returns false and leaves the list unchanged when studentName is non-empty or three entries
     * are already held; the check is size > 2, so the fourth add fails.
     */
    public boolean addFeedBack(M_Resource feedBack) {
        if (!TextUtils.isEmpty(studentName)) {
            return false;
        }
        if (feedBacks.size() > 2) {
            return false;
        }
        feedBacks.add(feedBack);

        return true;
    }
}
