/*
 * API callback extended with progress reports and a flag that marks completion.
 */
package net.fenrezo.android.core.http.callback;

public interface XLApiProgressCallback<T> extends XLApiCallback<T> {

    void onProgress(long progress, long total, boolean done);

}
