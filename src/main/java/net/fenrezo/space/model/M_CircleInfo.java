/*
 * Serializable circle scope holding a school id, an integer range, a list of circle ids and a
 * circle name.
 */
package net.fenrezo.space.model;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class M_CircleInfo implements Serializable {
    private String schoolId;
    private int range;
    private List<String> circleIds;
    public String circleName;

    public M_CircleInfo() {
    }

    public List<String> getCircleIds() {
        return circleIds;
    }

    public int getRange() {
        return range;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setCircleIds(List<String> circleIds) {
        this.circleIds = circleIds;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Reads schoolId, then range, then circleIds from the parcel. circleName is not read, so it
     * stays null.
     */
    protected M_CircleInfo(Parcel in) {
        schoolId = in.readString();
        range = in.readInt();
        circleIds = in.createStringArrayList();
    }

}
