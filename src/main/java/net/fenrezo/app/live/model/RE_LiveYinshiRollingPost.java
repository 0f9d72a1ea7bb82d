/*
 * Server response whose wrapper is a single boolean.
 */
package net.fenrezo.app.live.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LiveYinshiRollingPost extends RE_Result {

    public boolean wrapper;

}
