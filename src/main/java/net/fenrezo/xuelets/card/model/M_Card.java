package net.fenrezo.xuelets.card.model;

import java.io.Serializable;

/**
 * Card model as sent in card lists. showDate is set on the client by RE_WrongQuestion.dealDate to
 * mark the first card of each day.
 */
public class M_Card implements Serializable, Cloneable {
    public String recto;// 正面
    public String verso;// 反面
    public CardImage rectoImage; // 正面图片
    public CardImage versoImage; // 反面图片
    public String progress;// 完成度
    public String cardId;// 卡片唯一标识
    public String bookId;// 卡片书本版本
    public String bookName;// 卡片书本名称
    public String unitName;// 卡片单元名字
    public String unitId;// 卡片单元ID
    public Long finishTime;//完成时间(毫秒)
    public String source;//卡片来源（expressionCard：表达卡，wrongQuestions：错题卡，knowledgeCard：知识卡
    public Long createTime;//创建时间(毫秒)
    public Long updateTime;//更新时间(毫秒)
    public String taskId;//任务ID

    /**
     * 判断是否显示详细日期
     */
    public boolean showDate;// 是否需要显示更详细的日期

    public static class CardImage implements Serializable {
        public String fileName; // 存储图片名称
        public String fileUrl; // 存储图片链接
        public String fileKey; // 图片存储KEY
    }
}
