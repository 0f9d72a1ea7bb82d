/*
 * Callbacks for toggling the screen, requesting back, and video errors with extras.
 */
package net.fenrezo.android.media.play2.util;

import android.os.Bundle;

public interface OnHandleListener {

    void onToggleScreen();

    void onRequestBack();

    void onVideoError(int code, Bundle extra);
}
