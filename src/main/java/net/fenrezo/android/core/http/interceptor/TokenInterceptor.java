/*
 * OkHttp interceptor that reads each successful response body as RE_Result JSON and reports it to
 * an ILoginHandler. When the state equals "-1", it posts a token-expiry notice to the UI thread.
 * For every parsed result it passes the usable field to handlePermission on the interceptor's own
 * thread. The handler comes from setLoginHandler, and while none is set, responses pass through
 * with no callbacks.
 */
package net.fenrezo.android.core.http.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLHttpUtils;

public class TokenInterceptor implements Interceptor {

    /**
     * Null until setLoginHandler is called, and every callback is skipped while it is null.
     */
    private ILoginHandler mLoginHandler;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Responses for which isSuccessful() is false are returned untouched and their body is not parsed.
        if (!response.isSuccessful()) {
            return response;
        }
        RE_Result result = null;
        // The body is read even when no handler is set. A null or empty string leaves result null,
        // so neither callback fires.
        String jsonValue = XLHttpUtils.getResponseString(response.body());
        if (!TextUtils.isEmpty(jsonValue)) {
            result = JsonUtil.jsonToObject(jsonValue, RE_Result.class);
        }
        if (mLoginHandler != null && result != null) {
            // token过期时state字段为-1
            if (TOKEN_EXPIRED.equals(result.getState())) {

                // Captured before posting so the Runnable reports the message from this response.
                final String errorMsg = result.getMessage();
                // Expiry handling runs on the UI thread through XLApiManager rather than inline in
                // intercept.
                XLApiManager.ready().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoginHandler.handleTokenExpired(errorMsg);
                    }
                });
            }
        }

        if (mLoginHandler != null && result != null) {
            // Called for every parsed result, whether or not the token expired.
            mLoginHandler.handlePermission(result.getUsable());
        }

        return response;
    }

    /**
     * Replaces any earlier handler, and passing null switches the callbacks off.
     */
    public void setLoginHandler(ILoginHandler loginHandler) {
        mLoginHandler = loginHandler;
    }

    public ILoginHandler getLoginHandler() {
        return mLoginHandler;
    }

    /**
     * handlePermission is called on the thread running intercept, while handleTokenExpired is
     * posted to the UI thread.
     */
    public interface ILoginHandler {
        /**
         * @param usable 功能是否可用的详细信息
         */
        void handlePermission(String usable);

        /**
         * 处理Token过期情况
         *
         * @param msg 过期描述
         */
        void handleTokenExpired(String msg);
    }

    /**
     * Compared against the state with equals, so only the exact string "-1" triggers expiry
     * handling.
     */
    private static final String TOKEN_EXPIRED = "-1";

}
