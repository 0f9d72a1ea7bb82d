package net.fenrezo.xuelets.magicwork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMoocsByUnit extends RE_Result {

    /**
     * wrapper : [{"moocName":"Unit 2 There is a big bed.(第5课时)","moocUrl":"http://xxxxxxxxxxx"}]
     */
    public List<GetMoocsByUnitDTO> wrapper;

    /**
     * Each entry pairs a display name with its moocUrl. The wrapper list may be null.
     */
    public static class GetMoocsByUnitDTO {
        /**
         * moocName : Unit 2 There is a big bed.(第5课时)
         * moocUrl : http://xxxxxxxxxxx
         */

        public String moocName;
        public String moocUrl;
    }
}
