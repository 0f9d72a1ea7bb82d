/*
 * A horizontal bar on a translucent black ARGB background that shows the message set through
 * setTvContent. Tapping its confirm text hides the bar with GONE, and nothing here shows it again,
 * so the owner must call setVisibility to reuse it.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.oa.R;

public class CheckOnBottomTipView extends LinearLayout {

    private int mDefaultBgColor = 0xB3000000;

    private TextView mTvContent;
    private TextView mTvConfirm;

    public CheckOnBottomTipView(Context context) {
        this(context, null);
    }

    public CheckOnBottomTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root makes the layout's views children of this LinearLayout,
        // so the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.oa_view_bottom_tip_check_on, this);
        setOrientation(HORIZONTAL);
        setBackgroundColor(mDefaultBgColor);

        mTvContent = (TextView) findViewById(R.id.tv_bottom_tip_content);
        mTvConfirm = (TextView) findViewById(R.id.tv_bottom_tip_confirm);

        UIUtils.trySetRippleBg(mTvConfirm);
        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides only this bar; no listener is told about the tap.
                setVisibility(GONE);
            }
        });
    }

    public void setTvContent(CharSequence content) {
        mTvContent.setText(content);
    }
}
