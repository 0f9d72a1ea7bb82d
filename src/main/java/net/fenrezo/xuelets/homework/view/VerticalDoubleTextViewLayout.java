/*
 * Stacks a title text above a content text and styles both from XML attributes: text, color, pixel
 * size and a shared horizontal alignment. After construction callers change the texts through
 * bindData, setTitleText or setContentText. All three route through setText, so null or empty
 * input becomes an empty string.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class VerticalDoubleTextViewLayout extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mContentTextView;

    /**
     * Values of the dtv_gravity attribute; GRAVITY_CENTER is the default when it is absent, and
     * any unmatched value is also treated as centered.
     */
    private final int GRAVITY_LEFT = 0;
    private final int GRAVITY_CENTER = 1;
    private final int GRAVITY_RIGHT = 2;

    public VerticalDoubleTextViewLayout(Context context) {
        this(context, null);
    }

    public VerticalDoubleTextViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDoubleTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.vertical_double_textview_layout, this, true);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_verticalText_title);
        mContentTextView = (TextView) view.findViewById(R.id.tv_verticalText_content);

        // Every attribute is read into locals before recycle, after which the TypedArray must not
        // be touched.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalDoubleTextViewLayout);
        String titleText = array.getString(R.styleable.VerticalDoubleTextViewLayout_dtv_titleTextViewText);
        String contentText = array.getString(R.styleable.VerticalDoubleTextViewLayout_dtv_contentTextViewText);
        int titleTextColor = array.getColor(R.styleable.VerticalDoubleTextViewLayout_dtv_titleTextViewColor, Color.parseColor("#b8d3ff"));
        int contentTextColor = array.getColor(R.styleable.VerticalDoubleTextViewLayout_dtv_contentTextViewColor, Color.WHITE);

        // A size of 0 marks the attribute as absent; getDimensionPixelOffset also truncates to
        // whole pixels.
        int titleSize = array.getDimensionPixelOffset(R.styleable.VerticalDoubleTextViewLayout_dtv_titleTextViewSize, 0);
        int contentSize = array.getDimensionPixelOffset(R.styleable.VerticalDoubleTextViewLayout_dtv_contentTextViewSize, 0);
        int gravity = array.getInteger(R.styleable.VerticalDoubleTextViewLayout_dtv_gravity, GRAVITY_CENTER);

        array.recycle();

        setTitleText(titleText);
        setContentText(contentText);
        // Without an explicit size the title uses 12 and the content 20 in scaled-pixel units, the
        // unit of setTextSize(float); explicit sizes are applied as raw pixels because they were
        // already converted.
        if (titleSize == 0) {
            mTitleTextView.setTextSize(12);
        } else {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (contentSize == 0) {
            mContentTextView.setTextSize(20);
        } else {
            mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        mTitleTextView.setTextColor(titleTextColor);
        mContentTextView.setTextColor(contentTextColor);

        if (gravity == GRAVITY_LEFT) {
            mTitleTextView.setGravity(Gravity.LEFT);
            mContentTextView.setGravity(Gravity.LEFT);
        } else if (gravity == GRAVITY_RIGHT) {
            mTitleTextView.setGravity(Gravity.RIGHT);
            mContentTextView.setGravity(Gravity.RIGHT);
        } else {
            mTitleTextView.setGravity(Gravity.CENTER);
            mContentTextView.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Empty and null both map to "", so passing null clears the text rather than failing.
     */
    private void setText(TextView textView, String text) {
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    public void bindData(String titleText, String contentText) {
        setText(mTitleTextView, titleText);
        setText(mContentTextView, contentText);
    }

    public void setContentText(String contentText) {
        setText(mContentTextView, contentText);
    }

    public void setTitleText(String titleText) {
        setText(mTitleTextView, titleText);
    }
}
