/*
 * Result of attendance/monitorWarningList; wrapper holds the warning entries alongside the
 * isAddDevice int.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_WallWarningList extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {

        public int isAddDevice;
        public List<WallWarningDTO> warningList;
    }
}
