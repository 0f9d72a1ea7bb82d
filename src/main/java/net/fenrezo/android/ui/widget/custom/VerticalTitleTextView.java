/*
 * Two text views stacked vertically and centered, title above text, taken from an inflated layout.
 * XML attributes set both texts, their colors, their pixel sizes and a top margin on the lower
 * text; with no attribute set, the layout's own values stay. Public setters change texts and
 * colors later.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;

public class VerticalTitleTextView extends LinearLayout {
	protected TextView textViewTitle;
	protected TextView textViewText;

	public VerticalTitleTextView(Context context) {
		this(context, null);
	}

	public VerticalTitleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// With attachToRoot true, the inflated children are added to this layout and the returned
		// view is this layout, so the lookups below search its children.
		View view = LayoutInflater.from(context).inflate(R.layout.vertical_title_text_layout, this, true);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		textViewTitle = (TextView) view.findViewById(R.id.verticalTitleTextView_title);
		textViewText = (TextView) view.findViewById(R.id.verticalTitleTextView_text);
		// Created from code without attributes: the inflated layout's own text, color and size are
		// kept.
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalTitleTextView);
		String topText = a.getString(R.styleable.VerticalTitleTextView_vttv_topText);
		String bottomText = a.getString(R.styleable.VerticalTitleTextView_vttv_bottomText);
		int topTextColor = a.getColor(R.styleable.VerticalTitleTextView_vttv_topTextColor, getContext().getResources().getColor(R.color.color212121));
		int bottomTextColor = a.getColor(R.styleable.VerticalTitleTextView_vttv_bottomTextColor, getContext().getResources().getColor(R.color.color757575));
		int topTextSize = a.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_topTextSize, DisplayUtil.sp2px(20));
		int bottomTextSize = a.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_bottomTextSize, DisplayUtil.sp2px(12));
		// Default gap is 5 sp converted to pixels.
		int contentPadding = a.getDimensionPixelSize(R.styleable.VerticalTitleTextView_vttv_contentPadding, DisplayUtil.sp2px(5));

		// An absent or empty attribute leaves the layout's own text in place rather than clearing
		// it.
		if (!TextUtils.isEmpty(topText)) {
			textViewTitle.setText(topText);
		}
		if (!TextUtils.isEmpty(bottomText)) {
			textViewText.setText(bottomText);
		}
		textViewTitle.setTextColor(topTextColor);
		textViewText.setTextColor(bottomTextColor);
		// getDimensionPixelSize already returns pixels, so the size is set in pixel units to avoid
		// scaling it twice.
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
		textViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);

        LayoutParams params = (LayoutParams) textViewText.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // The gap becomes a top margin on the lower text, separating it from the title.
        params.setMargins(0, contentPadding, 0, 0);
        textViewText.setLayoutParams(textViewText.getLayoutParams());
		// The typed array is recycled only after every attribute has been read.
		a.recycle();
	}

	/**
	 * Exposes the lower text view for styling that the setters here don't cover.
	 */
	public TextView getTextViewText() {
		return textViewText;
	}

	public void setBottomText(CharSequence text) {
		textViewText.setText(text);
	}

	public void setBottomTextColor(@ColorInt int color) {
		textViewText.setTextColor(color);
	}

	/**
	 * Sets both lines at once; null is passed straight to each TextView.
	 */
	public void setText(CharSequence title, CharSequence text) {
		textViewTitle.setText(title);
		textViewText.setText(text);
	}

	public void setTitleText(CharSequence text) {
		textViewTitle.setText(text);
	}

	public void setTitleTextColor(@ColorInt int color) {
		textViewTitle.setTextColor(color);
	}
}
