/*
 * Defines a generic source of summary rows for a given project type.
 */
package net.fenrezo.xuelets.qualitywork.interfaces;

import java.util.List;

public interface IQualitySummeryProcessor<T> {

    List<T> getData(int projectType);
}
