/*
 * A bar that shows a content line and a positive button, whose texts and colors come from the
 * tnl_* XML attributes or from setters. Clicks are routed through this view's onClick to an
 * optional IClickCallBack. A click whose view is the bar itself goes to onDefaultClick, and a
 * click on the button goes to onPositiveClick.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;

public class TextNotifyBarLayout extends RelativeLayout implements View.OnClickListener {

    private TextView mTvContent;
    private TextView mTvPositiveBtn;

    /**
     * May be null; clicks are then dropped without effect.
     */
    private IClickCallBack mIClickCallBack;

    public TextNotifyBarLayout(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public TextNotifyBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TextNotifyBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    /**
     * Each constructor calls this; the one-argument form passes null attrs, so every attribute
     * falls back to its default.
     */
    private void initViews(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.ui_notify_bar_layout, this, true);

        mTvContent = (TextView) view.findViewById(R.id.tv_notifyBar_content);
        mTvPositiveBtn = (TextView) view.findViewById(R.id.tv_notifyBar_btn);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextNotifyBarLayout);
        String content = a.getString(R.styleable.TextNotifyBarLayout_tnl_content_text);
        String positiveBtn = a.getString(R.styleable.TextNotifyBarLayout_tnl_positiveBtn_text);
        // Content text is white unless tnl_content_color is given.
        int contentColor = a.getColor(R.styleable.TextNotifyBarLayout_tnl_content_color, Color.WHITE);
        // The button color falls back to the R.color.color4285f4 resource when
        // tnl_positiveBtn_color is absent.
        int btnColor = a.getColor(R.styleable.TextNotifyBarLayout_tnl_positiveBtn_color, getResources().getColor(R.color.color4285f4));

        mTvContent.setText(content);
        mTvPositiveBtn.setText(positiveBtn);

        mTvContent.setTextColor(contentColor);
        mTvPositiveBtn.setTextColor(btnColor);

        // Every value is read before the TypedArray is recycled, since it can't be used
        // afterwards.
        a.recycle();

        // Only the button is registered here, so onClick receives clicks from the button through
        // this call.
        mTvPositiveBtn.setOnClickListener(this);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setPositiveBtn(String positiveBtn) {
        mTvPositiveBtn.setText(positiveBtn);
    }

    @Override
    public void onClick(View v) {
        // The bar check comes first and returns, so onPositiveClick never follows onDefaultClick
        // for the same click.
        if (v == TextNotifyBarLayout.this) {
            if (mIClickCallBack != null) {
                mIClickCallBack.onDefaultClick();
            }
            return;
        }

        if (v == mTvPositiveBtn) {
            if (mIClickCallBack != null) {
                mIClickCallBack.onPositiveClick();
            }
        }
    }

    /**
     * Replaces any earlier callback; passing null stops click delivery.
     */
    public void setClickCallBack(IClickCallBack clickCallBack) {
        this.mIClickCallBack = clickCallBack;
    }

    /**
     * Receives the two click kinds that onClick tells apart: the bar itself and its positive
     * button.
     */
    public interface IClickCallBack {
        void onDefaultClick();

        void onPositiveClick();
    }
}
