/*
 * Contract for a page indicator: newInstance builds its view, initialize sets the page count, and
 * selectPosition marks the current page.
 */
package net.fenrezo.android.common.widget.intro;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public interface IndicatorController
{

    void initialize(int totalCount);

    View newInstance(@NonNull Context context);

    void selectPosition(int position);

    void setSelectedIndicatorColor(int selectedIndicatorColor);

    void setUnselectedIndicatorColor(int unSelectedIndicatorColor);
}
