/*
 * Server response listing live videos as LiveDTO entries.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_LiveVideo extends RE_Result {
    public List<LiveDTO> wrapper;

}
