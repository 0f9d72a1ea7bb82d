/*
 * Event with one of three types (OPEN, FINISH or RESULT_OK), normally built through the static
 * factories. open carries a fragment-type code, a ManageParameterModel and optionally a
 * ThingFilterHelper. finish and resultOk carry only the type, leaving fragmentType at 0 and both
 * references null. AddManagersFragment posts finish after managers are saved and when its back
 * image is tapped.
 */
package net.fenrezo.app.schoolmanage.event;

import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;

public class SelectUserEvent {

    public static final int OPEN = 1;
    public static final int FINISH = 2;
    public static final int RESULT_OK = 3;

    private int type;
    private int fragmentType;
    private ManageParameterModel mDate;
    private ThingFilterHelper mThingFilterHelper;

    public SelectUserEvent(int type) {
        this.type = type;
    }

    /**
     * Leaves mThingFilterHelper null; the two-argument open uses this constructor.
     */
    public SelectUserEvent(int type, int fragmentType, ManageParameterModel mDate) {
        this.type = type;
        this.fragmentType = fragmentType;
        this.mDate = mDate;
    }

    public SelectUserEvent(int type, int fragmentType, ManageParameterModel mDate, ThingFilterHelper thingFilterHelper) {
        this.type = type;
        this.fragmentType = fragmentType;
        this.mDate = mDate;
        mThingFilterHelper = thingFilterHelper;
    }

    public int getType() {
        return type;
    }

    public int getFragmentType() {
        return fragmentType;
    }

    public ManageParameterModel getDate() {
        return mDate;
    }

    public ThingFilterHelper getThingFilterHelper() {
        return mThingFilterHelper;
    }

    /**
     * Payload fields stay mutable after posting, so any holder of the same instance sees the
     * change.
     */
    public void setDate(ManageParameterModel date) {
        this.mDate = date;
    }

    public void setThingFilterHelper(ThingFilterHelper thingFilterHelper) {
        this.mThingFilterHelper = thingFilterHelper;
    }

    public static SelectUserEvent open(int fragmentType, ManageParameterModel date, ThingFilterHelper thingFilterHelper) {
        return new SelectUserEvent(OPEN, fragmentType, date, thingFilterHelper);
    }

    public static SelectUserEvent open(int fragmentType, ManageParameterModel date) {
        return new SelectUserEvent(OPEN, fragmentType, date);
    }

    public static SelectUserEvent finish() {
        return new SelectUserEvent(FINISH);
    }

    public static SelectUserEvent resultOk() {
        return new SelectUserEvent(RESULT_OK);
    }
}
