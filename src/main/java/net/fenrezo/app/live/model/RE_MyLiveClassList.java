/*
 * Server response that nests the list of LiveClassDTO rows inside a wrapper object.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_MyLiveClassList extends RE_Result {


    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<LiveClassDTO> rows;
    }

}
