/*
 * Header for finished-card history: the layout is inflated in the constructor with a title whose
 * two top corners are rounded by 20dp, and setData writes a three-line summary of cards finished,
 * days spent on the subject and minutes used.
 */
package net.fenrezo.xuelets.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.xuelets.card.model.RE_HistoryCard;
import net.fenrezo.xuelets.magicwork.R;

public class CardHistoryDoneHeaderView extends LinearLayout {

    /**
     * Milliseconds in one minute; setData divides usedTime by it.
     */
    private static final int MILL_TO_MINUTE = 60000;

    private TextView mTvCardHistoryTips;

    public CardHistoryDoneHeaderView(Context context) {
        this(context, null);
    }

    public CardHistoryDoneHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardHistoryDoneHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_card_history_done, this);
        mTvCardHistoryTips = (TextView) findViewById(R.id.tv_cardHistory_tips);
        findViewById(R.id.tv_cardHistory_title)
                .setBackground(
                        XLRoundDrawable.backGroundColor(0xfff5f6fc)
                                .setRightTopDp(20)
                                .setLeftTopDp(20)
                                .build());
    }

    public void setData(RE_HistoryCard.HistoryCard subjectInfo, String subjectName) {
        // subjectInfo must be non-null; long division truncates, so a usedTime of 150000 ms shows
        // as 2 minutes and anything under 60000 shows as 0.
        mTvCardHistoryTips.setText(
                String.format(
                        "您已消灭%s张卡片\n" +
                                "您已在消灭%s卡片的道路上奋斗了%s天\n" +
                                "一共花了%s分钟",
                        subjectInfo.finishCardNum,
                        subjectName,
                        subjectInfo.days,
                        subjectInfo.usedTime / MILL_TO_MINUTE
                ));
    }
}
