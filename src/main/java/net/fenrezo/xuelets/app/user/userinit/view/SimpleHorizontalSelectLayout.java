/*
 * A horizontal row that inflates its own layout to show a left label, a right label and a
 * right-hand icon, all three filled from XML attributes when it is built. After that, callers can
 * change either label or reach the right-hand text and icon views directly.
 */
package net.fenrezo.xuelets.app.user.userinit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.app.user.R;

public class SimpleHorizontalSelectLayout extends LinearLayout {

    private TextView mTvLeft;
    private TextView mTvRight;
    private ImageView mIvRightIcon;

    public SimpleHorizontalSelectLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public SimpleHorizontalSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SimpleHorizontalSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Every constructor ends here. Inflating with `this` as the root attaches the children to this
     * layout, which is why the findViewById calls that follow find them. With the one-argument
     * constructor, attrs is null, so no attribute set by the layout XML is read.
     */
    private void initViews(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.simple_horizontal_select_layout, this);
        setGravity(Gravity.CENTER_VERTICAL);

        mTvLeft = (TextView) findViewById(R.id.tv_simpleSelect_left);
        mTvRight = (TextView) findViewById(R.id.tv_simpleSelect_right);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_simpleSelect_rightIcon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleHorizontalSelectLayout);
        mTvLeft.setText(typedArray.getString(R.styleable.SimpleHorizontalSelectLayout_sshl_leftText));
        mTvRight.setText(typedArray.getString(R.styleable.SimpleHorizontalSelectLayout_sshl_rightText));
        // If sshl_rightIcon is not given, the gray arrow mipmap is used as the default.
        mIvRightIcon.setImageResource(typedArray.getResourceId(R.styleable.SimpleHorizontalSelectLayout_sshl_rightIcon, R.mipmap.icon_gray_arrow_fill));

        // The TypedArray must not be read after recycle, so every read comes before this call.
        typedArray.recycle();
    }

    /**
     * Returns the view itself, so anything a caller changes on it goes straight to the screen
     * without passing through this class.
     */
    public ImageView getIvRightIcon() {
        return mIvRightIcon;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public void setLeftText(String string) {
        mTvLeft.setText(string);
    }

    public void setRightText(String string) {
        mTvRight.setText(string);
    }
}
