/*
 * Result type carrying a single fileUrl string, which is null unless assigned.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetFileUrl extends RE_Result {

    public String fileUrl;
}
