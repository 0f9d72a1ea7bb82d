/*
 * Shows an optional comment header with a title and time, then fills the option slots that come
 * from the inflated layout. bindData writes each option's level name into the slot with the same
 * index and highlights the slots whose option is selected.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;

public class QualitySumSingleOptionView extends LinearLayout {

    private RelativeLayout mRlComment;
    private LinearLayout mLlOption;
    private TextView mTvTitle;
    private TextView mTvTime;

    public QualitySumSingleOptionView(Context context) {
        super(context);
        init(context);
    }

    public QualitySumSingleOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumSingleOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_single_option_view, this, true);

        mLlOption = findViewById(R.id.ll_option);
        mTvTitle = findViewById(R.id.tv_option_title);
        mTvTime = findViewById(R.id.tv_option_time);
        mRlComment = findViewById(R.id.rl_option_comment);
    }

    public void bindData(String commentTitle, long commentTime, List<RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean.StuOptDTOListBean.OptionDTOListBean> optList) {
        // An empty comment title hides the whole header, time included; otherwise the time is
        // formatted even when it is zero.
        if (!TextUtils.isEmpty(commentTitle)) {
            mRlComment.setVisibility(VISIBLE);
            mTvTitle.setText(commentTitle + ":");
            mTvTime.setText("评价时间: " + DateTimeUtil.toYYYYMMddHHmm(commentTime));
        } else {
            mRlComment.setVisibility(GONE);
        }

        // Option i goes into child i of the option row, so optList must be non-null and the layout
        // must have at least as many child LinearLayouts as optList has entries, each with a
        // TextView as its first child.
        for (int i = 0; i < optList.size(); i++) {
            final LinearLayout llSingleOption = (LinearLayout) mLlOption.getChildAt(i);
            final TextView tvOption = (TextView) llSingleOption.getChildAt(0);
            tvOption.setText(optList.get(i).levelName);
            // Only selected options get the highlight background and the white text colour.
            if (optList.get(i).isSelect) {
                tvOption.setBackgroundResource(R.drawable.hw_round_square_34b869_5);
                tvOption.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

}
