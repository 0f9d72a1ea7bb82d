/*
 * Holds one user profile as mostly string fields with plain accessors, and moves it in two ways:
 * across a Parcel through writeToParcel and the CREATOR, and out as a JSONObject through toJson.
 * The Parcel constructor and writeToParcel are a matched pair: CREATOR rebuilds an instance by
 * reading values back in the order they were written. getPositionOrDutyName derives a display
 * label from two stored names instead of keeping a third field. Nothing is validated, so every
 * string keeps whatever text, empty value or null the caller gives it.
 */
package net.fenrezo.android.common.login.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User record that can be passed through a Parcel or turned into JSON, and is kept in the account
 * database (M_UserDao). isChecked travels in the Parcel but is left out of toJson and the database.
 */
public class M_User implements Parcelable {

    private String areaCode;
    private String userid;
    private String username;
    private String userhead;

    private String dutyId;
    /**
     * dutyname, positionName and relativename start as "" so a freshly built instance returns
     * empty text rather than null from their getters. The Parcel constructor and the setters can
     * still replace them with null.
     */
    private String dutyname = "";
    private String positionId;
    private String positionName = "";
    private String relativeid;
    private String relativename = "";
    private String className;
    private String status;
    private String isHaveValidChild;

    private String birthday;
    private String sex;
    private String signature;
    private String mobile;
    private String email;
    private String emailStatus;

    private String schoolId;
    private String classId;
    private String gradeNum;
    private String schoolName;
    private String areaName;
    private String limitModules;
    private String isManager;
    /**
     * isHeadMaster is the only int field, so it is 0 until set and is written with writeInt rather
     * than writeString.
     */
    private int isHeadMaster;


    /**
     * The only boolean field; it goes into the Parcel as a single byte, 1 for true and 0 for
     * false.
     */
    private boolean isChecked = false;

    /**
     * Leaves every string null except the three fields given "" defaults, with isHeadMaster at 0
     * and isChecked false.
     */
    public M_User() {

    }

