/*
 * Describes one class: its id, name, grade number, user count and manager flag as strings, plus a
 * checked flag for selection. It moves three ways: by Java serialization, through an Android
 * Parcel, and as a three-key JSONObject. The copy constructor duplicates all six fields, so
 * toggling the copy leaves the source untouched.
 */
package net.fenrezo.xuelets.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Class implements Parcelable, Serializable {
    private String classid;
    private String classname;
    private String gradeNum;
    private String usercount;
    private String isManager;
    private boolean isChecked = false;

    public M_Class() {
    }

    public M_Class(M_Class mc) {
        this.classid = mc.getClassid();
        this.classname = mc.getClassname();
        this.gradeNum = mc.getGradeNum();
        this.usercount = mc.getUsercount();
        this.isChecked = mc.isChecked();
        this.isManager = mc.getIsManager();
    }

    /**
     * Reads classid, classname, gradeNum, usercount, isManager and isChecked in exactly the order
     * writeToParcel writes them. Reordering either side corrupts every field that follows.
     */
    protected M_Class(Parcel in) {
        classid = in.readString();
        classname = in.readString();
        gradeNum = in.readString();
        usercount = in.readString();
        isManager = in.readString();
        isChecked = in.readByte() != 0;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public String getUsercount() {
        return usercount;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getIsManager() {
        return isManager;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }


    public void toggle() {
        isChecked = !isChecked;
    }

    /**
     * Emits only classId, gradeNum and className, leaving out usercount, isManager and isChecked.
     * A null field is dropped, because JSONObject.put with a null value removes the key, so a
     * class with no gradeNum yields just two keys.
     */
    public JSONObject toJson() {
        JSONObject testObject = new JSONObject();
        try {
            testObject.put("classId", classid);
            testObject.put("gradeNum", gradeNum);
            testObject.put("className", classname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return testObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classid);
        dest.writeString(classname);
        dest.writeString(gradeNum);
        dest.writeString(usercount);
        dest.writeString(isManager);
        // Written as a single byte, 1 or 0, because the constructor reads it back with readByte()
        // != 0.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /**
     * Android finds this field by its exact name through reflection when unparceling, so renaming
     * it or making it non-static breaks reading an M_Class from a Parcel.
     */
    public static final Creator<M_Class> CREATOR = new Creator<M_Class>() {
        @Override
        public M_Class createFromParcel(Parcel in) {
            return new M_Class(in);
        }

        @Override
        public M_Class[] newArray(int size) {
            return new M_Class[size];
        }
    };

    /**
     * Parses usercount as a decimal int and falls back to 0. "35" gives 35, while null, "", "35 "
     * or "abc" throw NumberFormatException, which is logged and leaves 0.
     */
    public int getUserAmount() {
        int userAmount = 0;
        try {
            userAmount = Integer.parseInt(usercount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return userAmount;
    }
}
