/*
 * Result with two statistics slots, one for the student view and one for the teacher view. Their
 * lesson grouping fields are filled only once M_StatisticsEntity.dealData has run.
 */
package net.fenrezo.xuelets.magicwork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMagicClassUnitList extends RE_Result {

    public M_StatisticsEntity stuStatistics;
    public M_StatisticsEntity tchStatistics;

    public M_StatisticsEntity getStuStatistics() {
        return stuStatistics;
    }

    public M_StatisticsEntity getTchStatistics() {
        return tchStatistics;
    }

    public void setStuStatistics(M_StatisticsEntity stuStatistics) {
        this.stuStatistics = stuStatistics;
    }

    public void setTchStatistics(M_StatisticsEntity tchStatistics) {
        this.tchStatistics = tchStatistics;
    }
}
