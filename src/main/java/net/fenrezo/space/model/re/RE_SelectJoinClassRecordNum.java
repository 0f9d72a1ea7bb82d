/*
 * The payload is a bare int in wrapper, and it reads 0 when never set.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SelectJoinClassRecordNum extends RE_Result {
    public int wrapper;
}
