/*
 * Adds a time label, a monthly score and a rank to the shared challenge row that BaseChallengeView
 * binds. bindData fills these three text views only when the base bind reports success, and it
 * passes that result back to the caller. The fields are assigned only in initContentView, so that
 * method must have run before bindData is called.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public class ChallengeView extends BaseChallengeView {

    /**
     * Ranks above this cap are shown as "9999+", so a rank of 12000 displays "9999+" while 9999
     * displays "9999".
     */
    private static final int MAX_RANK_POS_SHOW = 9999;
    private TextView mTvTime;
    private TextView mTvScore;
    private TextView mTvRank;

    public ChallengeView(Context context) {
        super(context);
    }

    public ChallengeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean bindData(RE_GetSubCenterList.WrapperDTO data) {
        // The extra fields are touched only when the base bind succeeds. On failure the views keep
        // whatever they showed before, and false is returned.
        if (super.bindData(data)) {
            if (!TextUtils.isEmpty(data.formatTimeAgo)) {
                mTvTime.setText(data.formatTimeAgo);
            } else {
                // The label is cleared explicitly so a reused view does not keep an earlier item's
                // time.
                mTvTime.setText("");
            }
            mTvScore.setText(data.monthScore);

            String rankText;
            if (data.rank > MAX_RANK_POS_SHOW) {
                rankText = MAX_RANK_POS_SHOW + "+";
            } else {
                rankText = data.rank + "";
            }
            mTvRank.setText(rankText);
            return true;
        }
        return false;
    }

    protected View initContentView() {
        // This inflates with a null root, so the returned view is the layout's own detached root,
        // and the three text views are looked up inside it rather than in this view.
        View contentView = LinearLayout.inflate(getContext(), R.layout.view_challenge, null);
        mTvTime = (TextView) contentView.findViewById(R.id.tv_appCenter_time);
        mTvScore = (TextView) contentView.findViewById(R.id.tv_challenge_score);
        mTvRank = (TextView) contentView.findViewById(R.id.tv_challenge_rank);
        return contentView;
    }
}
