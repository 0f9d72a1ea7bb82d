/*
 * Describes a school class and its students. Selection is derived from each student's isSelect
 * flag: 0 of 30 selected gives CHECK_NOTHING, 12 of 30 gives CHECK_SOMETHING, 30 of 30 gives
 * CHECK_ALL, and an empty or null list gives CHECK_NOTHING. toJson exports only the id, number and
 * name.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class ClassModel implements Serializable {
    public static final int CHECK_NOTHING = -1;
    public static final int CHECK_SOMETHING = 2;
    public static final int CHECK_ALL = 3;

    public String classId;
    public int classNum;
    public String className;//高二1班
    public int grade;
    public int classType;
    public List<StudentInfoModel> studentList;

    private Integer getSelectCount() {
        if (CommonUtil.isEmpty(studentList)) {
            return 0;
        }
        int select = 0;
        for (StudentInfoModel studentInfoModel : studentList) {
            if (studentInfoModel.isSelect) {
                select++;
            }
        }
        return select;
    }

    //CHECK_NOTHING: 未选中任何人  CHECK_SOMETHING: 选中了部分人  CHECK_ALL: 全选了
    private Integer getSelectType() {
        if (CommonUtil.isEmpty(studentList)) {
            return CHECK_NOTHING;
        }

        // getSelectCount is computed again for each comparison, and each call walks the whole
        // student list.
        if (getSelectCount() > 0 && getSelectCount() < studentList.size()) {
            return CHECK_SOMETHING;
        }

        if (getSelectCount() == studentList.size()) {
            return CHECK_ALL;
        }

        return CHECK_NOTHING;
    }

    public HashMap<String, Object> toJson() {
        HashMap<String, Object> param = new HashMap<>(3);
        param.put("classId", classId);
        // The class number is sent under the key gradeNum.
        param.put("gradeNum", classNum);
        param.put("className", className);
        return param;
    }
}
