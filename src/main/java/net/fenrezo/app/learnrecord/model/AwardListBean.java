package net.fenrezo.app.learnrecord.model;

public class AwardListBean {

    /**
     * content : 内容描述内内容容
     * propId : f31
     * title : 徽章名称1
     * number : 12
     * status : 1
     * sort : 1
     * content : 内容描述内内内内容容
     * subjectId : 5
     * type : 1
     */

    // 获取道具失败的提示
    public String content;
    // 道具id
    public String propId;
    // 道具名称
    public String title;
    // 道具数量
    public int number;
    // 道具状态（0-待完成,1-待领取,2-已领取）
    public int status;
    // 道具显示顺序
    public int sort;
    // 道具icon
    public String icon;
    // 满足条件的描述
    public String contents;
    // 学科ID
    public String subjectId;
    // 道具类型（1-boss卡，2-金币卡，3-经验卡，4-时间卡）
    public int type;

    public AwardListBean() {

    }

    /**
     * Builds an award holding only a type; text fields stay null and numbers stay 0.
     */
    public AwardListBean(int pType) {
        type = pType;
    }

    /**
     * number, sort and status default to 0, and status 0 is listed above as 待完成.
     */
    public AwardListBean(String pTitle, int pType) {
        title = pTitle;
        type = pType;
    }
}
