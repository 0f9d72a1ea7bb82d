/*
 * Callback through which a playing view reports its start and stop, passing itself.
 */
package net.fenrezo.android.media.audio.widget;

import android.view.View;

public interface MediaPlayCallback {
    void onStarted(View view);
    void onStopped(View view);
}
