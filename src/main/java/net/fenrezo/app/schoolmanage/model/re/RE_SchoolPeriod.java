/*
 * Carries school periods as an ArrayList of SchoolPeriodDTO under wrapper, with no logic here.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.SchoolPeriodDTO;

public class RE_SchoolPeriod extends RE_Result {


    public ArrayList<SchoolPeriodDTO> wrapper;
}
