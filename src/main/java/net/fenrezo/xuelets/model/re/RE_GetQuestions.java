/*
 * Response holder combining three independent values on top of RE_Result: a list of M_Question, a
 * list of M_SyncClassInfo and a workType string. Each has its own getter and setter, and none is
 * checked against the others.
 */
package net.fenrezo.xuelets.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.assignhomework.model.M_Question;
import net.fenrezo.xuelets.model.M_SyncClassInfo;

public class RE_GetQuestions extends RE_Result {
    private List<M_Question> questions;
    private List<M_SyncClassInfo> syncClassInfos;
    /**
     * Plain string with no parsing here; any meaning of its value is left to the code that reads
     * it.
     */
    private String workType;

    public List<M_Question> getQuestions() {
        return questions;
    }

    public List<M_SyncClassInfo> getSyncClassInfos() {
        return syncClassInfos;
    }

    public String getWorkType() {
        return workType;
    }

    public void setQuestions(List<M_Question> questions) {
        this.questions = questions;
    }

    public void setSyncClassInfos(List<M_SyncClassInfo> syncClassInfos) {
        this.syncClassInfos = syncClassInfos;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }
}
