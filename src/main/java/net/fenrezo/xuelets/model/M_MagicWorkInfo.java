/*
 * Groups a list of M_WorkInfo entries under one subject name; both values are stored and returned
 * as given, with no copying or null checks.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.xuelets.ui.model.M_WorkInfo;

import java.util.List;

public class M_MagicWorkInfo {
    private String subjectName;
    private List<M_WorkInfo> workInfos;

    public String getSubjectName() {
        return subjectName;
    }

    public List<M_WorkInfo> getWorkInfos() {
        return workInfos;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setWorkInfos(List<M_WorkInfo> workInfos) {
        this.workInfos = workInfos;
    }
}
