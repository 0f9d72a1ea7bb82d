/*
 * Holds one student row of the roster that ReClassMember lists, with plain getters and setters and
 * no logic.
 */
package net.fenrezo.space.model;

public class ServerClassStudent {

    private String graduateIcon;
    private String icon;
    /**
     * The three is* flags are kept as strings rather than booleans, so each caller has to compare
     * the raw text itself.
     */
    private String isGraduate;
    private String isUpdateData;
    private String isUpdatePwd;
    /**
     * lastTime is stored as an unparsed string.
     */
    private String lastTime;
    /**
     * parentCount is the only numeric field here and defaults to 0 when never set, while
     * ReClassMember keeps its own parentCount as a string.
     */
    private int parentCount;
    private String userId;
    private String userName;

    public String getGraduateIcon() {
        return graduateIcon;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsGraduate() {
        return isGraduate;
    }

    public String getIsUpdateData() {
        return isUpdateData;
    }

    public String getIsUpdatePwd() {
        return isUpdatePwd;
    }

    public String getLastTime() {
        return lastTime;
    }

    public int getParentCount() {
        return parentCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setGraduateIcon(String graduateIcon) {
        this.graduateIcon = graduateIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsGraduate(String isGraduate) {
        this.isGraduate = isGraduate;
    }

    public void setIsUpdateData(String isUpdateData) {
        this.isUpdateData = isUpdateData;
    }

    public void setIsUpdatePwd(String isUpdatePwd) {
        this.isUpdatePwd = isUpdatePwd;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setParentCount(int parentCount) {
        this.parentCount = parentCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
