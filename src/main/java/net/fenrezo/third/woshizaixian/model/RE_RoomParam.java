/*
 * A result holding room parameters: an app id, sign entries, student entries and teacher-side ids.
 * Its getters read the first sign entry and the first two teacher-side ids.
 */
package net.fenrezo.third.woshizaixian.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

//进入课堂，返回参数
public class RE_RoomParam extends RE_Result {

    public RoomParam wrapper;

    private static final int TYPE_SCREEN = 2;

    public static class RoomParam {
        public String appId;
        public ArrayList<Sign> signList;
        public ArrayList<roomStu> roomStuList;//学生
        public ArrayList<String> roomTchIdList;//老师
    }

    public static class Sign {

        public Integer type;

        public String sign;

        public String roomUserId;
    }

    public static class roomStu implements Serializable {
        public String roomStuId;
        public String className;//班级名

    }

    /**
     * Each getter returns an empty string when its list is null or too short.
     */
    public String getSign() {
        if (wrapper.signList != null && wrapper.signList.size() > 0) {
            return wrapper.signList.get(0).sign;
        }
        return "";
    }

    public String getRoomUserId() {
        if (wrapper.signList != null && wrapper.signList.size() > 0) {
            return wrapper.signList.get(0).roomUserId;
        }
        return "";
    }

    /**
     * Index 0 of roomTchIdList is read as the teacher id and index 1 as the screen id. With a
     * one-element list, getScreenId returns an empty string.
     */
    public String getTeacherId() {
        if (wrapper.roomTchIdList != null && wrapper.roomTchIdList.size() > 0) {
            return wrapper.roomTchIdList.get(0);
        }
        return "";
    }

    public String getScreenId() {
        if (wrapper.roomTchIdList != null && wrapper.roomTchIdList.size() > 1) {
            return wrapper.roomTchIdList.get(1);
        }
        return "";
    }

}
