/*
 * Contract for turning a pull-to-refresh gesture on and off.
 */
package net.fenrezo.app.schoolmanage.util;

public interface IPullRefreshProvider {
    void enablePull();

    void disablePull();
}
