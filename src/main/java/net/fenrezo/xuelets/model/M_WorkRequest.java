/*
 * Bundles two lists (M_TinyResource and M_ClassInfo), a single M_TinyResource in tapeFile, and
 * three strings, with no logic. Each getter hands back the stored reference and each setter
 * replaces it. Lists are therefore shared with the caller rather than copied, and every field
 * stays null until set.
 */
package net.fenrezo.xuelets.model;

import net.fenrezo.xuelets.ui.model.M_TinyResource;

import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

import java.util.List;

public class M_WorkRequest {

    private List<M_TinyResource> resources;
    private List<M_ClassInfo> classInfo;
    /**
     * pubTime and workEndTime are plain strings; no date format is enforced or parsed here, so
     * whoever fills and reads them must agree on one.
     */
    private String pubTime;
    private String workEndTime;
    private String workContent;
    /**
     * Held apart from the resources list even though it has the same type; nothing here adds it to
     * that list.
     */
    private M_TinyResource tapeFile;

    public List<M_ClassInfo> getClassInfo() {
        return classInfo;
    }

    public String getPubTime() {
        return pubTime;
    }

    public List<M_TinyResource> getResources() {
        return resources;
    }

    public M_TinyResource getTapeFile() {
        return tapeFile;
    }

    public String getWorkContent() {
        return workContent;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setClassInfo(List<M_ClassInfo> classInfo) {
        this.classInfo = classInfo;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public void setResources(List<M_TinyResource> resources) {
        this.resources = resources;
    }

    public void setTapeFile(M_TinyResource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }
}
