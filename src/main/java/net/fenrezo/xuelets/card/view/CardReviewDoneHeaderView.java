/*
 * Header that inflates its layout once in the constructor and, through setData, shows the
 * wrong-question card count.
 */
package net.fenrezo.xuelets.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class CardReviewDoneHeaderView extends LinearLayout {

    private TextView mTvCardDoneNum;

    public CardReviewDoneHeaderView(Context context) {
        this(context, null);
    }

    public CardReviewDoneHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardReviewDoneHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from the three-argument constructor, which the others chain to, so mTvCardDoneNum
     * exists before setData.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_card_review_done, this);
        mTvCardDoneNum = (TextView) findViewById(R.id.tv_cardReviewDone_num);
    }

    public void setData(int cardNum) {
        // %s with an int prints the plain number, so a cardNum of 5 gives 错题卡5张.
        mTvCardDoneNum.setText(String.format("错题卡%s张", cardNum));
    }
}
