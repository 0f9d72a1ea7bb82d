/*
 * Response model of plain fields for question practice: counts, durations, min and max counts,
 * knowledge point ids in one string, a suggested count, a motto and author, interval strings and a
 * vip value.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class QuestionStrengthDTO extends RE_Result {

    /**
     * pItgNum : 497231
     */
    public int pItgNum;

    public int existKnowledge;

    public int notMasteredCount;

    public long duration;

    public int cloudNum;

    public int notMasteredCountAvgClass;

    public long lastSevenDayAvgDuration;

    public int minCount;

    public int maxCount;

    public String kpIds;

    public int sugCount;


    public String motto;

    public String mottoAuthor;

    public ArrayList<String> numInterval;

    public boolean vip;
}
