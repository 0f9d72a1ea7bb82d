/*
 * Adds to RequestCallback an onProgress hook receiving bytes done and total.
 */
package app.net.cache;

public abstract class ProgressListener extends RequestCallback {
    public abstract void onProgress(long current, long total);
}
