/*
 * Response wrapping a list of InteractiveClassesDTO entries.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_InteractiveClasses extends RE_Result {
    public List<InteractiveClassesDTO> wrapper;
}
