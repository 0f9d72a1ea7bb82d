// Stand-in for kk PlayerBase's BaseCover: a receiver with a view that the video view lays over the picture, higher
// levels on top.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

public abstract class BaseCover extends BaseReceiver {

    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_MEDIUM = 1 << 5;
    public static final int LEVEL_HIGH = 1 << 6;

    private final View mCoverView;

    public BaseCover(Context context) {
        super(context);
        mCoverView = onCreateCoverView(context);
        mCoverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onCoverDetachedToWindow();
            }
        });
    }

    public abstract View onCreateCoverView(Context context);

    public int getCoverLevel() {
        return levelLow(0);
    }

    /**
     * Priorities run from 0 to 31 within a level.
     */
    protected final int levelLow(int priority) {
        return LEVEL_LOW + Math.max(0, Math.min(31, priority));
    }

    protected final int levelMedium(int priority) {
        return LEVEL_MEDIUM + Math.max(0, Math.min(31, priority));
    }

    protected final int levelHigh(int priority) {
        return LEVEL_HIGH + Math.max(0, Math.min(31, priority));
    }

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedToWindow() {
    }

    public final View getView() {
        return mCoverView;
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) mCoverView.findViewById(id);
    }

    public final void setCoverVisibility(int visibility) {
        mCoverView.setVisibility(visibility);
    }
}
