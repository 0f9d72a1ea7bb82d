/*
 * A title bar inflated from normal_top_bar, with a back button, a title and a settings button.
 * init looks up these views once, and the public setters then change their text, images,
 * visibility and click listeners. Callers that need more can also get the back and settings
 * buttons directly.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class NormalTopBar extends RelativeLayout {
    private View rootView;
    private ImageButton mBtBack;
    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageButton mBtSetting;

    public NormalTopBar(Context context) {
        this(context, null);
    }

    public NormalTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(value = 21)
    public NormalTopBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.normal_top_bar, this);

        // rl_root is the view that setBackColor paints.
        rootView = findViewById(R.id.rl_root);
        mBtBack = (ImageButton) findViewById(R.id.bt_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtSetting = (ImageButton) findViewById(R.id.bt_setting);

    }

    public TextView getBackText() {
        return mTvBack;
    }

    public ImageButton getBackView() {
        return mBtBack;
    }

    public ImageButton getSettingView() {
        return mBtSetting;
    }

    /**
     * Passes the value straight to setBackgroundColor, so it must be a colour int such as
     * 0xFF000000 and not a resource id.
     */
    public void setBackColor(int bkRes) {
        rootView.setBackgroundColor(bkRes);
    }

    /**
     * Expects a drawable resource id for the back button image.
     */
    public void setBackImage(int lookback) {
        mBtBack.setImageResource(lookback);
    }

    public void setBackRightVisibility(boolean visible) {
        if (mTvRight != null) {
            mTvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackText(int resId) {
        if (mTvBack != null) {
            mTvBack.setText(resId);
        }
    }

    public void setBackText(String text) {
        if (mTvBack != null) {
            mTvBack.setText(text);
        }
    }

    public void setBtBackVisibility(boolean visible) {
        // Uses INVISIBLE and not GONE, so the hidden button still takes up its space in the
        // layout.
        mBtBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBtSettingVisibility(boolean visible) {
        mBtSetting.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCalendarImage(int resId) {
        // Loads the drawable from resources and replaces the settings button image; resId must be
        // a drawable resource.
        mBtSetting.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setOnBackListener(OnClickListener listener) {
        // The bar sets no back action of its own; tapping back does nothing until a listener is
        // set here.
        mBtBack.setOnClickListener(listener);
    }

    public void setOnSaveListener(OnClickListener listener) {
        if (mTvRight != null) {
            mTvRight.setOnClickListener(listener);
        }
    }

    public void setOnSettingListener(OnClickListener listener) {
        mBtSetting.setOnClickListener(listener);
    }

    /**
     * Takes a string resource id; the overload below takes literal text.
     */
    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void setTitle(String text) {
        mTvTitle.setText(text);
    }

    public void setTitleSize(float size) {
        // TextView.setTextSize(float) reads the size in scaled pixels (sp), so 18 means 18sp.
        mTvTitle.setTextSize(size);
    }
}
