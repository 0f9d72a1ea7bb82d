/*
 * A reusable top bar. The attribute-set constructor inflates the normal_top_bar layout into this
 * RelativeLayout and binds the back button, the title and the setting button. Callers then use
 * thin setters to toggle visibility, set text and icons, and attach click listeners. The
 * right-hand text and back text fields are only touched behind null checks, so their methods do
 * nothing while those fields are null.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class NormalTopBar extends RelativeLayout {

    private ImageButton mBtBack;
    private TextView mTvRight;
    private TextView mTvBack;

    private TextView mTvTitle;

    private ImageButton mBtSetting;

    /**
     * This constructor inflates nothing, so every field stays null and any setter that touches
     * mBtBack, mTvTitle or mBtSetting would throw a NullPointerException.
     */
    public NormalTopBar(Context context) {
        super(context);
    }

    public NormalTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.normal_top_bar, this);
        mBtBack = (ImageButton) findViewById(R.id.bt_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtSetting = (ImageButton) findViewById(R.id.bt_setting);
    }

    public void setBtBackVisibility(boolean visibility) {
        // INVISIBLE hides the button but keeps its space in the layout, unlike the GONE used for
        // the right-hand text, which releases it.
        mBtBack.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setBackRightVisibility(boolean visibility) {
        if (mTvRight != null) {
            mTvRight.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setBtSettingVisibility(boolean visibility) {
        mBtSetting.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setCalendarImage(int id) {
        // Replaces the setting button's icon with the drawable behind the given resource id.
        mBtSetting.setImageDrawable(getResources().getDrawable(id));
    }


    public void setOnBackListener(OnClickListener listener) {
        mBtBack.setOnClickListener(listener);
    }

    public void setOnSettingListener(OnClickListener listener) {
        mBtSetting.setOnClickListener(listener);
    }

    public void setOnSaveListener(OnClickListener listener) {
        if (mTvRight != null) {
            mTvRight.setOnClickListener(listener);
        }
    }


    public void setTitle(String title) {
        mTvTitle.setText(title);
    }


    /**
     * titleId is resolved as a string resource, not shown as a number.
     */
    public void setTitle(int titleId) {
        mTvTitle.setText(titleId);
    }

    public void setTitleSize(float size) {
        mTvTitle.setTextSize(size);
    }

    public void setBackText(String text) {
        if (mTvBack != null) {
            mTvBack.setText(text);
        }
    }

    public ImageButton getBackView() {
        return mBtBack;
    }

    public TextView getBackText() {
        return mTvBack;
    }
    public void setBackText(int id) {
        if (mTvBack != null) {
            mTvBack.setText(id);
        }
    }

    public ImageButton getSettingView() {
        return mBtSetting;
    }
}