    /**
     * Reads 26 strings, an int and then one byte, in exactly the order writeToParcel writes them. Adding,
     * removing or reordering a field on one side without the other corrupts every later value.
     */
    protected M_User(Parcel in) {
        areaCode = in.readString();
        userid = in.readString();
        username = in.readString();
        userhead = in.readString();
        dutyId = in.readString();
        dutyname = in.readString();
        positionId = in.readString();
        positionName = in.readString();
        relativeid = in.readString();
        relativename = in.readString();
        className = in.readString();
        status = in.readString();
        isHaveValidChild = in.readString();
        birthday = in.readString();
        sex = in.readString();
        signature = in.readString();
        mobile = in.readString();
        email = in.readString();
        emailStatus = in.readString();
        schoolId = in.readString();
        classId = in.readString();
        gradeNum = in.readString();
        schoolName = in.readString();
        areaName = in.readString();
        limitModules = in.readString();
        isManager = in.readString();
        isHeadMaster = in.readInt();
        // Any non-zero byte reads as true, so the 1 that writeToParcel writes for true comes back
        // as true.
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode);
        dest.writeString(userid);
        dest.writeString(username);
        dest.writeString(userhead);
        dest.writeString(dutyId);
        dest.writeString(dutyname);
        dest.writeString(positionId);
        dest.writeString(positionName);
        dest.writeString(relativeid);
        dest.writeString(relativename);
        dest.writeString(className);
        dest.writeString(status);
        dest.writeString(isHaveValidChild);
        dest.writeString(birthday);
        dest.writeString(sex);
        dest.writeString(signature);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(emailStatus);
        dest.writeString(schoolId);
        dest.writeString(classId);
        dest.writeString(gradeNum);
        dest.writeString(schoolName);
        dest.writeString(areaName);
        dest.writeString(limitModules);
        dest.writeString(isManager);
        dest.writeInt(isHeadMaster);
        // Written last, so it must also be the last value the Parcel constructor reads.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, an int and a byte are written, with no file descriptors.
        return 0;
    }

    /**
     * The Parcelable framework looks up this static field to rebuild M_User objects and arrays of
     * them; newArray only allocates a null-filled array of the given size.
     */
    public static final Creator<M_User> CREATOR = new Creator<M_User>() {
        @Override
        public M_User createFromParcel(Parcel in) {
            return new M_User(in);
        }

        @Override
        public M_User[] newArray(int size) {
            return new M_User[size];
        }
    };

    public String getAreaCode() {
        return areaCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getDutyId() {
        return dutyId;
    }

    /**
     * Returns the same field as getDutyname; the matching setter is setDutyname.
     */
    public String getDutyName() {
        return dutyname;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailStatus() {
        return emailStatus;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public String getIsHaveValidChild() {
        return isHaveValidChild;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPositionOrDutyName() {
        // Prefers positionName when it is non-null and non-empty, otherwise falls back to
        // dutyname. For example, positionName "" with dutyname "Teacher" gives "Teacher";
        // positionName "Head" gives "Head". If both are empty or null, the dutyname value,
        // possibly null, is returned.
        return !TextUtils.isEmpty(positionName) ? positionName : dutyname;
    }

    public String getRelativeid() {
        return relativeid;
    }

    public String getRelativename() {
        return relativename;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }


    public String getStatus() {
        return status;
    }

    public String getUserhead() {
        return userhead;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public void setDutyname(String dutyname) {
        this.dutyname = dutyname;

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailStatus(String emailStatus) {
        this.emailStatus = emailStatus;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    /**
     * Only sets the selection flag; it does not affect any other field or the JSON output.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsHaveValidChild(String isHaveValidChild) {
        this.isHaveValidChild = isHaveValidChild;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;

    }

    public void setRelativeid(String relativeid) {
        this.relativeid = relativeid;
    }

    public void setRelativename(String relativename) {
        this.relativename = relativename;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserhead(String userhead) {
        this.userhead = userhead;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Puts 26 string fields and isHeadMaster under keys spelled the same as the fields. With
     * Android's JSONObject, putting a null value removes the key, so a null string field is left
     * out of the result rather than written as JSON null.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
            object.put("username", username);
            object.put("userhead", userhead);

            object.put("birthday", birthday);
            object.put("sex", sex);

            object.put("className", className);
            object.put("dutyId", dutyId);
            object.put("dutyname", dutyname);
            object.put("positionId", positionId);
            object.put("positionName", positionName);
            object.put("relativeid", relativeid);
            object.put("relativename", relativename);
            object.put("schoolId", schoolId);
            object.put("status", status);

            object.put("signature", signature);
            object.put("mobile", mobile);

            object.put("isHaveValidChild", isHaveValidChild);

            object.put("classId", classId);
            object.put("gradeNum", gradeNum);

            object.put("areaCode", areaCode);

            object.put("email", email);
            object.put("emailStatus", emailStatus);

            object.put("schoolName", schoolName);
            object.put("areaName", areaName);
            object.put("limitModules", limitModules);
            object.put("isManager", isManager);
            // isHeadMaster goes in as a JSON number, unlike the other values, which are strings.
            object.put("isHeadMaster", isHeadMaster);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the partly filled object is still
            // returned, so callers get no error signal.
            e.printStackTrace();
        }
        return object;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getLimitModules() {
        return limitModules;
    }

    public void setLimitModules(String limitModules) {
        this.limitModules = limitModules;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    /**
     * Returns 0 when the value was never set, whether the instance came from the no-arg
     * constructor or was parceled with the default.
     */
    public int getIsHeadMaster() {
        return isHeadMaster;
    }

    public void setIsHeadMaster(int isHeadMaster) {
        this.isHeadMaster = isHeadMaster;
    }

    /**
     * The DAO's name for getDutyName.
     */
    public String getDutyname() {
        return dutyname;
    }
}
