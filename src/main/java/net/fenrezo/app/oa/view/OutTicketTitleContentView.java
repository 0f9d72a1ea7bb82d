/*
 * Inflates a horizontal row with a left title and a right content text, both filled from the
 * ottcv_left_text and ottcv_right_text XML attributes. After construction, only the right text can
 * be changed, through setTvContent.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.app.oa.R;

public class OutTicketTitleContentView extends LinearLayout {


    private CharSequence mLeftText;
    private CharSequence mRightText;
    private TextView mTvTitle;
    private TextView mTvContent;

    public OutTicketTitleContentView(Context context) {
        this(context, null);
    }

    public OutTicketTitleContentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutTicketTitleContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The attributes are read before initView because initView shows them straight away.
        // Recycling returns the TypedArray once both strings are copied out.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.OutTicketTitleContentView);

        mLeftText = arr.getString(R.styleable.OutTicketTitleContentView_ottcv_left_text);
        mRightText = arr.getString(R.styleable.OutTicketTitleContentView_ottcv_right_text);

        arr.recycle();

        initView(context);
    }


    private void initView(Context context) {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.oa_view_out_ticket_title_content, this);

        mTvTitle = (TextView) findViewById(R.id.tv_left_title);
        mTvContent = (TextView) findViewById(R.id.tv_right_content);

        // A missing attribute gives null, which is shown as an empty string.
        mTvTitle.setText(TextUtils.isEmpty(mLeftText) ? "" : mLeftText);

        mTvContent.setText(TextUtils.isEmpty(mRightText) ? "" : mRightText);
    }

    public void setTvContent(@Nullable CharSequence content) {
        // Null or empty content becomes "", and mRightText is kept equal to what the content view
        // shows.
        mRightText = TextUtils.isEmpty(content) ? "" : content;
        mTvContent.setText(mRightText);
    }

}
