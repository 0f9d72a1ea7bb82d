/*
 * Holds one student's profile: name, icon, class id and alias, grade, years, last login in two
 * forms and a parent count. It also serves as a MapSet.MapSetModel and the selected-users
 * adapter's model. For these, getId returns userId and getName returns realName, so the two
 * methods are aliases rather than separate fields.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;

public class StudentInfoDTO implements Serializable, MapSet.MapSetModel, UserSelectedTopAdapter.UserSelectedModel {

    private String userId;
    private String realName;
    private String icon;
    private String classId;
    private String classAliasName;
    private String gradeName;
    private int years;
    private String lastLoginDate;
    /**
     * Stored separately from lastLoginDate, and neither setter updates the other. Changing the
     * login time therefore means setting both fields to keep them consistent.
     */
    private long lastLoginDateStamp;
    /**
     * A plain int count that stays zero until setParentAmount is called.
     */
    private int parentAmount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassAliasName() {
        return classAliasName;
    }

    public void setClassAliasName(String classAliasName) {
        this.classAliasName = classAliasName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getYears() {
        return years;
    }

    public void setYears(int years) {
        this.years = years;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public long getLastLoginDateStamp() {
        return lastLoginDateStamp;
    }

    public void setLastLoginDateStamp(long lastLoginDateStamp) {
        this.lastLoginDateStamp = lastLoginDateStamp;
    }

    public int getParentAmount() {
        return parentAmount;
    }

    public void setParentAmount(int parentAmount) {
        this.parentAmount = parentAmount;
    }

    /**
     * The identity is the user id, so a student whose userId is still null has a null id.
     */
    @Override
    public String getId() {
        return userId;
    }

    /**
     * Returns realName, the same value as getRealName; there is no separate name field.
     */
    public String getName() {
        return realName;
    }
}
