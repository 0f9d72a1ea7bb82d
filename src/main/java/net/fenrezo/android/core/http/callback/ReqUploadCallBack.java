/*
 * Request callback that also receives upload progress as current and total counts.
 */
package net.fenrezo.android.core.http.callback;

public interface ReqUploadCallBack<T> extends ReqCallBack<T> {

    void updateProgress(long current, long total);

}
