/*
 * Holds the parts of a work request: text content, a recorded audio entry, publish and end times
 * as text, target classes and attached resources, each behind a getter and setter.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;

public class M_WorkRequest {

    /**
     * workContent : 作业内容
     * tapeFile : {"fileUrl":"作业音频地址","time":"音频时长"}
     * pubTime : 发布时间
     * workEndTime : 作业结束时间
     * classInfo : [{"classId":"1","className":"1"}]
     * resources : [{"fileType":"0","resourceName":"单词一","resUrl":"资源地址","time":""},{"fileType":"1","resourceName":"情景对答","resUrl":"资源地址","time":""}]
     */

    private String workContent;
    /**
     * tapeFile and resources share the M_TinyResource type, so the one audio entry and each
     * resource row have the same fields.
     */
    private M_TinyResource tapeFile;
    /**
     * Times are kept as strings; this class neither parses nor orders them, so any format check
     * belongs to the caller.
     */
    private String pubTime;
    private String workEndTime;
    /**
     * Both lists are null until set, and their setters store the caller's list itself.
     */
    private List<M_ClassInfo> classInfo;
    private List<M_TinyResource> resources;

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public M_TinyResource getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_TinyResource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public List<M_ClassInfo> getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(List<M_ClassInfo> classInfo) {
        this.classInfo = classInfo;
    }

    public List<M_TinyResource> getResources() {
        return resources;
    }

    public void setResources(List<M_TinyResource> resources) {
        this.resources = resources;
    }
}
