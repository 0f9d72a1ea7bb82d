/*
 * Builds a row with a left title, right text, right image and a bottom line. It inflates
 * custom_textview into this RelativeLayout and sets those children from CustomTextView XML
 * attributes. Each constructor stores the context and then runs initLayout, which fills every view
 * field. Afterwards callers reach the two text views through getTextView and getTipsView.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

public class CustomTextView extends RelativeLayout {

    private Context context;

    private TextView leftTextView, rightTextView;

    private View view, line_view;

    private ImageView rightImageView;

    public CustomTextView(Context context) {
        super(context);
        this.context = context;
        initLayout(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout(attrs);
    }

    /**
     * 初始化自定义view并且获取属性
     * android:layout_width="match_parent"
     * android:layout_height="wrap_content"
     */
    private void initLayout(AttributeSet attrs) {

        // Inflated with no parent, so the layout's own root params are dropped; the MATCH_PARENT
        // by WRAP_CONTENT params passed to addView below size it instead.
        view = LayoutInflater.from(context).inflate(R.layout.custom_textview, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        addView(view, params);

        // Looked up on this layout rather than on view, which finds the line only after addView
        // has attached the inflated tree; moved above addView it would return null.
        line_view = findViewById(R.id.line_view);

        // 右边图片
        rightImageView = (ImageView) view.findViewById(R.id.layout_custom_textview_right_image);

        // 左边文字
        leftTextView = (TextView) view.findViewById(R.id.layout_custom_textview_textview);

        // 右边文字
        rightTextView = (TextView) view.findViewById(R.id.layout_custom_tips_textview);

        // With attrs null, as from the one-argument constructor, this still returns an array, so
        // every attribute below falls back to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);

        if (a != null) {

            String title = a.getString(R.styleable.CustomTextView_left_text_title);
            // An empty or missing title leaves whatever text the inflated layout already holds.
            if (!TextUtils.isEmpty(title)) {
                // 对左边标题进行隐藏的时候不需要添加
                leftTextView.setText(title);
            }

            String rightTitle = a.getString(R.styleable.CustomTextView_right_text_title);
            if (!TextUtils.isEmpty(rightTitle)) {
                // 对右边标题进行隐藏的时候不需要添加
                rightTextView.setText(rightTitle);
            }

            // Fallback color used when right_text_color is not set.
            int TipsTextColor = a.getColor(R.styleable.CustomTextView_right_text_color, 0xFF868586);

            rightTextView.setTextColor(TipsTextColor);
            // right_gravity is read as a raw Gravity int and is right-aligned by default.
            rightTextView.setGravity(a.getInt(R.styleable.CustomTextView_right_gravity, Gravity.RIGHT));

            // 右标题显示隐藏
            boolean canClick = a.getBoolean(R.styleable.CustomTextView_right_text_visible, true);

            // INVISIBLE rather than GONE, so a hidden right text still keeps its space in the
            // RelativeLayout.
            if (canClick) {
                rightTextView.setVisibility(VISIBLE);
            } else {
                rightTextView.setVisibility(INVISIBLE);
            }

            // 右图片显示隐藏
            boolean canShow = a.getBoolean(R.styleable.CustomTextView_right_img_visible, true);

            if (canShow) {
                rightImageView.setVisibility(VISIBLE);
            } else {
                rightImageView.setVisibility(INVISIBLE);
            }

            // 底部是否需要显示线
            if (a.getBoolean(R.styleable.CustomTextView_is_bottom, false)) {
                // is_bottom true removes the line with GONE; false or unset shows it.
                line_view.setVisibility(GONE);

            } else {
                line_view.setVisibility(VISIBLE);
            }
            a.recycle();
        }

    }

    /**
     * 获取左边标题
     *
     * @return
     */
    public TextView getTextView() {
        return leftTextView;
    }

    /**
     * 获取右边标题
     *
     * @return
     */
    public TextView getTipsView() {
        return rightTextView;
    }

    /**
     * 设置右边标题
     *
     * @param tipsView
     */
    public void setTipsView(TextView tipsView) {
        // Replaces the reference that getTipsView returns; it does not add the given view to this
        // layout.
        this.rightTextView = tipsView;
    }

}
