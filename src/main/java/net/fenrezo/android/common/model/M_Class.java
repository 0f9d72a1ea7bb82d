/*
 * Models a school class with its id, grade, name, member count, manager flag, subjects and a UI
 * selection flag. Identity rests on classid alone: hashCode and equals both use it. Objects cross
 * process boundaries through Parcelable, where the write order and the read order must match field
 * by field. toJson exposes only the id, grade and name for request parameters.
 */
package net.fenrezo.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * Description: 班级，从班级获得教授科目
 */

public class M_Class implements Parcelable, Serializable {

    private String classid;
    private String gradeNum;
    private String classname;
    private String type;
    private int classType;// 1是走班制班级

    private String usercount;
    private String isManager;

    private boolean isChecked = false;//选中的状态
    private List<M_Subject> mySubjects;

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public M_Class() {
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getClassname() {
        return classname;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<M_Subject> getMySubjects() {
        return mySubjects;
    }

    public void setMySubjects(List<M_Subject> mySubjects) {
        this.mySubjects = mySubjects;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    // 是否是走班制
    public String getDecorateClassName() {
        // classType is turned into its decimal string for CommonUtil.isOne; when that check
        // passes, the name gets the prefix, otherwise the plain classname is returned.
        if (CommonUtil.isOne(classType + "")) {
            return "(走班制班级)" + classname;
        }
        return classname;
    }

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

    public int getUserAmount() {
        // usercount is stored as a string and converted here with ConvertUtil.toInt.
        return ConvertUtil.toInt(usercount);
    }

    public HashMap<String, Object> toJson() {
        // Only three fields are sent, and the keys use camel case ("classId", "className"), which
        // differs from the field names.
        HashMap<String, Object> map = new HashMap<>();
        map.put("classId", classid);
        map.put("gradeNum", gradeNum);
        map.put("className", classname);
        return map;
    }

    @Override
    public int hashCode() {
        // classid must be set before hashing or comparing; a null classid makes hashCode and
        // equals throw NullPointerException.
        return classid.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof lets subclasses compare equal to a plain M_Class with the same classid.
        if (!(obj instanceof M_Class)) {
            return false;
        }
        M_Class class2 = (M_Class) obj;
        return this.classid.equals(class2.classid);
    }

    public void toggle() {
        isChecked = !isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies id, name, grade, member count, selection and manager flag only; type, classType and
     * mySubjects keep their defaults of null, 0 and null.
     */
    public M_Class(M_Class classs) {
        classid = classs.getClassid();
        classname = classs.getClassname();
        gradeNum = classs.getGradeNum();
        usercount = classs.getUsercount();
        isChecked = classs.isChecked();
        isManager = classs.getIsManager();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the Parcel constructor exactly: six strings and an int, then
        // isChecked as one byte (1 or 0), then the subject list.
        parcel.writeString(classid);
        parcel.writeString(gradeNum);
        parcel.writeString(classname);
        parcel.writeString(type);
        parcel.writeInt(classType);
        parcel.writeString(usercount);
        parcel.writeString(isManager);
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeList(mySubjects);
    }

    protected M_Class(Parcel in) {
        classid = in.readString();
        gradeNum = in.readString();
        classname = in.readString();
        type = in.readString();
        classType = in.readInt();
        usercount = in.readString();
        isManager = in.readString();
        isChecked = in.readByte() != 0;
        // M_Subject's class loader lets the subjects be rebuilt, and a null list written by
        // writeList reads back as null.
        mySubjects = in.readArrayList(M_Subject.class.getClassLoader());
    }

}
