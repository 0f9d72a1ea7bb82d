package net.fenrezo.android.common.login.model;

/**
 * A row of the old login table: the account, its password and head image, whether it signs in by
 * itself, and when it last signed in (milliseconds).
 */
public class M_Login {
    private String userId;
    private String password;
    private String head;
    private boolean auto;
    private long timestamp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
