/*
 * Response with a list of TraceDTO entries and a serverTime that starts at the device clock when
 * the object is constructed.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Trace extends RE_Result {

    public List<TraceDTO> wrapper;
    public long serverTime = System.currentTimeMillis();
}
