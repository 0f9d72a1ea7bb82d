/*
 * A serializable live-class plan holding its attending students, title, status, start and end
 * times, creator, and attendance figures.
 */
package net.fenrezo.third.woshizaixian.model;

import java.io.Serializable;
import java.util.List;

//直播计划
public class M_LivePlan implements Serializable {
    public List<M_LiveStudent> studentDTOList;
    public Long id;
    public String title;
    public Integer status;
    public Long startTime;
    public Long endTime;
    public boolean showDate;//界面时间展示
    public String initiatorId;//创建者id
    public String initiatorName;//创建者名称
    public Integer attendCount;//参加人数
    public Integer attendTime;
    public Long firstAttendTime;

}
