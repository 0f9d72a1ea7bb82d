/*
 * A result whose wrapper holds rows typed as the base DTO, so only base-class members are
 * reachable without a cast.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GuidanceAskList extends RE_Result {

    public GuidanceAskListDTO wrapper;

    public static class GuidanceAskListDTO {
        public List<GuidanceAskBaseDTO> rows;

    }

}
