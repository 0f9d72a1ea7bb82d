/*
 * Response bundling a list of M_AssignHomeWorkQuestion, a list of M_SyncClassInfo and a work type
 * string. Each is exposed through a plain getter and setter, and every field stays null until set.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.model.M_SyncClassInfo;

public class RE_GetQuestions extends RE_Result {


    private List<M_AssignHomeWorkQuestion> questions;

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

    /**
     * Declared after their accessors; field position has no effect on access from methods.
     */
    private List<M_SyncClassInfo> syncClassInfos;
    private String workType;


}
