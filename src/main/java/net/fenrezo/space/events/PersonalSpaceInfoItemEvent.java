/*
 * Event describing a user action on a personal space info item: type holds an action code such as
 * ON_ITEM_CLICK or ON_APPLY_JOIN, and, depending on the constructor, it also carries a space info,
 * a title type and the view's source type. Every field has a setter, so the event can be adjusted
 * after it is built, and fields a constructor skips keep their defaults.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceInfoItemEvent {

    public static final int ON_FOUCS_STATUS_CHANGE = 1;
    public static final int ON_ITEM_CLICK = 2;
    public static final int ON_RIGHT_TITLE_CLICK = 3;
    public static final int ON_APPLY_JOIN = 4;

    private int type;

    private int titleType;

    private SpaceInfo mSpaceInfo;

    private PersonalSpaceInfoView.SpaceFromType fromType;


    /**
     * titleType stays 0 here.
     */
    public PersonalSpaceInfoItemEvent(int type, SpaceInfo spaceInfo, PersonalSpaceInfoView.SpaceFromType fromType) {
        this.type = type;
        mSpaceInfo = spaceInfo;
        this.fromType = fromType;
    }

    public PersonalSpaceInfoView.SpaceFromType getFromType() {
        return fromType;
    }

    public SpaceInfo getSpaceInfo() {
        return mSpaceInfo;
    }

    public int getTitleType() {
        return titleType;
    }

    public int getType() {
        return type;
    }

    public void setFromType(PersonalSpaceInfoView.SpaceFromType fromType) {
        this.fromType = fromType;
    }

    public void setSpaceInfo(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves the space info null.
     */
    public PersonalSpaceInfoItemEvent(int type, int titleType, PersonalSpaceInfoView.SpaceFromType fromType) {
        this.type = type;
        this.titleType = titleType;
        this.fromType = fromType;
    }

    /**
     * Leaves both the space info and fromType null, so getFromType and getSpaceInfo return null
     * for events built here.
     */
    public PersonalSpaceInfoItemEvent(int type, int titleType) {
        this.type = type;
        this.titleType = titleType;
    }
}
