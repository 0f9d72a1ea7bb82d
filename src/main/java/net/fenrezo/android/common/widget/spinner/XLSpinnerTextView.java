/*
 * Text view that acts as a spinner. A click asks the ISpinnerInterface for options, either as a
 * remote load or as a local list. A local list large enough is sent back through the interface to
 * be shown as a menu, with a default entry put first. Picking an option stores its key and value,
 * refreshes the text and reports the choice. The right-hand drawable shows a progress indicator in
 * the LOADING state and the arrow in all other states. An optional bottom line is painted when its
 * height attribute is positive. Clicks do nothing until setSpinnerInterface is called.
 */
package net.fenrezo.android.common.widget.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.MaterialProgressDrawable;

public class XLSpinnerTextView extends AppCompatTextView implements XLSpinnerAbstract, View.OnClickListener {

    /**
     * With 2, a one-item list opens no menu.
     */
    private static final int SHOW_MENU_LEAST_SIZE = 2;
    private Drawable mArrowDrawable;
    private MaterialProgressDrawable mProgressDrawable;
    private ISpinnerInterface mSpinnerInterface;
    /**
     * Together with mCurrentKey, holds the current choice; a null key or DEFAULT_KEY counts as no
     * choice, and the empty text is shown instead.
     */
    private String mCurrentValue;
    private String mCurrentKey;

    /**
     * Label of the extra DEFAULT_KEY option put at the top of the menu; when it is empty, no extra
     * option is added.
     */
    private String mDefaultString;
    private String mEmptyString;
    //菜单项少于此数量时不弹出菜单
    private int mShowMenuLeastSize = SHOW_MENU_LEAST_SIZE;

    /**
     * Popup offsets in pixels, read by SpinnerBaseAdapter through the getters.
     */
    private int mMenuShiftX;
    private int mMenuShiftY;

    /**
     * Zero means no bottom line, and then mLinePaint stays null.
     */
    private float mBottomLineHeight = 0;
    private Paint mLinePaint;
    /**
     * Starts as SUCCESS, so the arrow shows first.
     */
    private State mCurrentState = State.SUCCESS;


    public XLSpinnerTextView(Context context) {
        this(context, null);
    }

