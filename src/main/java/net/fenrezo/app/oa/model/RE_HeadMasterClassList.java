/*
 * Holds the classes as a list of CheckOnClassDTO entries.
 */
package net.fenrezo.app.oa.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_HeadMasterClassList extends RE_Result {

    public ArrayList<CheckOnClassDTO> wrapper;
}
