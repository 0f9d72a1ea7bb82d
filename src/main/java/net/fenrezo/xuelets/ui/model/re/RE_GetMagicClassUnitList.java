/*
 * Result holder for two values of the same type, M_StatisticsEntity, one in stuStatistics and one
 * in tchStatistics; each is set and read on its own and stays null until set.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMagicClassUnitList extends RE_Result {
    /**
     * Kept apart from tchStatistics even though both share a type; setting one never touches the
     * other.
     */
    private M_StatisticsEntity stuStatistics;
    private M_StatisticsEntity tchStatistics;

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
