/*
 * Callback told that an image at a url changed from its old size.
 */
package net.fenrezo.android.ui.magictext;

public interface IImageEditListener {
    void imageSizeChanged(String url, int oldW, int oldH);
}
