/*
 * Server response listing school activities by id and name; LiveListEntity.parse turns one into a
 * list item.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SchoolActivities extends RE_Result {


    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String id;
        public String activityName;
    }
}
