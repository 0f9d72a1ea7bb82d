/*
 * Unchecked exception for network failures. It can be created empty, with a message, or wrapping a
 * cause.
 */
package net.fenrezo.android.core.http.exception;

/**
 * 如果想要自己决定网络错误toast显示的额外内容,可以直接自定义一个ApiNetworkException,在其中的异常信息(getMessage)即为额外toast信息
 */
public class ApiNetworkException extends RuntimeException {

    /**
     * Fixed so that serialised instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 2260497961898961357L;

    public ApiNetworkException() {
        super();
    }

    public ApiNetworkException(String message) {
        super(message);
    }

    public ApiNetworkException(Throwable cause) {
        super(cause);
    }
}
