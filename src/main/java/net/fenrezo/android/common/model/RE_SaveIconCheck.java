package net.fenrezo.android.common.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Whether the user may change the avatar at present; message says why not.
 */
public class RE_SaveIconCheck extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean {
        public int checkStatus;
        public String message;
    }
}
