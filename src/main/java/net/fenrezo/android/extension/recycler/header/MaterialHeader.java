/*
 * Pull-down header for a SmartRefreshLayout. A centred spinner fades in as the header is dragged
 * and is fully shown while refreshing. On finish the spinner is hidden. If the complete animation
 * is on, the refresh succeeded and a complete text is set, a full-size text view shows that text
 * in the complete colours, and onFinish returns 800 so the layout keeps the header open that long;
 * otherwise it returns 0. Returning to the None state resets both views for the next pull.
 */
package net.fenrezo.android.extension.recycler.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Pull-down header of XLRecyclerView: a spinning progress while refreshing and, when the complete
 * animation is on and a text is set, that text on the complete colours for a moment after a refresh.
 */
public class MaterialHeader extends FrameLayout implements RefreshHeader {

    /**
     * Milliseconds the layout keeps the header open to show the complete text; onFinish returns
     * this value.
     */
    private static final int COMPLETE_DURATION = 800;

    private final ProgressBar mProgress;
    private final TextView mCompleteView;
    private boolean mNeedCompleteAnim;
    private String mCompleteText;
    /**
     * These defaults apply until setCompleteColor or one of the single setters replaces them.
     */
    @ColorInt
    private int mCompleteBgColor = 0xffffffff;
    @ColorInt
    private int mCompleteFgColor = 0xffffbb5e;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        // Converts 36 dp to pixels; for example, at density 3.0 this gives 108 px square.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        mCompleteView = new TextView(context);
        mCompleteView.setGravity(Gravity.CENTER);
        mCompleteView.setVisibility(GONE);
        // Added after the spinner, so it draws on top of it when visible.
        addView(mCompleteView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIeNeedCompleteAnim(boolean needCompleteAnim) {
        mNeedCompleteAnim = needCompleteAnim;
    }

    public void setCompleteText(String completeText) {
        mCompleteText = completeText;
    }

    public void setCompleteColor(@ColorInt int completeBgColor, @ColorInt int completeFgColor) {
        mCompleteBgColor = completeBgColor;
        mCompleteFgColor = completeFgColor;
    }

    public void setCompleteBgColor(@ColorInt int completeBgColor) {
        mCompleteBgColor = completeBgColor;
    }

    public void setCompleteFgColor(@ColorInt int completeFgColor) {
        mCompleteFgColor = completeFgColor;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The drag percent can exceed 1 past the header height, so it is clamped; for example, 0.5
        // gives a half-transparent spinner.
        mProgress.setAlpha(Math.min(1f, percent));
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Clears any complete text left from an earlier finish so that the spinner shows during
        // this refresh.
        mCompleteView.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        mProgress.setAlpha(1f);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgress.setVisibility(GONE);
        // All three conditions must hold; a null or empty text means nothing to show.
        if (mNeedCompleteAnim && success && !TextUtils.isEmpty(mCompleteText)) {
            mCompleteView.setText(mCompleteText);
            mCompleteView.setBackgroundColor(mCompleteBgColor);
            mCompleteView.setTextColor(mCompleteFgColor);
            mCompleteView.setVisibility(VISIBLE);
            return COMPLETE_DURATION;
        }
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Without this reset the complete text would stay visible and the spinner hidden on the
        // next pull.
        if (newState == RefreshState.None) {
            mCompleteView.setVisibility(GONE);
            mProgress.setVisibility(VISIBLE);
        }
    }
}
