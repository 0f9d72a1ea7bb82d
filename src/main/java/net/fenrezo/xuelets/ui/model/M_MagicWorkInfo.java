/*
 * Groups work info entries under one subject name; the list is stored and returned by reference
 * and is null until set.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

public class M_MagicWorkInfo {
    private String subjectName;
    private List<M_WorkInfo> workInfos;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public List<M_WorkInfo> getWorkInfos() {
        return workInfos;
    }

    public void setWorkInfos(List<M_WorkInfo> workInfos) {
        this.workInfos = workInfos;
    }
}
