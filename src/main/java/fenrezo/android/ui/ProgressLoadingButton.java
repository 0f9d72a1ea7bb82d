package fenrezo.android.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A rounded button that shows its loading text and takes no taps while a request runs.
 */
public class ProgressLoadingButton extends AppCompatTextView {
    private CharSequence mNormalText;
    private CharSequence mLoadingText = "";
    private final GradientDrawable mBackground = new GradientDrawable();
    private boolean mLoading;

    public ProgressLoadingButton(Context context) {
        this(context, null);
    }

    public ProgressLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mBackground.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        mBackground.setColor(0xFFFEA407);
        setBackground(mBackground);
        mNormalText = getText();
    }

    public void setNormalText(CharSequence text) {
        mNormalText = text;
        if (!mLoading) {
            setText(text);
        }
    }

    public void setLoadingText(CharSequence text) {
        mLoadingText = text;
    }

    public void setDefaultBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    public void setDefaultForegroundColor(int color) {
        setTextColor(color);
    }

    public void startLoading() {
        if (!mLoading) {
            mNormalText = getText();
        }
        mLoading = true;
        setEnabled(false);
        setText(mLoadingText);
    }

    public void stopLoading() {
        mLoading = false;
        setEnabled(true);
        setText(mNormalText);
    }

    public boolean isLoading() {
        return mLoading;
    }
}
