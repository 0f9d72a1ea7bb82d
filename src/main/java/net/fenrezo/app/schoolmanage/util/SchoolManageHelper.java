/*
 * Constants and converters for the school management screens. They map role and education types to
 * icons, place school periods in fixed slots by section, and turn teacher and student DTOs into
 * row view objects with a login date or a never-logged-in label.
 */
package net.fenrezo.app.schoolmanage.util;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.ReThinkDTO;
import net.fenrezo.app.schoolmanage.model.ReThinkListModel;
import net.fenrezo.app.schoolmanage.model.SchoolDetailMemberVO;
import net.fenrezo.app.schoolmanage.model.SchoolPeriodDTO;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;

public class SchoolManageHelper {
    public static final String TYPE_HEAD_MASTER = "HEADMASTER";
    public static final String TYPE_TEACHER = "TEACHER";
    public static final String TYPE_PRINCIPAL = "PRINCIPAL";

    /**
     * These section values double as slot indices in iniSchoolPeriod.
     */
    public static final int PARAM_PRIMARY = 0;
    public static final int PARAM_JUNIOR = 1;
    public static final int PARAM_SENIOR = 2;

    public static final int TOTAL_YEAR=9;
    public static final int YEAR_6=6;
    public static final int YEAR_5=5;
    public static final int YEAR_3=3;

    public static final int TYPE_TABLE_ITEM = 0;
    public static final int TYPE_DUTY_ITEM = 1;

    public static final int TYPE_EDUCATION_MANAGE = 1;
    public static final int TYPE_EDUCATION_MEMBER = 2;
    public static final int TYPE_TEACHER_STAFF = 3;

    /**
     * Null or unrecognised role types get the generic icon.
     */
    public static int getIcon(String type) {
        int iconRes;
        if (CommonUtil.equals(type, TYPE_HEAD_MASTER)) {
            iconRes = R.mipmap.sm_icon_head_master;
        } else if (CommonUtil.equals(type, TYPE_TEACHER)) {
            iconRes = R.mipmap.sm_icon_teacher;
        } else if (CommonUtil.equals(type, TYPE_PRINCIPAL)) {
            iconRes = R.mipmap.sm_icon_principal;
        } else {
            iconRes = R.mipmap.sm_icon_other;
        }
        return iconRes;
    }

    /**
     * Member type 2 shares the generic icon with unrecognised types.
     */
    public static int getEducationIcon(int type) {
        int iconRes;
        if (type == TYPE_EDUCATION_MANAGE) {
            iconRes = R.mipmap.sm_icon_manage;
        } else if (type == TYPE_EDUCATION_MEMBER) {
            iconRes = R.mipmap.sm_icon_other;
        } else if (type == TYPE_TEACHER_STAFF) {
            iconRes = R.mipmap.sm_icon_teacher_staff;
        } else {
            iconRes = R.mipmap.sm_icon_other;
        }
        return iconRes;
    }

    /**
     * periodDTOList must already hold at least three slots, because set replaces by index and
     * throws otherwise. Sections outside 0 to 2 are ignored, and a later period for the same
     * section overwrites an earlier one.
     */
    public static void iniSchoolPeriod(ArrayList<SchoolPeriodDTO> periodDTOList, ArrayList<SchoolPeriodDTO> periodList) {
        if (CommonUtil.isEmpty(periodList)) {
            return;
        }
        for (SchoolPeriodDTO period : periodList) {
            if (period.section == PARAM_PRIMARY) {
                periodDTOList.set(PARAM_PRIMARY, period);
            } else if (period.section == PARAM_JUNIOR) {
                periodDTOList.set(PARAM_JUNIOR, period);
            } else if (period.section == PARAM_SENIOR) {
                periodDTOList.set(PARAM_SENIOR, period);
            }
        }
    }

    /**
     * A zero length gives an empty string, so the field shows blank instead of "0"; e.g. 6 gives
     * "6".
     */
    public static String getSectionLength(SchoolPeriodDTO dto) {
        if (CommonUtil.isZero(dto.length)) {
            return "";
        }
        return String.valueOf(dto.length);
    }

    /**
     * Teacher rows put the subject in the middle column and leave id unset, unlike student rows.
     */
    public static List<SchoolDetailMemberVO> toSchoolDetailVOListFromTeacher(List<AuthorityMemberDTO> list) {
        List<SchoolDetailMemberVO> membersList = new ArrayList<>();
        if (CommonUtil.isEmpty(list)) {
            return membersList;
        }
        for (AuthorityMemberDTO auth : list) {
            SchoolDetailMemberVO vo = new SchoolDetailMemberVO();
            vo.icon = auth.icon;
            vo.name = auth.realName;
            vo.desp = auth.getSchoolMemberDutyStr();
            vo.middle = auth.subjectName;
            vo.right = getDateStr(auth.dateStamp);
            membersList.add(vo);
        }
        return membersList;
    }

    /**
     * The middle column shows the parent count as text, e.g. 2 gives "2"; the row id is the
     * student's user id.
     */
    public static List<SchoolDetailMemberVO> toSchoolDetailVOListFromStudent(List<StudentInfoDTO> list) {

        List<SchoolDetailMemberVO> membersList = new ArrayList<>();
        if (CommonUtil.isEmpty(list)) {
            return membersList;
        }
        for (StudentInfoDTO auth : list) {
            SchoolDetailMemberVO vo = new SchoolDetailMemberVO();
            vo.icon = auth.getIcon();
            vo.name = auth.getRealName();
            vo.desp = auth.getClassAliasName();
            vo.middle = String.valueOf(auth.getParentAmount());
            vo.right = getDateStr(auth.getLastLoginDateStamp());
            vo.id = auth.getUserId();
            membersList.add(vo);
        }
        return membersList;
    }

    /**
     * A zero stamp means no login, giving the never-logged-in label; any other stamp is formatted
     * through DateTimeUtil.toYYYYMMdd.
     */
    private static String getDateStr(long dateStamp) {
        if (dateStamp == 0) {
            return "从未登录";
        }
        return DateTimeUtil.toYYYYMMdd(dateStamp);
    }

    /**
     * An empty item list yields a new empty list. Otherwise each item becomes one resource, in
     * order, in a list sized to the item count.
     */
    public static List<M_Resource> transLateResource(ReThinkListModel thinkModel){
        if (CommonUtil.isEmpty(thinkModel.item)) return new ArrayList<>();
        List<M_Resource> list = new ArrayList<>(thinkModel.item.size());
        for (ReThinkDTO rsItem : thinkModel.item) {
            M_Resource res = new M_Resource();
            res.setFileType(rsItem.fileType);
            res.setUrl(rsItem.fileSmallUrl);
            res.setSmallUrl(rsItem.fileSmallUrl);
            res.setUrl(rsItem.fileUrl);
            res.setFileKey(rsItem.fileKey);
            res.setFileName(rsItem.fileName);
            res.setFileExtension(rsItem.extension);
            list.add(res);
        }
        return list;
    }
}
