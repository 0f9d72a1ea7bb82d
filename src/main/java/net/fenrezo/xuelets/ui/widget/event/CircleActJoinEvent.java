/*
 * Carries a list of passed CheckBean entries, their count and a type code that is either
 * TYPE_DELETE or TYPE_TRIGGER_BY_SELF.
 */
package net.fenrezo.xuelets.ui.widget.event;

import java.util.ArrayList;

import net.fenrezo.xuelets.ui.model.circle.M_CircleRegisterDetail;

public class CircleActJoinEvent {
    /**
     * 删除学生审核失败人员
     */
    public static int TYPE_DELETE = 1;

    /**
     * 点击审核按钮，add后触发
     */
    public static int TYPE_TRIGGER_BY_SELF = 2;

    /**
     * Leaves the list null and both ints at 0, and 0 matches neither type constant.
     */
    public CircleActJoinEvent() {

    }

    public CircleActJoinEvent(ArrayList<M_CircleRegisterDetail.CheckBean> mPassPeopleList, int type, int mPassPeopleCount) {
        this.mPassPeopleList = mPassPeopleList;
        this.type = type;
        this.mPassPeopleCount = mPassPeopleCount;
    }

    public ArrayList<M_CircleRegisterDetail.CheckBean> mPassPeopleList;
    public int type;
    public int mPassPeopleCount;
}
