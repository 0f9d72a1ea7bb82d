/*
 * A white, centred, vertical panel with an icon and a message. It starts hidden and absorbs taps
 * on itself; callers set the icon and text and then make it visible.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.widget.stickylayout.layout.StickyCompatLinearLayout;
import net.fenrezo.app.space.R;

public class SpaceCloseView extends StickyCompatLinearLayout implements View.OnClickListener {

    private TextView mTvDesc;
    private ImageView mIvIcon;

    public SpaceCloseView(Context context) {
        super(context);
        initView();
    }


    /**
     * Shared by all three constructors. The layout is inflated straight into this view, so the
     * lookups below find its children.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.ll_space_close, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Registering itself as the click listener makes the panel clickable, so taps end here
        // instead of reaching views underneath.
        setOnClickListener(this);

        mTvDesc = (TextView) findViewById(R.id.tv_space_desc);
        mIvIcon = (ImageView) findViewById(R.id.iv_space_icon);

        // Each instance starts GONE; nothing in this class makes it visible again.
        setVisibility(GONE);
    }

    // 拦截点击，不做处理
    @Override
    public void onClick(View v) {
    }

    public void setIcon(int iconResId) {
        mIvIcon.setImageResource(iconResId);
    }

    public void setText(String msg) {
        mTvDesc.setText(msg);
    }


    public SpaceCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpaceCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
