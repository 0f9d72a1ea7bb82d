/*
 * Result type carrying one SmartCompetScoreBean in wrapper.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_SmartCompetReal  extends RE_Result{

    public SmartCompetScoreBean wrapper;
}
