/*
 * Public-field payload describing a task to publish: target classes, type codes, text, commit
 * rules, audio map, unit and resources, all as given by the caller.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;

public class PublishTaskDTO {
    public List<M_Class> classes;
    public String taskType;
    public String workType;//口语作业类型
    public String englishWords;
    public String content;
    public String requireCommitTime;//单元作业提交截止日期
    public String requireCommitType;//单元作业截止状态
    public String isNoRequireCommitType;//单元作业提交方式
    /**
     * Raw Map, so key and value types are not checked at compile time.
     */
    public Map audioContent;
    public String publishTime;
    public String needArchive;
    public String unitId;
    public String panfileIds;
    public String unitName;
    public String taskItemIds;
    public List<M_Resource> resources;
}
