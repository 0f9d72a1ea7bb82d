/*
 * Header that shows the wrong-question card count and wires a button that opens
 * CardReviewDoneActivity for the given subject through the given fragment.
 */
package net.fenrezo.xuelets.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fenrezo.xuelets.card.activity.CardReviewDoneActivity;
import net.fenrezo.xuelets.magicwork.R;

public class CardReviewWrongHeaderView extends LinearLayout {

    private TextView mTvCardWrongNum;

    public CardReviewWrongHeaderView(Context context) {
        this(context, null);
    }

    public CardReviewWrongHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardReviewWrongHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the three-argument constructor, so mTvCardWrongNum is set before setData is
     * called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_card_review_wrong, this);
        mTvCardWrongNum = (TextView) findViewById(R.id.tv_cardWrong_num);
    }

    /**
     * Each call replaces the button's listener, so a click uses the subjectId, subjectName and
     * fragment from the latest call.
     */
    public void setData(int cardNum, final String subjectId, final String subjectName, final Fragment fragment) {
        mTvCardWrongNum.setText(String.format("错题卡%s张", cardNum));
        findViewById(R.id.tv_cardWrong_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the fragment passed in, not from this view's context,
                // and passes request code 1002.
                CardReviewDoneActivity.start(fragment, subjectId, subjectName, 1002);
            }
        });
    }
}
