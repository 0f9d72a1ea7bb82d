/*
 * Response that carries cloud-disk resources as an ArrayList of M_Resource, on top of RE_Result.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_EducationMaterial extends RE_Result {
    public ArrayList<M_Resource> cloudDiskList;
}
