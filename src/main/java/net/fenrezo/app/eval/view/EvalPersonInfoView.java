/*
 * Compound view that shows up to three blocks for a person's evaluation: a self score, an
 * evaluation score and a rank. Every constructor inflates the same layout and looks up the blocks.
 * bindData then uses the evaluation type, the evaluation index and the person's data to decide
 * which blocks to show, fills in their text, and hides the whole view when no block is visible.
 * Tapping the rank block opens a tips popup anchored to the info icon.
 */
package net.fenrezo.app.eval.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.text.TextViewUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.app.eval.model.EvalPersonalInfoDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

public class EvalPersonInfoView extends LinearLayout {

    private LinearLayout mLlSelf;
    private LinearLayout mLlEval;
    private LinearLayout mLlRank;
    private TextView mTvSelf;
    private TextView mTvEval;
    private TextView mTvRank;

    private XLPopup mTipPop;

    public EvalPersonInfoView(Context context) {
        super(context);
        initView(context);
    }

    public EvalPersonInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvalPersonInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Must run after the layout is inflated, because the popup is anchored to the iv_info_label
     * view looked up here.
     */
    private void initTipPop() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sm_view_eval_rank_tips,null);
        mTipPop = new XLPopup.Builder(getContext(), findViewById(R.id.iv_info_label))
                .setLayout(contentView)
                .build();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sm_view_info_person_eval, this);

        mLlSelf = (LinearLayout) findViewById(R.id.ll_info_self);
        mLlEval = (LinearLayout) findViewById(R.id.ll_info_eval);
        mLlRank = (LinearLayout) findViewById(R.id.ll_info_rank);
        mTvSelf = (TextView) findViewById(R.id.tv_info_selfScore);
        mTvEval = (TextView) findViewById(R.id.tv_info_evalScore);
        mTvRank = (TextView) findViewById(R.id.tv_info_rank);

        // The popup is built before the click listener is attached, so mTipPop is never null when
        // the rank block is tapped.
        initTipPop();
        mLlRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipPop.showAsDropDown();
            }
        });
    }

    /**
     * For the eval and rank blocks this method only ever switches visibility on. A type other than
     * 1 or 2, or a type-1 index that is not finished, leaves them as the layout or an earlier bind
     * left them.
     */
    public void bindData(int evalType,int evalIndex,EvalPersonalInfoDTO personalInfoDTO) {
        // self
        mLlSelf.setVisibility(personalInfoDTO.selfType == 1 ? GONE : VISIBLE);

        // eval
        if (evalType == 1){
            if (TeacherEvalHelper.isFinished(evalIndex)){
                mLlEval.setVisibility(VISIBLE);
                mLlRank.setVisibility(VISIBLE);
            }
        } else if (evalType == 2){
            if (TeacherEvalHelper.isNotEditable(evalIndex)){
                mLlEval.setVisibility(VISIBLE);
                mLlRank.setVisibility(VISIBLE);
            } else {
                // While the evaluation is still editable, only the eval score is shown; the rank
                // block keeps its previous visibility.
                mLlEval.setVisibility(VISIBLE);
            }
        }

        // data
        TextViewUtil.setTextOrMidLine(mTvSelf, personalInfoDTO.selfScore,2);
        // Both scores go through setTextOrMidLine with 2 as the extra argument. The rank is
        // written as String.valueOf of whatever value it holds.
        TextViewUtil.setTextOrMidLine(mTvEval, personalInfoDTO.evaScore,2);
        mTvRank.setText(String.valueOf(personalInfoDTO.rank));

        // The cast needs mLlEval's parent to be a FrameLayout, or it throws ClassCastException.
        if (mLlSelf.getVisibility() == GONE){
            ((FrameLayout.LayoutParams) mLlEval.getLayoutParams()).gravity = Gravity.LEFT;
        }

        // The whole view is hidden only when all three blocks are gone, for example when selfType
        // is 1 and eval and rank were already gone and not switched on above. Otherwise it is made
        // visible again, which matters when the view is bound more than once.
        if (mLlSelf.getVisibility() == GONE
                && mLlEval.getVisibility() == GONE
                && mLlRank.getVisibility() == GONE){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

    }
}
