/*
 * Holds monthly statistics as items with an int key, a label, a color string and a count.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMonthStatistics extends RE_Result {

    /**
     * key : 1
     * item : 正常出勤
     * color : #59B4EC
     * num : 18
     */

    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public int key;
        public String item;
        /**
         * A color string such as the sample's hex value with a leading #.
         */
        public String color;
        public int num;
    }
}
