/*
 * Event carrying a list of passed register check entries, a type code and a passed-people count;
 * the count is stored on its own and is not derived from the list size.
 */
package net.fenrezo.space.events;

import java.util.ArrayList;

import net.fenrezo.space.model.M_CircleRegisterDetail;

public class CircleActJoinEvent {

    public static int TYPE_DELETE = 1;
    public static int TYPE_TRIGGER_BY_SELF = 2;

    public ArrayList<M_CircleRegisterDetail.CheckBean> mPassPeopleList;

    public int type;

    public int mPassPeopleCount;

    public CircleActJoinEvent(ArrayList<M_CircleRegisterDetail.CheckBean> passPeopleList, int type, int passPeopleCount) {
        mPassPeopleList = passPeopleList;
        this.type = type;
        mPassPeopleCount = passPeopleCount;
    }

    /**
     * Leaves the list null and type and count at 0, and 0 matches neither type constant.
     */
    public CircleActJoinEvent() {

    }
}
