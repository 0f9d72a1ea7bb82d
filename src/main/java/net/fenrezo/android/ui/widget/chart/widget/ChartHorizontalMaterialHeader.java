/*
 * Subclasses the library's horizontal material footer, tints its progress bar white and reports
 * the type passed to the two-argument constructor through getType. The constructors that take
 * attributes leave that type at 0.
 */
package net.fenrezo.android.ui.widget.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import me.dkzwm.widget.srl.extra.footer.HorizontalMaterialFooter;

public class ChartHorizontalMaterialHeader extends HorizontalMaterialFooter {
    /**
     * Returned by getType; stays 0 unless the (Context, int) constructor set it.
     */
    private int mType = 0;


    public ChartHorizontalMaterialHeader(Context context, int type) {
        super(context);
        mType = type;
        // Runs after mType is assigned, so the progress colour is set the same way in every
        // constructor.
        initViews();
    }

    private void initViews() {
        setProgressBarColors(new int[]{Color.WHITE});
    }

    @Override
    public int getType() {
        return mType;
    }


    //required
    public ChartHorizontalMaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //required
    public ChartHorizontalMaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
