/*
 * A vertical LinearLayout that only inflates view_guidance_see_top into itself; each of the three
 * constructors runs the same setup.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.fenrezo.app.space.R;

public class GuidanceSeeTopView extends LinearLayout {


    public GuidanceSeeTopView(Context context) {
        super(context);
        initViews(context);
    }

    public GuidanceSeeTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GuidanceSeeTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        // The inflated children are attached directly to this view and stacked vertically.
        LayoutInflater.from(context).inflate(R.layout.view_guidance_see_top, this);
    }
}
