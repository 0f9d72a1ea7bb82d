/*
 * Callback asking for one image url to load, optionally forced, for a position.
 */
package net.fenrezo.android.ui.magictext;

public interface IPictureLoadCallBack {
    void loadSingleImg(String url, boolean mustReload, int position);
}
