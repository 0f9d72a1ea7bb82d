/*
 * Holds a list of send types, each a name paired with a code string.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SendTypeList extends RE_Result {
    public List<Wrapper> wrapper;

    public static class Wrapper {
        public String name;
        public String code;
    }
}
