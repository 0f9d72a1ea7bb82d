/*
 * Response whose wrapper is a list of GetMoocsByUnitDTO entries, each holding a MOOC address and
 * name as strings.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMoocsByUnit extends RE_Result {

    public List<GetMoocsByUnitDTO> wrapper;

    public static class GetMoocsByUnitDTO {
        /**
         * moocUrl	MOOC地址
         * moocName	MOOC名称
         */
        public String moocUrl;
        public String moocName;
    }
}
