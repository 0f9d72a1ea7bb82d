/*
 * Serializable teacher record that implements ISelectPersonItem by exposing userId, userName and
 * userIcon, and keeps its own selection flag.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class TeacherDTO implements Serializable, ISelectPersonItem {
    public String userId;
    public String userName;
    public String userIcon;
    public String districtId;
    public String schoolId;
    public String schoolName;
    public String subjectId;
    public String subjectName;
    public String groupId;
    public String userIconUrl;
    /**
     * Private and reached only through isSelected and setSelected, starting false; note that
     * getIcon returns userIcon, not userIconUrl.
     */
    private boolean isSelected;

    @Override
    public String getIcon() {
        return userIcon;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
