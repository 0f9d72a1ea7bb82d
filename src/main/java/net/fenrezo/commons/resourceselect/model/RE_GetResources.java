/*
 * Result type extending RE_Result that carries a list of M_Resource; the list stays null until
 * setResources is called.
 */
package net.fenrezo.commons.resourceselect.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetResources extends RE_Result {

    private List<M_Resource> resources;

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }
}
