// Stand-in for me.dkzwm HorizontalMaterialFooter (not on Maven Central): a plain progress ring view.
package me.dkzwm.widget.srl.extra.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HorizontalMaterialFooter extends ProgressBar {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;

    public HorizontalMaterialFooter(Context context) {
        super(context);
    }

    public HorizontalMaterialFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalMaterialFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgressBarColors(int[] colors) {
        // Only the first colour tints the ring here, while the library's material footer cycles
        // through every colour given.
        if (colors != null && colors.length > 0) {
            setIndeterminateTintList(android.content.res.ColorStateList.valueOf(colors[0]));
        }
    }

    public int getType() {
        return TYPE_FOOTER;
    }
}
