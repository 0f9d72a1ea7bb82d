package net.fenrezo.android.media.video.preview;

/**
 * Supplies the current screen orientation as a plain int.
 */
public abstract interface IOrientationProvider {
    public abstract int getScreenOrientation();
}
