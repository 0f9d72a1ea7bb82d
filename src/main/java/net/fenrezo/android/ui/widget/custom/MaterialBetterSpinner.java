/*
 * A read-only dropdown field built on MaterialAutoCompleteTextView. A short tap toggles the
 * suggestion list by filtering with an empty string. Gaining focus hides the keyboard and drops
 * key input, and the underline color follows whether any text is present. setLoading swaps the
 * right-hand drawable between a loading animation and the arrow, and it also marks whether the
 * adapter is reloaded; that flag, together with setShowEmptyPrompt, decides whether an empty
 * result shows a toast. The index of the chosen row is kept through a wrapper placed around every
 * item click listener.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import java.util.Calendar;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * Android Material Design compatible spinner view.
 */
public class MaterialBetterSpinner extends MaterialAutoCompleteTextView implements AdapterView.OnItemClickListener {

	/**
	 * Milliseconds; a press from down to up shorter than this counts as a tap.
	 */
	private static final int MAX_CLICK_DURATION = 200;
	private Drawable mDropDownDrawable;
	private AnimationDrawable mLoadingDrawable;
	private long startClickTime;

	@ColorInt
	private int mUnderlineNoTextColor = Color.parseColor("#d2d2d2");
	@ColorInt
	private int mUnderlineHasTextColor = Color.parseColor("#212121");
	/**
	 * Marks that the current filtering came from a tap, so onFilterComplete can ignore filtering
	 * that was triggered by text changes.
	 */
	private boolean filterByClick;
	/**
	 * -1 means no row is chosen; clearSelected restores it.
	 */
	private int mPosition = -1;

	private boolean mIsAdapterReloaded;
	private boolean mShowEmptyPrompt;

	private IMaterialSpinnerListener mSpinnerListener;

	public interface IMaterialSpinnerListener {
		void onListEmpty();
	}

	public MaterialBetterSpinner(final Context context) {
		super(context);
		// Goes through the overriding setOnItemClickListener, so item clicks update mPosition.
		setOnItemClickListener(this);
		initViews(context, null);
	}

	public MaterialBetterSpinner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
		initViews(context, attrs);
	}

	public MaterialBetterSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnItemClickListener(this);
		initViews(context, attrs);
	}

	/**
	 * With null attrs the styled lookup returns the defaults, so the field initializers stay in
	 * effect.
	 */
	private void initViews(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialBetterSpinner);
		mUnderlineNoTextColor = ta.getColor(R.styleable.MaterialBetterSpinner_mbp_underlineNoTextColor, mUnderlineNoTextColor);
		mUnderlineHasTextColor = ta.getColor(R.styleable.MaterialBetterSpinner_mbp_underlineHasTextColor, mUnderlineHasTextColor);
		ta.recycle();

		setUnderlineColor(TextUtils.isEmpty(getText()) ? mUnderlineNoTextColor : mUnderlineHasTextColor);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// A disabled view consumes nothing and skips the superclass.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				startClickTime = Calendar.getInstance().getTimeInMillis();
				break;
			case MotionEvent.ACTION_UP :
				// For example, a down event at time t and an up event at t+150 toggles the list,
				// while t+300 toggles nothing; the event still reaches the superclass in both
				// cases.
				long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
				if (clickDuration < MAX_CLICK_DURATION) {
					if (isPopupShowing()) {
						dismissDropDown();
					} else {
						filterByClick = true;
						performFiltering("", 0);
					}
				}
				break;
			default :
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(final Drawable left, final Drawable top, final Drawable right,
			final Drawable bottom) {
		// Ignores the right drawable passed by the caller and puts the gray arrow there instead,
		// storing it so that setLoading can restore it later.
		super.setCompoundDrawablesWithIntrinsicBounds(left, top,
				mDropDownDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_down_arrow_gray), bottom);
	}

	public void setLoading(boolean isLoading) {
		// Loading marks the adapter as not yet reloaded, and finishing marks it as reloaded.
		mIsAdapterReloaded = !isLoading;
		if (mLoadingDrawable == null) {
			mLoadingDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_progress);
		}
		if (isLoading) {
			// Calls the superclass directly, because the override would replace the loading
			// drawable with the arrow.
			super.setCompoundDrawablesWithIntrinsicBounds(null, null, mLoadingDrawable, null);
			mLoadingDrawable.start();
		} else {
			super.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropDownDrawable, null);
			mLoadingDrawable.stop();
		}
	}

	@Override
	public boolean enoughToFilter() {
		// Returning true lets the empty-string filter run with no typed text.
		return true;
	}

	@Override
	public void onFilterComplete(final int count) {
		super.onFilterComplete(count);
		if (!filterByClick) {
			return;
		}
		// Cleared at once, so later filtering is handled by the superclass alone.
		filterByClick = false;
		if (count != 0) {
			// Focus is requested before showing the list, because onFocusChanged dismisses the
			// dropdown when focus arrives.
			requestFocus();
			showDropDown();
		} else {
			// The toast needs both a finished reload and the prompt option; the listener is told
			// about an empty list in every case.
			if (mIsAdapterReloaded && mShowEmptyPrompt) {
				ToastUtil.shortShow(getContext(), "暂无可选数据");
			}
			if (mSpinnerListener != null) {
				mSpinnerListener.onListEmpty();
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setUnderlineColor(TextUtils.isEmpty(getText()) ? mUnderlineNoTextColor : mUnderlineHasTextColor);
	}

	@Override
	protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			final InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard and removes the key listener, so the field cannot be typed into.
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
			setKeyListener(null);
			dismissDropDown();
		}
	}

	/**
	 * Also clears the reloaded flag, so an empty list shows no toast until setLoading(false) or
	 * setAdapterReloaded(true). The empty text switches the underline back to the no-text color.
	 */
	public void clearSelected() {
		mIsAdapterReloaded = false;
		setText("");
		mPosition = -1;
	}

	public void setSpinnerListener(IMaterialSpinnerListener listener) {
		mSpinnerListener = listener;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
		// The wrapper records the position first and then forwards to the caller's listener; a
		// null listener is allowed.
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MaterialBetterSpinner.this.onItemClick(parent, view, position, id);
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPosition = position;
	}

	/**
	 * Both color setters take effect only at the next text change.
	 */
	public void setUnderlineNoTextColor(int underlineNoTextColor) {
		mUnderlineNoTextColor = underlineNoTextColor;
	}

	public void setUnderlineHasTextColor(int underlineHasTextColor) {
		mUnderlineHasTextColor = underlineHasTextColor;
	}

	public void setShowEmptyPrompt(boolean showEmptyPrompt) {
		mShowEmptyPrompt = showEmptyPrompt;
	}

	public int getUnderlineNoTextColor() {
		return mUnderlineNoTextColor;
	}

	public int getUnderlineHasTextColor() {
		return mUnderlineHasTextColor;
	}

	public void setAdapterReloaded(boolean adapterReloaded) {
		mIsAdapterReloaded = adapterReloaded;
	}

	public boolean isAdapterReloaded() {
		return mIsAdapterReloaded;
	}

	public int getPosition() {
		return mPosition;
	}

}
