/*
 * Closable call contract: request takes a ReqCallBack<T> and yields an XLWsCall.
 */
package net.fenrezo.android.core.http;

import net.fenrezo.android.core.http.callback.ReqCallBack;

public interface XLWsCall<T> {

    XLWsCall<T> request(final ReqCallBack<T> _callback);

    boolean isClosed();

    void close();
}
