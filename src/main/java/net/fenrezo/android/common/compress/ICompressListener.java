/*
 * Callbacks reporting a compression's start, progress, cancellation, failure and success.
 */
package net.fenrezo.android.common.compress;

public interface ICompressListener {
    void onStart();

    void onProgress(int progress);

    void onCanceled();

    void onFail();

    void onSuccess();
}
