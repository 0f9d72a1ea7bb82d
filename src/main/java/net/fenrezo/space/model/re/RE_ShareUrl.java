/*
 * Holds an icon URL and a post URL in a Serializable wrapper whose fixed serialVersionUID keeps
 * serialized copies readable across class changes.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ShareUrl extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {

        private static final long serialVersionUID = -6601161118624515455L;
        public String iconUrl;
        public String postUrl;
    }
}
