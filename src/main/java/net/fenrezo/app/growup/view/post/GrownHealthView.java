/*
 * Feed card for one health measurement under the shared header. It chooses a background image by
 * healthType, writes either the value with its unit or a sleep range, adds a smaller deviation
 * suffix for weight, and picks the description text by type.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownHealthView extends BaseGrownWithHeadView {

    private RelativeLayout mRelativeLayout;
    private TextView mTextViewResult;
    private TextView mTextViewDesc;

    public GrownHealthView(Context context) {
        super(context);
    }

    public GrownHealthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownHealthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        if (contentDTO == null) {
            return;
        }
        int healthType = contentDTO.healthType;
        int rsId;
        // 1 selects height, 2 weight and 4 lung capacity; any other value, including 3, gets the
        // sleep background.
        switch (healthType) {
            case 1:
                rsId = R.mipmap.bg_height;
                break;
            case 2:
                rsId = R.mipmap.bg_weight;
                break;
            case 4:
                rsId = R.mipmap.bg_fhl;
                break;
            default:
                rsId = R.mipmap.bg_sleep;
                break;
        }
        mRelativeLayout.setBackgroundResource(rsId);

        // Sleep (type 3) shows the stored range text instead of value and unit.
        if (contentDTO.healthType == 3) {
            mTextViewResult.setText(contentDTO.sleepRange);
        } else {
            // Value and unit are concatenated directly, e.g. 120 and "cm" give "120cm".
            mTextViewResult.setText(contentDTO.value + contentDTO.unit);

            // Only weight records with a non-empty deviation append it in parentheses, e.g.
            // deviation d gives "( d )" after the value.
            if (contentDTO.healthType == 2 && !TextUtils.isEmpty(contentDTO.deviation)) {
                String weightUnit = String.format("( %s )", contentDTO.deviation);
                SpannableString spannableString = new SpannableString(weightUnit);
                // The 12sp span covers just the appended string, so only the suffix shrinks and
                // the value keeps the TextView's own size.
                spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(12)), 0, weightUnit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTextViewResult.append(spannableString);
            }
        }
        // Lung capacity shows the compare text; all other types show describe.
        if (contentDTO.healthType == 4) {
            mTextViewDesc.setText(contentDTO.compare);
        } else {
            mTextViewDesc.setText(contentDTO.describe);
        }
    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_health, null);
    }

    @Override
    public void initView() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_grownHealth);
        mTextViewResult = (TextView) findViewById(R.id.tv_grownHealth_result);
        mTextViewDesc = (TextView) findViewById(R.id.tv_grownHealth_desc);
    }
}
