/*
 * Response that lists areas in areaList instead of a wrapper field.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetAreaList extends RE_Result {

    public ArrayList<AreaDTO> areaList;

}
