/*
 * Two-column settings row: a left label, a right value with a hint, an arrow image and a bottom
 * view. The only constructor takes an AttributeSet, so the row is configured from XML attributes
 * for the texts, the colours, the arrow and the background. Setters afterwards change the texts
 * and hint or swap the stored view references.
 */
package net.fenrezo.commons.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

/**
 * 个人页面的二行样式。
 */
@SuppressLint("Recycle")
public class CustomProfileView extends RelativeLayout {

    private TextView leftTV;
    private TextView rightTV;
    private ImageView rightRL;
    private View profileView_bottomview;

    public CustomProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_profileview, this, true);
        leftTV = (TextView) findViewById(R.id.profileView_textview_left_info);
        rightTV = (TextView) findViewById(R.id.profileView_textview_right_info);
        rightRL = (ImageView) findViewById(R.id.profileView_right_iv);
        profileView_bottomview = findViewById(R.id.profileView_bottomview);
        // getText below keeps any styling in the attribute text, unlike getString.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomProfile);
        if (ta != null) {
            CharSequence leftInfo = ta.getText(R.styleable.CustomProfile_profile_left_info);
            CharSequence rightInfo = ta.getText(R.styleable.CustomProfile_profile_right_info);

            leftTV.setText(leftInfo);

            rightTV.setText(rightInfo);

            // 设置左右边文字的颜色
            int leftTextColor = ta.getInt(R.styleable.CustomProfile_profile_left_color, getResources().getColor(R.color.black));

            // Falls back to black for the left text and gray for the right text when no colour
            // attribute is set.
            int rightTextColor = ta.getInt(R.styleable.CustomProfile_profile_right_color, getResources().getColor(R.color.gray));

            leftTV.setTextColor(leftTextColor);
            rightTV.setTextColor(rightTextColor);

            // 设置右边箭头是否显示
            boolean isArrawVisiable = ta.getBoolean(R.styleable.CustomProfile_profile_arraw_visiable, true);

            // The arrow attribute defaults to true, so the arrow shows unless it is turned off;
            // GONE also removes its space.
            if (isArrawVisiable) {
                rightRL.setVisibility(View.VISIBLE);
            } else {
                rightRL.setVisibility(View.GONE);
            }

            // 设置扩展的，如果右边的内容为空的时候，会显示提示文字，否则，不显示
            CharSequence lightInfoHint = ta.getText(R.styleable.CustomProfile_profile_right_hintinfo);
            // The hint appears only while the right text is empty.
            rightTV.setHint(lightInfoHint);

            // 更换背景
            if (ta.hasValue(R.styleable.CustomProfile_profile_background)) {
                // The background is replaced only when the attribute is present; otherwise the
                // layout's own background stays.
                int resId = ta.getResourceId(R.styleable.CustomProfile_profile_background, -1);
                setBackgroundResource(resId);
            }
            ta.recycle();
        }

    }

    public TextView getLeftTV() {
        return leftTV;
    }

    public View getProfileView_bottomview() {
        return profileView_bottomview;
    }

    public ImageView getRightRL() {
        return rightRL;
    }

    public TextView getRightTV() {
        return rightTV;
    }

    /**
     * Replaces only the field reference. The displayed view is untouched, and later text setters
     * act on the new reference.
     */
    public void setLeftTV(TextView leftTV) {
        this.leftTV = leftTV;
    }

    public void setLeftTVText(String text) {
        leftTV.setText(text);
    }

    public void setRightRL(ImageView rightRL) {
        this.rightRL = rightRL;
    }

    public void setRightTVHintText(String text) {
        rightTV.setHint(text);
    }

    public void setRightTVText(String text) {
        rightTV.setText(text);
    }

}
