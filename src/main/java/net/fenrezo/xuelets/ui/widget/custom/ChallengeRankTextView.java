/*
 * Shows a rank string parsed with ConvertUtil.toInt: ranks 1 to 3 appear as a medal image above
 * empty text, and any other value appears as the number itself.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;

public class ChallengeRankTextView extends TextView {
    private static final int[] mRankResArr = {R.mipmap.ic_rank_1, R.mipmap.ic_rank_2, R.mipmap.ic_rank_3};

    public ChallengeRankTextView(Context context) {
        this(context, null);
    }

    public ChallengeRankTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeRankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRank(String rankString) {
        int rank = ConvertUtil.toInt(rankString);

        // For example "2" gives rank 2 and picks mRankResArr[1], which is ic_rank_2; "4" falls to
        // the else branch and shows "4".
        if (rank <= 3 && rank > 0) {
            super.setText("");
            super.setCompoundDrawablesWithIntrinsicBounds(0, mRankResArr[rank - 1], 0, 0);
        } else {
            super.setText(String.valueOf(rank));
            // Clears a medal left by an earlier top-three rank when this view is reused.
            super.setCompoundDrawables(null, null, null, null);
        }
    }
}
