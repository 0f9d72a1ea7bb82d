/*
 * Response listing code-name pairs; as in the sample, the code arrives as a string.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TraceSet extends RE_Result {

    /**
     * code : 10
     * name : 我的老师
     */
    public List<WrapperDTO> wrapper;


    public static class WrapperDTO {
        public String code;
        public String name;

    }
}
