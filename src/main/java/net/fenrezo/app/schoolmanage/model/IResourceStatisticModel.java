/*
 * Defines one resource statistic as a name, a count and a source name.
 */
package net.fenrezo.app.schoolmanage.model;

public interface IResourceStatisticModel {

    String getName();

    int getResourceCount();

    String getSourceName();
}
