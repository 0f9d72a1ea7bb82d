/*
 * Shows the button only when two separate flags are both true: one set by FabMenu through
 * setFromFabMenuVisible, the other by the ordinary hide, show and setVisibility calls. While
 * hidden it uses the last GONE or INVISIBLE value it was given, starting from GONE. setVisibility
 * and setFromFabMenuVisible both apply the combined result through updateVisibility.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.fenrezo.android.common.widget.SafeFloatingActionButton;

/**
 * 只有 FabMenu 和外部调用（hide/show/setVisibility）都可见时才显示
 * 不可见时使用最近一次设置的 INVISIBLE 或 GONE
 */
public class CustomVisibilityFab extends SafeFloatingActionButton {

    /**
     * Starts false; onFinishInflate seeds it from the inflated visibility, and a button built in
     * code stays hidden until show or setVisibility(VISIBLE) is called.
     */
    private boolean mFromFabHelperVisible;
    private boolean mFromFabMenuVisible = true;
    private int mGoneOrInvisible = View.GONE;

    public CustomVisibilityFab(Context context) {
        super(context);
    }

    public CustomVisibilityFab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVisibilityFab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls super.setVisibility so the overriding setVisibility does not rewrite the flags it
     * reads here.
     */
    private void updateVisibility() {
        if (mFromFabMenuVisible && mFromFabHelperVisible) {
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(mGoneOrInvisible);
        }
    }

    @Override
    public void hide(@Nullable OnVisibilityChangedListener listener) {
        this.mFromFabHelperVisible = false;
        super.hide(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int visibility = getVisibility();
        this.mFromFabHelperVisible = (visibility == View.VISIBLE);
        if (!this.mFromFabHelperVisible) {
            this.mGoneOrInvisible = visibility;
        }
    }

    /**
     * 由 FabMenu 调用，控制 VISIBLE, GONE, INVISIBLE 状态
     * {@link FabMenu#hideFab()}{@link FabMenu#showFab()}
     */
    public void setFromFabMenuVisible(boolean visible) {
        this.mFromFabMenuVisible = visible;
        updateVisibility();
    }

    @Override
    public void setVisibility(int visibility) {
        // For example, setVisibility(INVISIBLE) stores INVISIBLE, so a later
        // setFromFabMenuVisible(false) hides the button with INVISIBLE instead of GONE.
        this.mFromFabHelperVisible = (visibility == View.VISIBLE);
        if (!this.mFromFabHelperVisible) {
            this.mGoneOrInvisible = visibility;
        }
        updateVisibility();
    }

    @Override
    public void show(@Nullable OnVisibilityChangedListener listener) {
        this.mFromFabHelperVisible = true;
        // With the menu flag cleared, the show animation is skipped but onShown still fires. The
        // button appears once setFromFabMenuVisible(true) makes both flags true.
        if (this.mFromFabMenuVisible) {
            super.show(listener);
        } else {
            if (listener != null) {
                listener.onShown(this);
            }
        }
    }
}
