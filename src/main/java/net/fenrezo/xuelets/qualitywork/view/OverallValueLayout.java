/*
 * Shows one overall-evaluation entry: a title, then either a star bar with a level text or an
 * empty notice, then a comment card. init inflates the layout into this view and caches its
 * children. bindData then picks the rated, unrated or missing state from a summary bean. The star
 * bar gets the level as a fraction of MAX_STARS. The comment card is cleared only when the student
 * evaluation object itself is missing.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;

public class OverallValueLayout extends LinearLayout {

    private TextView mTvLevelDes;
    private TextView mTvTitle;
    private CommentCardView mCommentCardView;
    private RepeatImageProgressBar mRepeatImageProgressBar;
    private TextView mTvEmpty;
    /**
     * Level count that fills the star bar completely; a level of 3 becomes 3 / 4 = 0.75 of the
     * bar.
     */
    private static final float MAX_STARS = 4f;

    public OverallValueLayout(Context context) {
        super(context);
        init(context);
    }

    public OverallValueLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverallValueLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Attaches the inflated children directly to this LinearLayout, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.hw_overall_val_layout, this, true);
        mTvLevelDes = findViewById(R.id.tv_overallVal_levelDes);
        mTvTitle = findViewById(R.id.tv_overallVal_title);
        mCommentCardView = findViewById(R.id.ll_comment_card);
        mRepeatImageProgressBar = findViewById(R.id.ripb_overallVal_star);
        mTvEmpty = findViewById(R.id.tv_overallVal_empty);

    }


    public void bindData(RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean bean) {
        // A null bean and an empty item name both fall back to the fixed default title.
        if (bean == null || TextUtils.isEmpty(bean.itemName)) {
            mTvTitle.setText("综合评价");
        } else {
            mTvTitle.setText(bean.itemName);
        }
        LinearLayout layout = findViewById(R.id.ll_overallVal_stars);
        // With no bean or no student evaluation, the stars row is hidden, the empty text is shown
        // and the comment card is reset, because there is nothing to feed any of them.
        if (bean == null || bean.evaStudentDTO == null) {
            layout.setVisibility(GONE);
            mTvEmpty.setVisibility(VISIBLE);
            mCommentCardView.renderEmpty();
        } else {
            // An evaluation without a level name still has its comment card bound below; only the
            // stars row is swapped for the empty text.
            if (TextUtils.isEmpty(bean.evaStudentDTO.levelName)) {
                layout.setVisibility(GONE);
                mTvEmpty.setVisibility(VISIBLE);
            } else {
                layout.setVisibility(VISIBLE);
                mTvEmpty.setVisibility(GONE);
                mTvLevelDes.setText(bean.evaStudentDTO.levelName);
                mRepeatImageProgressBar.bindDataWithOutAnim(bean.evaStudentDTO.level / MAX_STARS);
            }
            mCommentCardView.bindData(bean.evaStudentDTO.icon,
                    bean.evaStudentDTO.tchName,
                    bean.evaStudentDTO.comment,
                    bean.evaStudentDTO.date);
        }
    }

}
