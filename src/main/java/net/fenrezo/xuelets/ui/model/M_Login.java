/*
 * Carries one login record through getters and setters with no checks: each string stays null
 * until set, and auto starts false. The class is neither Serializable nor Parcelable, so it can't
 * go into an Intent extra or a Bundle as it stands. The timestamp is kept as a string, so any
 * parsing of it is left to callers.
 */
package net.fenrezo.xuelets.ui.model;

public class M_Login {

    /**
     * head : 用户头像URL
     * password  用户密码
     * timestamp 时间戳
     * userId 用户ID
     * auto  是否自动登录
     */

    private String head;
    private String password;
    private String timestamp;
    private String userId;
    private boolean auto;


    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
