/*
 * A horizontal progress bar with an arrow and a text label that move to a separate indicator
 * position. The XML constructor reads the drawables, max and progress from styleable attributes,
 * inflates the layout, and positions the indicator. The indicator is placed again on every
 * onMeasure, because the child widths and the measured width are only known after measuring. The
 * one-argument constructor reads no attributes and skips the initial updateUI, so the drawables it
 * applies are null.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

public class IndicatorProgressBar extends LinearLayout {

    ProgressBar mProgressBar;
    TextView mIndicatorText;
    ImageView mIndicatorArrow;
    private int progress;
    private int max;
    private Drawable indicatorDrawable;
    private Drawable progressDrawable;
    private int mIndicatorProgress;

    public IndicatorProgressBar(Context context) {
        super(context);
        init();
    }

    public IndicatorProgressBar(Context context, AttributeSet attrs) {
        // the three-argument constructor already inflates the layout
        this(context, attrs, 0);
    }

    /**
     * The same progress attribute seeds both the bar's progress and the indicator position, so the
     * two start out equal.
     */
    public IndicatorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorProgressBar);
        indicatorDrawable = typedArray.getDrawable(R.styleable.IndicatorProgressBar_indicator_drawable);
        progressDrawable = typedArray.getDrawable(R.styleable.IndicatorProgressBar_progress_drawable);
        mIndicatorProgress = typedArray.getInt(R.styleable.IndicatorProgressBar_progress, 0);
        max = typedArray.getInt(R.styleable.IndicatorProgressBar_max, 0);
        progress = typedArray.getInt(R.styleable.IndicatorProgressBar_progress, 0);
        typedArray.recycle();
        init();
        updateUI();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_indicator_progress_bar, this);
        mProgressBar = findViewById(R.id.progress_bar);
        mIndicatorText = findViewById(R.id.indicator_text);
        mIndicatorArrow = findViewById(R.id.indicator_arrow);

        mProgressBar.setProgressDrawable(progressDrawable);
        mIndicatorArrow.setImageDrawable(indicatorDrawable);
    }

    /**
     * The indicator x is the measured width times indicatorProgress divided by max, with
     * multiplication done first so integer division keeps precision. For example, width 600,
     * indicator 30 and max 100 give x 180. A 20px arrow is then set at 170. Each child is centered
     * on x but clamped at 0 on the left, with no clamp on the right. When max is 0, x stays 0.
     */
    private void updateUI() {
        mProgressBar.setMax(max);
        mProgressBar.setProgress(progress);
        int x = 0;
        if (mProgressBar.getMax() != 0) {
            x = getMeasuredWidth() * mIndicatorProgress / mProgressBar.getMax();
        }

        // Before layout the text width is 0, so the text is placed with its left edge at x until a
        // later pass measures it.
        int width = mIndicatorText.getWidth();
        int arrowLeft = x - mIndicatorArrow.getWidth() / 2;
        mIndicatorArrow.setX(Math.max(arrowLeft, 0));

        int textLeft = x - width / 2;

        mIndicatorText.setX(Math.max(textLeft, 0));

    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateUI();
    }

    /**
     * Only this setter repositions the indicator at once. setMax and setProgress update the bar
     * but leave the indicator where it is until the next measure.
     */
    public void setIndicatorProgress(int indicatorProgress) {
        mIndicatorProgress = indicatorProgress;
        updateUI();
    }

    /**
     * Changing the text does not reposition it, so a longer string stays centered on its old width
     * until updateUI runs again.
     */
    public void setIndicatorText(String s) {
        mIndicatorText.setText(s);
    }

    public void setMax(int max) {
        this.max = max;
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        mProgressBar.setProgress(progress);
    }
}
