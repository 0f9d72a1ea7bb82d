/*
 * Shows a block of text in a MagicImageTextView capped at maxLines, with a tappable label below it
 * that expands the text to unlimited lines and collapses it back. The state lives in isMore, where
 * true means collapsed, and bindData always resets to it. The label's text and icon are set by
 * bindData and by the click handler. Its visibility is decided after each measure pass in
 * onMeasure: it shows while the text is expanded or when the content's overflow checks report more
 * than maxLines. Until bindData is called the label stays hidden and has no text.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.emojicon.EmojiHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;

public class MoreOrLessLayoutV2 extends LinearLayout {

    private MagicImageTextView mMagicImageTextView;
    private TextView tvMoreOrLess;

    private int size;
    private int contentColor;
    private int marginTop;
    private int lessId;
    private int moreId;
    private String lessText;
    private String moreText;
    private int maxLines;
    private int mlTextColor;

    /**
     * True while collapsed, when the label offers to expand the text.
     */
    private boolean isMore = true;

    public MoreOrLessLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.VERTICAL);

        // Each getter falls back to the given default when the attribute is absent; for example,
        // maxLines becomes 3.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoreOrLessLayout);

        size = typedArray.getDimensionPixelSize(R.styleable.MoreOrLessLayout_mlTextSize, DisplayUtil.sp2px(14));
        marginTop = typedArray.getDimensionPixelSize(R.styleable.MoreOrLessLayout_iconTextSpace, 0);
        lessId = typedArray.getResourceId(R.styleable.MoreOrLessLayout_lessIcon, R.mipmap.ic_arrow_up_blue);
        moreId = typedArray.getResourceId(R.styleable.MoreOrLessLayout_moreIcon, R.mipmap.ic_arrow_down_blue);

        lessText = typedArray.getString(R.styleable.MoreOrLessLayout_lessText);
        moreText = typedArray.getString(R.styleable.MoreOrLessLayout_moreText);

        contentColor = typedArray.getColor(R.styleable.MoreOrLessLayout_contentTextColor, getResources().getColor(R.color.Grey_900));
        mlTextColor = typedArray.getColor(R.styleable.MoreOrLessLayout_mlTextColor, getResources().getColor(R.color.color1567f0));

        maxLines = typedArray.getInteger(R.styleable.MoreOrLessLayout_maxLineCount, 3);

        typedArray.recycle();

        mMagicImageTextView = new MagicImageTextView(context);
        // getDimensionPixelSize already returned pixels, so the unit must be PX or the size would
        // be scaled a second time.
        mMagicImageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMagicImageTextView.setTextColor(contentColor);
        mMagicImageTextView.setLineSpacing(DisplayUtil.dip2px(8), 1.0f);

        tvMoreOrLess = new TextView(context);
        tvMoreOrLess.setVisibility(GONE);
        tvMoreOrLess.setTextColor(mlTextColor);
        tvMoreOrLess.setPadding(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        // Starts with the expand icon, matching the collapsed state in isMore.
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);

        removeAllViews();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mMagicImageTextView, params);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A zero or absent iconTextSpace adds no top margin to the label.
        if (marginTop > 0) {
            params1.setMargins(0, marginTop, 0, 0);
        }
        addView(tvMoreOrLess, params1);

        tvMoreOrLess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding swaps in the collapse icon and label, then lifts the line cap; an
                // empty lessText falls back to the built-in label.
                if (isMore) {
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(lessId), null);
                    if (!TextUtils.isEmpty(lessText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, lessText);
                    } else {
                        tvMoreOrLess.setText("收起");
                    }
                    mMagicImageTextView.setMaxLines(Integer.MAX_VALUE);
                    isMore = false;
                } else {
                    // Collapsing restores the expand label, the expand icon and the current
                    // maxLines, so a value passed to setMaxLines takes effect here.
                    if (!TextUtils.isEmpty(moreText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
                    } else {
                        tvMoreOrLess.setText("查看更多");
                    }
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
                    mMagicImageTextView.setMaxLines(maxLines);
                    isMore = true;
                }
            }
        });

    }

    /**
     * True when the content widget reports it exceeds its max lines, or when its content list has
     * more entries than maxLines, for example 5 entries against the default 3.
     */
    private boolean isNeedShow() {
        return mMagicImageTextView.isExceedMaxLine()
                || mMagicImageTextView.getContentListSize() > maxLines;
    }

    /**
     * Resets to collapsed before binding, so a reused view never stays expanded for new content.
     * Empty content hides the label and returns before its text is set; otherwise the label gets
     * the expand text and icon, and onMeasure decides whether it shows.
     */
    public void bindData(CharSequence content) {
        mMagicImageTextView.setMaxLines(maxLines);
        isMore = true;
        mMagicImageTextView.bindData(content.toString());
        if (content.length() == 0) {
            tvMoreOrLess.setVisibility(GONE);
            return;
        }
        if (!TextUtils.isEmpty(moreText)) {
            EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
        } else {
            tvMoreOrLess.setText("查看更多");
        }
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the children are measured so the overflow checks see the measured content.
        // While expanded the label stays visible even though the text no longer overflows, so the
        // user can collapse it again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isMore || isNeedShow()) {
            tvMoreOrLess.setVisibility(VISIBLE);
        } else {
            tvMoreOrLess.setVisibility(GONE);
        }
    }
    /**
     * Only stores the value; it applies on the next bindData or collapse click.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
