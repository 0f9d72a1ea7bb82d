package net.fenrezo.android.core.http;

/**
 * The server's reply envelope. Subclasses add the payload as their own fields, next to these at
 * the top level of the JSON object. state "1" means success, "-1" an expired token.
 */
public class RE_Result {

    public static final String STATE_SUCCESS = "1";

    private String state;
    private String message;
    private String errorCode;
    private String usable;

    public RE_Result() {
    }

    public RE_Result(String state, String message, String errorCode) {
        this.state = state;
        this.message = message;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return STATE_SUCCESS.equals(state);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }
}
