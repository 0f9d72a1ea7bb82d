/*
 * Fills a student-facing card from a WrapperDTO with the book name, a time-ago line,
 * done-out-of-total progress and a hexagon score. initContentView inflates the layout and caches
 * the views. bindData hides the buy tip, then fills the views only when the base bindData accepts
 * the data, and it returns that same result.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public class StudentMagicView extends BaseChallengeView {


    private TextView mTvBook;

    private TextView mTvDesc;

    private HexagonView mHvlevel;

    private TextView mTvGain;

    public StudentMagicView(Context context) {
        super(context);
    }

    public StudentMagicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentMagicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initContentView() {
        // Inflated without a parent; the base class takes charge of the returned view.
        View linearLayout = LinearLayout.inflate(getContext(), R.layout.view_student_magic, null);
        mTvBook = (TextView) linearLayout.findViewById(R.id.tv_appCenter_book);
        mTvDesc = (TextView) linearLayout.findViewById(R.id.tv_appCenter_desc);
        mHvlevel = (HexagonView) linearLayout.findViewById(R.id.hex_appCenter_level);
        mTvGain = (TextView) linearLayout.findViewById(R.id.tv_appCenter_gain);
        return linearLayout;
    }

    @Override
    public boolean bindData(RE_GetSubCenterList.WrapperDTO wrapperDTO) {
        // Hidden before the base check, so it stays hidden even when the data is rejected.
        mViewBuyTipContainer.setVisibility(GONE);
        // Fields are filled only when the base accepts the data.
        if (super.bindData(wrapperDTO)) {
            // A null or empty name writes an empty string, which clears any earlier value.
            mTvBook.setText(TextUtils.isEmpty(wrapperDTO.productionName) ? "" : wrapperDTO.productionName);
            if (!TextUtils.isEmpty(wrapperDTO.formatTimeAgo)) {
                mTvGain.setText(String.format("%s练习获得", wrapperDTO.formatTimeAgo));
            } else {
                mTvGain.setText("");
            }
            // For example, hasDoneCount 3 and allCount 10 give "已练习课程：3/10", with the 3 wrapped in
            // larger green markup before the HTML is parsed.
            mTvDesc.setText(HtmlUtil.fromHtml(String.format("已练习课程：%s/%d", HtmlUtil.wrapColorBig(wrapperDTO.hasDoneCount + "", "#38c32b"), wrapperDTO.allCount)));
            MagicHelper.bindScoreData(mHvlevel, wrapperDTO.score);
            return true;
        }
        return false;
    }


}
