/*
 * A top bar built from view_normal_top_bar with a back button, a title and a setting button,
 * exposed through getters and through setters for images, text, visibility and click listeners.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class NormalTopBar extends RelativeLayout {

    private ImageButton mBtBack;
    private ImageButton mBtSetting;
    private TextView mTvBack;
    private TextView mTvRight;
    private TextView mTvTitle;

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NormalTopBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.view_normal_top_bar, this);
        mBtBack = (ImageButton) findViewById(R.id.mBtBack);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        // The layout id is mIbtnSetting, not mBtSetting.
        mBtSetting = (ImageButton) findViewById(R.id.mIbtnSetting);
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

    public void setBackImage(int back) {
        mBtBack.setImageResource(back);
    }

    /**
     * Does nothing while mTvRight is null; GONE also frees its space in the layout.
     */
    public void setBackRightVisibility(boolean visible) {
        if (mTvRight != null) {
            mTvRight.setVisibility(visible ? VISIBLE : GONE);
        }

    }

    /**
     * Does nothing while mTvBack is null; the int is read as a string resource id.
     */
    public void setBackText(int back) {
        if (mTvBack != null) {
            mTvBack.setText(back);
        }
    }

    public void setBackText(String back) {
        if (mTvBack != null) {
            mTvBack.setText(back);
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout instead of removing it.
     */
    public void setBtBackVisibility(boolean visible) {
        mBtBack.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBtSettingVisibility(boolean visible) {
        mBtSetting.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Replaces the setting button's image; the id must name a drawable, or getDrawable throws
     * Resources.NotFoundException.
     */
    public void setCalendarImage(int calendar) {
        mBtSetting.setImageDrawable(getResources().getDrawable(calendar));
    }

    public void setOnBackListener(OnClickListener onBackListener) {
        mBtBack.setOnClickListener(onBackListener);
    }

    /**
     * The listener goes to mTvRight, so nothing is registered while it is null.
     */
    public void setOnSaveListener(OnClickListener onSaveListener) {
        if (mTvRight != null) {
            mTvRight.setOnClickListener(onSaveListener);
        }
    }

    public void setOnSettingListener(OnClickListener onSettingListener) {
        mBtSetting.setOnClickListener(onSettingListener);
    }

    public void setTitle(int title) {
        mTvTitle.setText(title);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels.
     */
    public void setTitleSize(float size) {
        mTvTitle.setTextSize(size);
    }

}
