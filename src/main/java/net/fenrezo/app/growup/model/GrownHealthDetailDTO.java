/*
 * A result wrapper for one health detail view: comparison text, a standard value, other users'
 * entries, and chart points pairing a string xAxis label with a float yAxis value.
 */
package net.fenrezo.app.growup.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class GrownHealthDetailDTO extends RE_Result {

    public String compare;
    public String exponent;
    public int standard;
    public List<OtherUserBean> otherUser;
    public List<DataBean> data;

    public static class OtherUserBean {

        public String name;
        public String icon;
        public String capacity;
    }

    public static class DataBean {

        public String xAxis;
        public float yAxis;

    }
}
