/*
 * Title row for a class score list with a time range and class name.
 */
package net.fenrezo.xuelets.ui.model;

public class TitleLearnScoreVO extends LearnScoreVO {
    //    开始时间
    public long beginTime;
    //    结束时间
    public long endTime;
    //    是否显示日期
    public boolean showDate;
    //    智慧班名称
    public String className;

    /**
     * Only constructor, so every instance gets type TYPE_TITLE (1); showDate stays false until
     * set.
     */
    public TitleLearnScoreVO(long beginTime, long endTime, String className) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.className = className;
        type = TYPE_TITLE;
    }
}
