/*
 * Read-only option row: a sort label beside rich content, drawn inside a rounded, outlined box.
 * Each constructor inflates the same layout and styles it, and bindData fills both views.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.magictext.MagicImageTextView;

public class OptionPreviewLayout extends LinearLayout {
    private TextView mTvSort;
    private MagicImageTextView mTvContent;


    public OptionPreviewLayout(Context context) {
        super(context);
        initViews(context);
    }

    public OptionPreviewLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OptionPreviewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the children directly to this LinearLayout, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.option_preview_layout, this);

        setOrientation(HORIZONTAL);
        int horizontalPadding = DisplayUtil.dip2px(15);
        int verticalPadding = DisplayUtil.dip2px(15);
        // 15dp on every side, converted to pixels.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Transparent fill with a 1dp light gray border and an 8dp corner radius, built per
        // instance.
        setBackground(XLRoundDrawable.backGroundColor(Color.TRANSPARENT)
                .setFrameColor(0xffE8E8E8)
                .setStrokeWidthDp(1)
                .setAllRoundDp(8)
                .build());
        mTvSort = (TextView) findViewById(R.id.tv_optionPreview_sort);
        mTvContent = (MagicImageTextView) findViewById(R.id.tv_optionPreview_content);
    }

    /**
     * The content goes through MagicImageTextView.bindData rather than plain setText, so that view
     * handles it with its own binding.
     */
    public void bindData(String sort, String content) {
        mTvSort.setText(sort);
        mTvContent.bindData(content);
    }

    public MagicImageTextView getTvContent() {
        return mTvContent;
    }
}
