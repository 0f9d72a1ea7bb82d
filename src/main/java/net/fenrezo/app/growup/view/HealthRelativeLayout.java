/*
 * Compound row that inflates a record layout into itself and offers bindData to set its title text
 * and action image. Every constructor funnels into the three-argument one, so the child views are
 * found before bindData can run.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import net.fenrezo.app.growup.R;

/**
 * 健康自定义控件
 */
public class HealthRelativeLayout extends RelativeLayout {

    private RelativeLayout mRelativeLayout;
    private TextView mTextViewTitle;
    private ImageView mImageView;

    public HealthRelativeLayout(Context context) {
        this(context, null);
    }

    public HealthRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Because the layout is attached to this, inflate returns this layout, and the lookups
        // search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.rl_health_record, this, true);
        mTextViewTitle = (TextView) view.findViewById(R.id.tv_health_title);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_health_record);
        mImageView = (ImageView) view.findViewById(R.id.iv_health_action);
    }

    public void bindData(String title, @DrawableRes int resId) {
        mTextViewTitle.setText(title);
        mImageView.setImageResource(resId);
    }
}
