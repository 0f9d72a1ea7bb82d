/*
 * Response holder whose nested wrapper carries openModelList, a list of strings.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

public class RE_WhetherLiveMonitorSchool {

    public WhetherLiveMonitorSchoolWrapper wrapper;

    public static class WhetherLiveMonitorSchoolWrapper {
        public List<String> openModelList;
    }
}
