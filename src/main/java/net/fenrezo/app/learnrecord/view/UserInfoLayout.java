/*
 * Builds a two-text row whose left and right titles come from the leftTitle and rightTitle XML
 * attributes. After inflation, only the right text can be changed, through setRightText.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

/**
 * 描述：  布局, 包含两个TextView
 */
public class UserInfoLayout extends LinearLayout {

    private TextView mTextViewLeft;
    private TextView mTextViewRight;

    private String mLeftString;
    private String mRightString;

    public UserInfoLayout(Context context) {
        this(context, null);
    }

    public UserInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without attrs both titles stay null, and TextView shows null text as empty.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoLayout);
            mLeftString = typedArray.getString(R.styleable.UserInfoLayout_leftTitle);
            mRightString = typedArray.getString(R.styleable.UserInfoLayout_rightTitle);
            typedArray.recycle();
        }

         // The inflated layout is attached to this layout, so view is this layout and the lookups
         // search its inflated children.
         View view = LayoutInflater.from(context).inflate(R.layout.ll_user_info, this, true);

        mTextViewLeft = view.findViewById(R.id.tv_left_text);
        mTextViewRight = view.findViewById(R.id.tv_right_text);
        mTextViewRight.setText(mRightString);
        mTextViewLeft.setText(mLeftString);

    }

    public void setRightText(String text) {
        mTextViewRight.setText(text);
    }
}
