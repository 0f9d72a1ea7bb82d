package net.fenrezo.android.media.webview.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of the lesson-plan jump: wrapper is the page URL to open.
 */
public class RE_DetailUrl extends RE_Result {
    public String wrapper;
}
