/*
 * Result holder bundling three independent values: a work type string, a list of
 * M_AssignHomeWorkQuestion entries and a list of M_SyncClassInfo entries. Each is stored and
 * returned as set, and none is derived from another.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.ui.model.M_SyncClassInfo;

public class RE_GetQuestions extends RE_Result {
    /**
     * Kept as a free-form String; no check ties its value to the contents of either list.
     */
    private String workType;
    private List<M_AssignHomeWorkQuestion> questions;
    /**
     * Null until set and independent of questions; a null or empty list here says nothing about
     * the question list.
     */
    private List<M_SyncClassInfo> syncClassInfos;

    public List<M_AssignHomeWorkQuestion> getQuestions() {
        return questions;
    }

    public List<M_SyncClassInfo> getSyncClassInfos() {
        return syncClassInfos;
    }

    public String getWorkType() {
        return workType;
    }

    public void setQuestions(List<M_AssignHomeWorkQuestion> questions) {
        this.questions = questions;
    }

    public void setSyncClassInfos(List<M_SyncClassInfo> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }
}
