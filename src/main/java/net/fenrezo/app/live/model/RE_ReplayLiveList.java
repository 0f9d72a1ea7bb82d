/*
 * Server response listing replay videos as LiveDTO entries.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ReplayLiveList extends RE_Result {


    public List<LiveDTO> wrapper;

}
