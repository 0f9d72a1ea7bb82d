/*
 * Horizontal row of a label and a check box, whose checked state is mirrored in mIsChecked. The
 * label text and initial state come from the layout's styled attributes. When the row is enabled,
 * a click anywhere on it flips the state and reports the new value through the callback given to
 * setClickListener.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/***
 * 点击事件无需处理，调用setClickListener即可
 */

public class CheckBoxTextView extends LinearLayout {
    private TextView mTextView;
    private CheckBox mCheckBox;
    private boolean mIsChecked;

    public interface ICallBack{
        void onChecked(boolean isChecked);//是否选中
    }


    public CheckBoxTextView(Context context) {
        this(context, null);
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
        // Reads the styleable's entries by index. Position 0 gives the text and position 1 gives
        // the initial checked flag, which defaults to unchecked.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxTextView);
        String text = a.getString(0);
        mIsChecked = a.getBoolean(1, false);
        a.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.check_box_text_view, this, true);
        mTextView = (TextView) view.findViewById(R.id.checkbox_text);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_box);
        setText(text);
        setChecked(mIsChecked);
    }

    public void setClickListener(final ICallBack callBack){
        setOnClickListener(new OnClickListener() {//点击事件在此处理
            @Override
            public void onClick(View v) {
                if (isEnabled()){
                    triggerChecked(callBack);
                }
            }
        });
    }

    public void setText(String text){
        mTextView.setText(text);
    }

    public void setChecked(boolean isChecked){
        mIsChecked = isChecked;
        mCheckBox.setChecked(mIsChecked);
    }

    /**
     * Flips first, then reports, so the callback gets the new state: unchecked becomes checked and
     * onChecked(true) is called. A null callback throws here.
     */
    public void triggerChecked(ICallBack callBack){
        setChecked(!mIsChecked);
        callBack.onChecked(mIsChecked);
    }
}
