/*
 * Composes a horizontal row from an inflated layout holding a text view and a checkbox. The
 * initial text and checked state can be set in XML. mIsChecked holds the state, and the checkbox
 * is kept in step with it. Taps on the checkbox only flip the state and reach a callback after
 * setClickListener has been called.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;

public class CheckBoxTextView extends LinearLayout {

    /**
     * The checked state, which the checkbox display follows.
     */
    private boolean mIsChecked;

    private TextView mTextView;
    private CheckBox mCheckBox;

    public CheckBoxTextView(Context context) {
        this(context, null, 0);
    }

    public CheckBoxTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);

        setOrientation(HORIZONTAL);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxTextView);
        String text = typedArray.getString(R.styleable.CheckBoxTextView_xlText);
        mIsChecked = typedArray.getBoolean(R.styleable.CheckBoxTextView_xlIsChecked, false);
        typedArray.recycle();
        // The layout is attached to this view, so its checkbox_text and checkbox_box children are
        // found in it.
        View view = LayoutInflater.from(context).inflate(R.layout.check_box_text_view, this, true);
        mTextView = view.findViewById(R.id.checkbox_text);
        mCheckBox = view.findViewById(R.id.checkbox_box);

        setText(text);
        setChecked(mIsChecked);
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
        mCheckBox.setChecked(mIsChecked);
    }

    public void setClickListener(ICallBack callBack) {
        OnClickListener checkBoxListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself before onClick runs. triggerChecked
                // flips mIsChecked to match, and when the view is disabled the checkbox is set
                // back to the stored value.
                if (isEnabled()) {
                    triggerChecked(callBack);
                } else {
                    mCheckBox.setChecked(mIsChecked);
                }
            }
        };
        mCheckBox.setOnClickListener(checkBoxListener);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void triggerChecked(ICallBack callBack) {
        // Updates the stored state and the checkbox before the callback runs, so the callback
        // receives the new value.
        setChecked(!mIsChecked);
        callBack.onChecked(mIsChecked);
    }

    public interface ICallBack {
        void onChecked(boolean isChecked);
    }
}
