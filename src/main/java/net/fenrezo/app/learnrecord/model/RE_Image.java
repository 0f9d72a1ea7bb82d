/*
 * Result type carrying one ImageDTO in wrapper; RE_ImageList carries a list of them.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Image extends RE_Result {
    public ImageDTO wrapper;
}