    public XLSpinnerTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLSpinnerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before init, because init calls defaultTextRule, which uses
        // mEmptyString.
        initAttrs(attrs, context);
        init();
    }

    private void initAttrs(AttributeSet attrs, Context context) {
        // Without attributes, the strings stay null, the shifts stay zero, the least size stays 2
        // and no line is drawn.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLSpinnerTextView);
        mDefaultString = typedArray.getString(R.styleable.XLSpinnerTextView_default_text);
        mEmptyString = typedArray.getString(R.styleable.XLSpinnerTextView_empty_text);
        mMenuShiftX = typedArray.getDimensionPixelSize(R.styleable.XLSpinnerTextView_menu_shift_x, 0);
        mMenuShiftY = typedArray.getDimensionPixelSize(R.styleable.XLSpinnerTextView_menu_shift_y, 0);
        mShowMenuLeastSize = typedArray.getInt(R.styleable.XLSpinnerTextView_menu_least_size, SHOW_MENU_LEAST_SIZE);
        mBottomLineHeight = typedArray.getDimension(R.styleable.XLSpinnerTextView_bottom_line_height, 0);

        int mBottomLineColor = typedArray.getColor(R.styleable.XLSpinnerTextView_bottom_line_color, Color.LTGRAY);
        // A missing empty text falls back to the default option's label.
        if (TextUtils.isEmpty(mEmptyString)) {
            mEmptyString = mDefaultString;
        }


        typedArray.recycle();

        // onDraw treats a null paint as "no line", so the paint is created only for a positive
        // height.
        if (mBottomLineHeight > 0 ) {
            mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor( mBottomLineColor );
        }
    }

    private void init() {
        // The view is its own click listener, so the v == this check in onClick passes for its own
        // clicks.
        setOnClickListener(this);
        mProgressDrawable = new MaterialProgressDrawable(getContext(), this);
        mProgressDrawable.setBackgroundColor(Color.BLACK);
        mProgressDrawable.setAlpha(255);
        mProgressDrawable.setColorSchemeColors(0xFF0099CC);
        mProgressDrawable.updateSizes(2);

        // The state is SUCCESS here, so updateDrawable shows this arrow.
        mArrowDrawable = getContext().getResources().getDrawable(R.mipmap.icon_arrow_down_black);
        updateDrawable();
        defaultTextRule();
    }


    /**
     * For example, after setKeyAndValue("3", "Blue") the text is "Blue"; after picking the default
     * option the key is DEFAULT_KEY and mEmptyString is shown.
     */
    public void defaultTextRule() {

        if (mCurrentKey == null || TextUtils.equals(DEFAULT_KEY, mCurrentKey)) {
            setText(mEmptyString);
        } else {
            setText(mCurrentValue);
        }
    }


    /**
     * LOADING starts the progress drawable and shows it in place of the arrow; every other state
     * stops it and shows the arrow. Called after each state change and each selection.
     */
    public void updateDrawable() {
        Drawable DrawableByState = mArrowDrawable;
        switch (mCurrentState) {
            case LOADING:
                mProgressDrawable.start();
                DrawableByState = mProgressDrawable;
                break;
            case SUCCESS:
            case ERROR:
            case EMPTY:
                mProgressDrawable.stop();
                break;
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null
                , DrawableByState, null);
    }

    public void setArrowDrawable(Drawable arrowDrawable) {
        mArrowDrawable = arrowDrawable;
        updateDrawable();
    }

    @Override
    public void onClick(View v) {
        if (!checkInterface()) {
            return;
        }
        if (!mSpinnerInterface.onViewClick(this)) {
            return;
        }
        if (v == this) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            if (mSpinnerInterface.isRemoteData()) {
                mSpinnerInterface.getRemoteData(this, mCurrentState);
            } else {
                List<KeyValuePair> list = mSpinnerInterface.getLocalData(this);
                showMenu(list);
            }
        }

    }

    private boolean checkInterface() {
        if (mSpinnerInterface == null) {
            return false;
        }
        return true;

    }

    @Override
    public void showMenu(List<KeyValuePair> list) {
        // For example, with the least size 2 a one-item list opens nothing and a three-item list
        // opens; the size > 0 check still blocks empty lists if the least size is set to 0.
        boolean show = list != null && list.size() > 0 && list.size() >= mShowMenuLeastSize;
        if (checkInterface() && show) {
            // The list is copied before the default pair is added, so the adapter's own list is
            // not changed; three options plus a default label give a four-row menu.
            mSpinnerInterface.showMenu(this, mCurrentKey, addDefaultPair(new ArrayList<>(list)));
        }
    }


    /**
     * Public so SpinnerBaseAdapter can attach it to the popup. The key and value are stored before
     * onMenuSelected runs, so the adapter's text refresh sees the new choice.
     */
    public XLMenuPopup.IMenuOptionListener mIMenuOptionListener = new XLMenuPopup.IMenuOptionListener() {
        @Override
        public void onMenuClick(String key, String value) {
            mCurrentKey = key;
            mCurrentValue = value;

            if (checkInterface()) {
                mSpinnerInterface.onMenuSelected(XLSpinnerTextView.this, key, value);
            }

            updateDrawable();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if ( mLinePaint == null ) {
            return;
        }
        // Skips drawing before layout has given the view a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }


        // The line sits just above the bottom padding: with height 100, padding 10 and line height
        // 2, it fills y 88 to 90.
        float lineY = getHeight() - getPaddingBottom() - mBottomLineHeight;
        canvas.drawRect( 0, lineY, getWidth(), lineY + mBottomLineHeight, mLinePaint);
    }

    /**
     * Each state change also refreshes the right-hand drawable.
     */
    private void changeState(State state) {
        mCurrentState = state;
        updateDrawable();
    }

    @Override
    public void loading() {
        changeState(State.LOADING);
    }

    @Override
    public void success() {
        changeState(State.SUCCESS);
    }

    @Override
    public void error() {
        changeState(State.ERROR);
    }

    @Override
    public void empty() {
        changeState(State.EMPTY);
    }


    @Override
    public boolean isLoading() {
        return mCurrentState == State.LOADING;
    }

    /**
     * Changes and returns the list it is given; showMenu passes it a copy.
     */
    private List<KeyValuePair> addDefaultPair(List<KeyValuePair> list) {
        if (CommonUtil.isEmpty(list)) {
            return list;
        }

        if (!TextUtils.isEmpty(mDefaultString)) {
            list.add(0, new KeyValuePair(DEFAULT_KEY, mDefaultString));
        }
        return list;
    }

    /**
     * Updates the text at once through defaultTextRule.
     */
    public void setKeyAndValue(String key, String value) {
        mCurrentKey = key;
        mCurrentValue = value;
        defaultTextRule();
    }

    public String getCurrentKey() {
        return mCurrentKey;
    }


    public String getCurrentValue() {
        return mCurrentValue;
    }

    public void setSpinnerInterface(ISpinnerInterface spinnerInterface) {
        mSpinnerInterface = spinnerInterface;
    }

    /**
     * An empty list hides the view; otherwise its first pair becomes the choice. A single pair
     * leaves nothing to pick, so clicks are turned off and the drawable is removed; two or more
     * pairs turn clicks back on and restore the drawable.
     */
    public void refreshUI(List<KeyValuePair> list) {
        if (CommonUtil.isEmpty(list)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setCurrentPair(list.get(0));
        if (list.size() == 1) {
            setClickable(false);
            clearCustomDrawable();
        } else {
            setClickable(true);
            updateDrawable();
        }
    }

    public void clear() {
        // An empty key is neither null nor DEFAULT_KEY, so defaultTextRule shows the emptied value
        // rather than mEmptyString.
        mCurrentKey = "";
        mCurrentValue = "";
        defaultTextRule();
    }

    public void clearCustomDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setCurrentPair(KeyValuePair keyValuePair) {
        setKeyAndValue(keyValuePair.getKey(), keyValuePair.getValue());
    }


    public enum State {
        SUCCESS, ERROR, EMPTY, LOADING
    }

    public String getDefaultString() {
        return mDefaultString;
    }

    /**
     * Does not refresh the text; it takes effect in the next menu built.
     */
    public void setDefaultString(String defaultString) {
        mDefaultString = defaultString;
    }

    public String getEmptyString() {
        return mEmptyString;
    }

    /**
     * Does not refresh the text; it applies at the next defaultTextRule call.
     */
    public void setEmptyString(String emptyString) {
        mEmptyString = emptyString;
    }

    /**
     * Does not change the key or the text; setKeyAndValue does both.
     */
    public void setCurrentValue(String currentValue) {
        mCurrentValue = currentValue;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    /**
     * Read by SpinnerBaseAdapter when it builds the popup.
     */
    public int getMenuShiftX() {
        return mMenuShiftX;
    }

    public int getMenuShiftY() {
        return mMenuShiftY;
    }


}
