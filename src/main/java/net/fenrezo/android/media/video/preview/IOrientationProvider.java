/*
 * Single query returning the current screen orientation as an int.
 */
package net.fenrezo.android.media.video.preview;

public interface IOrientationProvider {
    int getScreenOrientation();
}
