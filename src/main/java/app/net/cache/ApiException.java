/*
 * Wraps a failure as an unchecked exception with a numeric code and a message. It can be built
 * from a thrown exception (code ERROR_NETWORK), from a ResponseWrapper (HTTP status and reason
 * copied), or from explicit values.
 */
package app.net.cache;

public class ApiException extends RuntimeException {

    public final static int ERROR_UNKNOWN = -1;
    public final static int ERROR_NETWORK = -4;

    protected int code;
    protected String message;
    protected ResponseWrapper response;
    protected Exception cause;

    /**
     * Nothing is passed to the RuntimeException constructor. Callers therefore get the wrapped
     * exception from getException and the text from the overridden getMessage.
     */
    public ApiException(Exception e) {
        code = ERROR_NETWORK;
        message = e.getMessage();
        this.cause = e;
        this.response = null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return cause;
    }

    public ResponseWrapper getResponse() {
        return response;
    }

    public ApiException(ResponseWrapper response) {
        code = response.getCode();
        message = response.getMessage();
        this.response = response;
        this.cause = null;
    }

    public ApiException(int code, String message) {
        this.code = code;
        this.message = message;
        this.cause = null;
        this.response = null;
    }

}
