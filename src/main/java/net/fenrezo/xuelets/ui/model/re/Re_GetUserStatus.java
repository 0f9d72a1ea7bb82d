package net.fenrezo.xuelets.ui.model.re;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

/**
 * The status of an account, looked up by its login id before a password reset.
 */
public class Re_GetUserStatus extends RE_Result {
    private Wrapper wrapper;

    public Wrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(Wrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * The account: status 4 is not yet initialised, 1 is active.
     */
    public static class Wrapper implements Serializable {
        private int status;
        private String userId;
        private String realName;
        private String mobile;
        private String email;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * Whether an account of this status can reset its password: only an active (normal) one.
     */
    public static boolean isActive(int status) {
        return status == STATUS_ACTIVE;
    }

    private static final int STATUS_ACTIVE = 1;
}
