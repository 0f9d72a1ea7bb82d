/*
 * Result type carrying a list of ImageDTO in wrapper, the list form of RE_Image.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ImageList  extends RE_Result {
    public List<ImageDTO> wrapper;
}
