/*
 * Response base that lets different resource statistics be read the same way: a list of
 * IResourceStatisticModel rows plus one total count.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.IResourceStatisticModel;

public abstract class BaseResourceStatisticsModel<T extends IResourceStatisticModel> extends RE_Result {

    public abstract List<T> getDataList();

    public abstract int getResourceCount();

}
