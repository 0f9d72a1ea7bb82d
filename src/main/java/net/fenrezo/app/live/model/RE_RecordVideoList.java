/*
 * Server response listing recorded videos, each with a name, duration, play address, video id and
 * attendance count.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_RecordVideoList extends RE_Result {


    public List<RecordVideoListDTO> wrapper;

    public static class RecordVideoListDTO {

        public int recordAttendNumber;
        public String recordName;
        public long duration;
        public String playUrl;
        public String videoId;

    }

}
