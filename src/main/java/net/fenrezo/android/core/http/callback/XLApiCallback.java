/*
 * Callback that receives the originating call together with either its response or the failure
 * that was thrown.
 */
package net.fenrezo.android.core.http.callback;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;

public interface XLApiCallback<T> {

    void onSuccess(XLCall<T> call, XLResponse<T> response);

    void onFailure(XLCall<T> call, Throwable t);
}
