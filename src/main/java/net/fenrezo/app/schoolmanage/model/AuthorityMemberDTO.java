/*
 * Holds one member's profile, positions, subjects and grades, and turns those lists into display
 * strings and id lists. getId, getName and getIcon expose userId, realName and icon to the MapSet
 * and selected-user adapter contracts. Organization duty text is built from the position objects,
 * while school duty text is built from the separate positionNames strings, so the two can differ
 * for the same member.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;

public class AuthorityMemberDTO implements Serializable, MapSet.MapSetModel, UserSelectedTopAdapter.UserSelectedModel {

    public String userId;
    public String orgName;
    public String phoneStatus;
    public String realName;
    public String icon;
    public String positionId;
    public String positionName;

    public ArrayList<Integer> grade;

    public ArrayList<SubjectDTO> subject;

    public ArrayList<DutyListDTO> position;

    public ArrayList<String> positionNames;

    public String mobile;

    public String date;

    public long dateStamp;

    public String subjectName;

    public String status;

    public String departId;

    public long updateTime;

    public long lastLoginTime;

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String getName() {
        return realName;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    /**
     * Returns a new list on each call with one id per position, in list order; an empty position
     * list yields an empty list, not null.
     */
    public ArrayList<String> getPositionIds() {
        ArrayList<String> list = new ArrayList<>();
        if (CommonUtil.isEmpty(position)) {
            return list;
        }

        for (DutyListDTO dto : position) {
            list.add(dto.id);
        }
        return list;
    }

    public String getPositionStr() {
        if (CommonUtil.isEmpty(position)) {
            return "";
        }
        // Each name is followed by a comma and the trailing one is removed afterwards, which works
        // because the empty case has already returned; names A and B give "A,B".
        StringBuilder positionStr = new StringBuilder();
        for (DutyListDTO mem : position) {
            positionStr.append(mem.name);
            positionStr.append(",");
        }
        positionStr.deleteCharAt(positionStr.length() - 1);
        return positionStr.toString();
    }

    public String getSubjectStr() {
        if (CommonUtil.isEmpty(subject)) {
            return "";
        }
        // Same join as the position string but with "、" as the separator, so subjects X and Y give
        // "X、Y".
        StringBuilder subjectStr = new StringBuilder();
        for (SubjectDTO mem : subject) {
            subjectStr.append(mem.subjectName);
            subjectStr.append("、");
        }
        subjectStr.deleteCharAt(subjectStr.length() - 1);
        return subjectStr.toString();
    }

    public String getOrgMemberDutyStr() {
        // No positions gives the ordinary-member label, several give the count plus "个职务" (three
        // give "3个职务"), and exactly one gives that position's name.
        return CommonUtil.isEmpty(position) ? "普通成员" : position.size() > 1 ? "" + position.size() + "个职务" : position.get(0).name;
    }

    public String getGradeStr() {
        if (CommonUtil.isEmpty(grade)) {
            return "";
        }
        StringBuilder gradeStr = new StringBuilder();
        for (int mem : grade) {
            gradeStr.append(mem);
            gradeStr.append(",");
        }
        if (gradeStr.length() > 0) {
            gradeStr.deleteCharAt(gradeStr.length() - 1);
        }
        // The suffix is added after the join, so grades 1 and 3 produce "1,3年级".
        gradeStr.append("年级");
        return gradeStr.toString();
    }

    public ArrayList<String> getSubjectIds() {
        ArrayList<String> list = new ArrayList<>();
        if (CommonUtil.isEmpty(subject)) {
            return list;
        }

        for (SubjectDTO dto : subject) {
            list.add(dto.subjectId);
        }
        return list;
    }

    public String getSchoolMemberDutyStr() {
        // Same three-way choice as getOrgMemberDutyStr, but it reads positionNames and falls back
        // to the ordinary-teacher label.
        return CommonUtil.isEmpty(positionNames) ? "普通教师" : positionNames.size() > 1 ? "" + positionNames.size() + "个职务" : positionNames.get(0);
    }
}
