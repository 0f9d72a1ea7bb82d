package net.fenrezo.android.common.widget.intro;

import android.content.Context;
import android.view.View;

import androidx.annotation.j0;

/**
 * Call newInstance before initialize, because an implementation may write to the view that
 * newInstance creates.
 */
public interface IndicatorController
{

    void initialize(int totalCount);

    View newInstance(@j0 Context context);

    void selectPosition(int position);

    void setSelectedIndicatorColor(int selectedIndicatorColor);

    void setUnselectedIndicatorColor(int unSelectedIndicatorColor);
}
