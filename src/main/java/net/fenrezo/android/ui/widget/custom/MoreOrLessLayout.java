/*
 * A vertical layout that shows a text block clipped to maxLines, with a toggle label under it that
 * expands the text to full length and collapses it again. Both views are created in code.
 * Attributes supply the size, colors, icons and label texts, and fixed fallback texts are used
 * when no label text is set. onMeasure decides whether the toggle is visible from the content's
 * line count, while isMore tracks whether the content is collapsed. bindData always resets the
 * content to collapsed.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.emojicon.EmojiHelper;

public class MoreOrLessLayout extends LinearLayout {

    private TextView tvMoreOrLess, tvContent;
    private int moreId;
    private int lessId;
    /**
     * True while the content is clipped to maxLines, meaning the toggle offers to show more.
     */
    private boolean isMore = true;
    private String moreText;
    private String lessText;
    private int mlTextColor;
    private int contentColor;
    private int size;
    private int maxLines;

    /**
     * The line count from the most recent measure pass.
     */
    private int lineCount;

    private int marginTop;

    /**
     * The only constructor needs attributes, so the layout is meant to be inflated from XML.
     */
    public MoreOrLessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoreOrLessLayout);
        // The 14sp default is converted to pixels because the text size is later applied in pixel
        // units.
        size = ta.getDimensionPixelSize(R.styleable.MoreOrLessLayout_mlTextSize, DisplayUtil.sp2px(14));
        marginTop = ta.getDimensionPixelSize(R.styleable.MoreOrLessLayout_iconTextSpace, 0);
        lessId = ta.getResourceId(R.styleable.MoreOrLessLayout_lessIcon, R.mipmap.ic_arrow_up_blue);
        moreId = ta.getResourceId(R.styleable.MoreOrLessLayout_moreIcon, R.mipmap.ic_arrow_down_blue);
        lessText = ta.getString(R.styleable.MoreOrLessLayout_lessText);
        moreText = ta.getString(R.styleable.MoreOrLessLayout_moreText);
        contentColor = ta.getColor(R.styleable.MoreOrLessLayout_contentTextColor, getResources().getColor(R.color.Grey_900));
        mlTextColor = ta.getColor(R.styleable.MoreOrLessLayout_mlTextColor, getResources().getColor(R.color.color1567f0));
        maxLines = ta.getInteger(R.styleable.MoreOrLessLayout_maxLineCount, 3);
        ta.recycle();

        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvContent.setTextColor(contentColor);
        tvContent.setLineSpacing(DisplayUtil.dip2px(8), 1.0f);


        tvMoreOrLess = new TextView(context);
        // Stays hidden until onMeasure finds more lines than maxLines.
        tvMoreOrLess.setVisibility(GONE);
        tvMoreOrLess.setTextColor(mlTextColor);
        tvMoreOrLess.setPadding(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);

        // Children are added in a fixed order: content first, toggle below it.
        removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(tvContent, layoutParams);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (marginTop > 0) {
            layoutParams.setMargins(0, marginTop, 0, 0);
        }
        addView(tvMoreOrLess, layoutParams);

        tvMoreOrLess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding swaps in the less icon and label and lifts the line limit; collapsing
                // restores the more label, icon and maxLines.
                if (isMore) {
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(lessId), null);
                    if (!TextUtils.isEmpty(lessText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, lessText);
                    } else {
                        tvMoreOrLess.setText("收起");
                    }
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    isMore = false;
                } else {
                    if (!TextUtils.isEmpty(moreText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
                    } else {
                        tvMoreOrLess.setText("查看更多");
                    }
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
                    tvContent.setMaxLines(maxLines);
                    isMore = true;
                }
            }
        });
    }

    public void bindData(CharSequence content) {
        // Each bind starts collapsed, whatever state the previous content left.
        tvContent.setMaxLines(maxLines);
        isMore = true;
        EmojiHelper.setEmojiText(tvContent, content);
        // Null or empty content hides the toggle; otherwise only its label and icon are reset, and
        // onMeasure decides whether it shows.
        if (content != null && content.length() != 0) {
            if (!TextUtils.isEmpty(moreText)) {
                EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
            } else {
                tvMoreOrLess.setText("查看更多");
            }
            tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
        } else {
            tvMoreOrLess.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the children are measured. With maxLines 3, content wrapping to 5 lines shows
        // the toggle and 3 lines hides it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        lineCount = tvContent.getLineCount();
        tvMoreOrLess.setVisibility(lineCount > maxLines ? VISIBLE : GONE);
    }

    /**
     * Only stores the value; it is applied at the next bindData or collapse, and it is used by the
     * next measure pass.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
