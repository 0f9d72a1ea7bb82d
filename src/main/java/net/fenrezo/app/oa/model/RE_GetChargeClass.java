package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetChargeClass extends RE_Result {


    /**
     * Holds the classes as a list of CheckOnClassDTO entries.
     */
    public List<CheckOnClassDTO> wrapper;
}
