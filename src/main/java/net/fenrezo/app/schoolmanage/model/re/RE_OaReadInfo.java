/*
 * Splits organizations into unread and read lists of EduOrgListDTO under wrapper; either list is
 * null when absent.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.EduOrgListDTO;

public class RE_OaReadInfo extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<EduOrgListDTO> unread;
        public List<EduOrgListDTO> read;
    }
}
