package net.fenrezo.app.live.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Server response whose wrapper is a single int.
 */
public class RE_LiveCreate extends RE_Result {

    public int wrapper;

}
