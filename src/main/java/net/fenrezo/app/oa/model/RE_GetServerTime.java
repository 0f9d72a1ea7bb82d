/*
 * Holds the server's current time and a deviation, both as longs.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetServerTime extends RE_Result {

    /**
     * wrapper : {"cunrrentTime":1503469725000,"deviation":1503469725000}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * cunrrentTime : 1503469725000
         * deviation : 1503469725000
         */

        public long cunrrentTime;
        /**
         * The sample gives the same value as cunrrentTime, so this need not be a small offset.
         */
        public long deviation;

    }
}
