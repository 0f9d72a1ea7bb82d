/*
 * Shows a block of text cut off at a set number of lines, with a toggle label under it that
 * expands and collapses the text. The constructor reads the styled attributes and builds the two
 * child TextViews. bindData then sets the text, resets the toggle to its collapsed state, and
 * attaches a pre-draw listener that shows the toggle only when the text needs more lines than the
 * limit. Each click on the toggle switches between unlimited and limited lines and swaps the label
 * and arrow icon. After the first click the line count is no longer checked, so the toggle stays
 * visible.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;

public class MoreOrLessLayout extends LinearLayout {
    private TextView tvContent;
    private TextView tvMoreOrLess;
    private String lessText;
    private String moreText;
    /**
     * True while the text is collapsed, meaning the next click expands it.
     */
    private boolean isMore = true;
    private int lineCount;
    private int maxLines;
    /**
     * Set by the first toggle click and cleared by bindData. While it is set, the pre-draw check
     * is skipped and the toggle's visibility is left as it is.
     */
    private boolean isChanged;
    /**
     * Kept so the next bindData can detach it from the view tree observer before it adds a new
     * one.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public MoreOrLessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private int marginTop;
    private int size;
    private int lessId;
    private int moreId;

    private int contentColor;
    private int mlTextColor;

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Attribute indexes 0 to 8 follow the MoreOrLessLayout styleable order. The text size
        // default of 14 counts as pixels because it is applied with COMPLEX_UNIT_PX, and maxLines
        // defaults to 3.
        TypedArray mt = context.obtainStyledAttributes(attrs, R.styleable.MoreOrLessLayout);
        size = mt.getDimensionPixelOffset(4, 14);
        marginTop = mt.getDimensionPixelSize(5, DisplayUtil.dip2px(5));
        lessId = mt.getResourceId(1, R.mipmap.ic_arrow_up_blue);
        moreId = mt.getResourceId(0, R.mipmap.ic_arrow_down_blue);
        lessText = mt.getString(3);
        moreText = mt.getString(2);
        contentColor = mt.getColor(6, getResources().getColor(R.color.color212121));
        mlTextColor = mt.getColor(7, getResources().getColor(R.color.color1567f0));
        maxLines = mt.getInteger(8, 3);
        mt.recycle();
        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvContent.setTextColor(contentColor);
        tvMoreOrLess = new TextView(context);
        tvMoreOrLess.setVisibility(GONE);
        tvMoreOrLess.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvMoreOrLess.setTextColor(mlTextColor);
        tvMoreOrLess.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                moreId), null);
        // Drops any children added from XML, so only the two text views remain, with the content
        // first and the toggle below it.
        removeAllViews();
        addView(tvContent);
        addView(tvMoreOrLess);
    }

    public void bindData(String content) {
        // Puts the collapsed limit back, because an earlier expand click may have left the text
        // view at Integer.MAX_VALUE lines.
        tvContent.setMaxLines(maxLines);
        isMore = true;
        isChanged = false;
        tvContent.setText(content);
        if (!TextUtils.isEmpty(moreText)) {
            tvMoreOrLess.setText(moreText);
        } else {
            tvMoreOrLess.setText("查看更多");
        }
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                moreId), null);
        // Without this removal, every bind would stack one more listener on the observer.
        if (preDrawListener != null) {
            tvContent.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!isChanged) {
                    // Example with maxLines 3: text that wraps to 5 lines shows the toggle, and
                    // text of 3 lines or fewer hides it.
                    lineCount = tvContent.getLineCount();
                    tvMoreOrLess.setVisibility(lineCount > maxLines ? VISIBLE : GONE);
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        };
        tvContent.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        tvMoreOrLess.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (isMore) {
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(lessId), null);
                    if (!TextUtils.isEmpty(lessText)) {
                        tvMoreOrLess.setText(lessText);
                    } else {
                        tvMoreOrLess.setText("收起");
                    }
                    // Integer.MAX_VALUE lifts the line limit so the whole text is shown.
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    isMore = false;
                } else {
                    if (!TextUtils.isEmpty(moreText)) {
                        tvMoreOrLess.setText(moreText);
                    } else {
                        tvMoreOrLess.setText("查看更多");
                    }
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                            .getDrawable(moreId), null);
                    tvContent.setMaxLines(maxLines);
                    isMore = true;
                }
                // From here on the pre-draw listener stops changing the toggle's visibility until
                // the next bindData.
                isChanged = true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on each measure pass, so the toggle always carries the top margin read from the
        // attributes.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, marginTop, 0, 0);
        tvMoreOrLess.setLayoutParams(layoutParams);
    }

    /**
     * Only stores the value. bindData and a collapse click are where it reaches the text view.
     */
    public void setMaxLines(int maxLines){
        this.maxLines = maxLines;
    }
}
