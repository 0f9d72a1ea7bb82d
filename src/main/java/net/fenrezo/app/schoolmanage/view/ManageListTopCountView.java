/*
 * Blue strip, 70 dp high, that shows up to three label/value pairs side by side. The labels decide
 * which slots are visible: setLabels hides any slot whose label is empty. setValues only writes
 * text and never changes visibility, so setLabels is what chooses the slots.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.schoolmanage.R;

public class ManageListTopCountView extends LinearLayout {

    private View mLlFirst;
    private View mLlSecond;
    private View mLlThird;

    private TextView mTvFirstLabel;
    private TextView mTvFirstValue;

    private TextView mTvSecondLabel;
    private TextView mTvSecondValue;

    private TextView mTvThirdLabel;
    private TextView mTvThirdValue;

    public ManageListTopCountView(Context context) {
        this(context, null);
    }

    public ManageListTopCountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManageListTopCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.color4285f4));
        setOrientation(HORIZONTAL);
        // Fills the width and fixes the height at 70 dp. A parent that adds this view with its own
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(70f)));
        // Inflated with this view as parent, so the layout's views become children of the strip
        // and the lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_manage_list_top_count, this);

        mLlFirst = findViewById(R.id.ll_first_manage_top);
        mLlSecond = findViewById(R.id.ll_second_manage_top);
        mLlThird = findViewById(R.id.ll_third_manage_top);

        mTvFirstLabel = (TextView) findViewById(R.id.tv_first_label_manage_top);
        mTvFirstValue = (TextView) findViewById(R.id.tv_first_value_manage_top);

        mTvSecondLabel = (TextView) findViewById(R.id.tv_second_label_manage_top);
        mTvSecondValue = (TextView) findViewById(R.id.tv_second_value_manage_top);

        mTvThirdLabel = (TextView) findViewById(R.id.tv_third_label_manage_top);
        mTvThirdValue = (TextView) findViewById(R.id.tv_third_value_manage_top);
    }

    public void setLabels(String firstLabel, String secondLabel, String thirdLabel) {
        // An empty or null label hides its whole slot with GONE, so the remaining slots close up.
        // For example, labels A, empty and C show only the first and third slots.
        mLlFirst.setVisibility(TextUtils.isEmpty(firstLabel) ? GONE : VISIBLE);
        mLlSecond.setVisibility(TextUtils.isEmpty(secondLabel) ? GONE : VISIBLE);
        mLlThird.setVisibility(TextUtils.isEmpty(thirdLabel) ? GONE : VISIBLE);


        mTvFirstLabel.setText(firstLabel);
        mTvSecondLabel.setText(secondLabel);
        mTvThirdLabel.setText(thirdLabel);
    }

    public void setValues(String firstValue, String secondValue, String thirdValue) {
        // Values are written even into hidden slots, so the text is already in place if a later
        // setLabels shows the slot.
        mTvFirstValue.setText(firstValue);
        mTvSecondValue.setText(secondValue);
        mTvThirdValue.setText(thirdValue);
    }
}
