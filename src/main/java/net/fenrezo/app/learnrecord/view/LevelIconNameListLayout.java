package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The four level marks (bronze, silver, gold, king) spread evenly over the progress bar's width;
 * levels above the current rank are shown masked.
 */
public class LevelIconNameListLayout extends FrameLayout {
    private static final int LEVEL_COUNT = 4;

    public LevelIconNameListLayout(Context context) {
        super(context);
    }

    public LevelIconNameListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The share of maxValue between two neighbouring marks.
     */
    public float getBaseProgressValue(float maxValue) {
        return maxValue / (LEVEL_COUNT - 1);
    }

    public void bindData(int currentRank, int width, boolean isAnim) {
        for (int level = getChildCount(); level < LEVEL_COUNT; level++) {
            addView(new LevelIconNameLayout(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        for (int level = 0; level < LEVEL_COUNT; level++) {
            LevelIconNameLayout item = (LevelIconNameLayout) getChildAt(level);
            item.bindData(level, level > currentRank, isAnim && level == currentRank);
            float center = width * level / (float) (LEVEL_COUNT - 1);
            item.setTranslationX(Math.max(0, Math.min(width - item.getLayoutWidth(), center - item.getLayoutWidth() / 2)));
        }
    }
}
