/*
 * Centered horizontal row of icon, label and value, inflated from challenge_icon_text_layout. The
 * icon and label come from the XML attributes cit_iconRes and cit_text at construction. The value
 * starts empty and is set later through either bindData overload.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import net.fenrezo.xuelets.challenge.R;

public class ChallengeIconTextLayout extends LinearLayout {
    private TextView mTvText;
    private TextView mTvValue;
    private ImageView mIvIcon;

    public ChallengeIconTextLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ChallengeIconTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChallengeIconTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.challenge_icon_text_layout, this, true);
        mTvText = (TextView) findViewById(R.id.tv_challengeIconTextLayout_text);
        mTvValue = (TextView) findViewById(R.id.tv_challengeIconTextLayout_value);
        mIvIcon = (ImageView) findViewById(R.id.iv_challengeIconTextLayout_icon);

        // With null attrs, as from the one-argument constructor, the text comes back null and the
        // icon 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChallengeIconTextLayout);
        String text = typedArray.getString(R.styleable.ChallengeIconTextLayout_cit_text);
        int iconDrawableRes = typedArray.getResourceId(R.styleable.ChallengeIconTextLayout_cit_iconRes, 0);

        typedArray.recycle();

        // A missing icon attribute yields 0, which boxes to a non-null Integer, so
        // setImageResource(0) still runs.
        bindData(iconDrawableRes, text, null);
    }

    /**
     * Changes only the value, leaving the icon and label as they are.
     */
    public void bindData(String value) {
        mTvValue.setText(value);
    }

    /**
     * A null iconRes keeps the current icon; label and value are always overwritten, null
     * included.
     */
    public void bindData(@DrawableRes Integer iconRes, String text, String value) {
        if (iconRes != null) {
            mIvIcon.setImageResource(iconRes);
        }
        mTvText.setText(text);
        mTvValue.setText(value);
    }
}
