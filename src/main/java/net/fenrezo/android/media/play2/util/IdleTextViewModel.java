package net.fenrezo.android.media.play2.util;

import android.view.ViewGroup;

/**
 * A text to show in a video container instead of a video (action ACTION_ACTIVITY_IDLE_TXT).
 */
public class IdleTextViewModel {

    public ViewGroup vgDisplay;
    public String notifyText;

    public IdleTextViewModel(ViewGroup vgDisplay, String notifyText) {
        this.vgDisplay = vgDisplay;
        this.notifyText = notifyText;
    }
}
