/*
 * Response with two lists of class-hour numbers inside wrapper. One list holds the current user's
 * class hours and the other holds the class hours of everyone else.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassHours extends RE_Result {

    /**
     * wrapper : {"myClassHours":["班次集合"],"otherClassHours":["班次集合"]}
     */

    public Wrapper wrapper;

    public static class Wrapper {
        public List<Integer> myClassHours;
        public List<Integer> otherClassHours;
    }
}
