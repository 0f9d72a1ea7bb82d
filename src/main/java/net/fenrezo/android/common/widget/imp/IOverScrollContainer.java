/*
 * Contract for a container to report whether it may over-scroll and whether it is refreshing.
 */
package net.fenrezo.android.common.widget.imp;

import android.view.View;

public interface IOverScrollContainer
{
    boolean canOverScroll(float pullDistance, View listHeader);

    boolean isRefreshing();
}
