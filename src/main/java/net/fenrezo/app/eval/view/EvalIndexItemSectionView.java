/*
 * Renders one compact status cell for an evaluation index item: a pen icon, a blank marker, a
 * score with description and file icons, or a finished/total counter. Each public bind method
 * first calls init to hide every indicator and then shows only what the data and busStatus call
 * for, so a reused view carries nothing over from its last bind. bindEvalSelf and bindEvalOther
 * switch to the counter when evalType is 2, and bindEvalCreate just shows data.score.
 */
package net.fenrezo.app.eval.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

public class EvalIndexItemSectionView extends LinearLayout {

    /**
     * Counter shown by bindCompleteData, with the count as title and a fixed caption below it.
     */
    private VerticalTitleTextView mFinish;
    private LinearLayout mLlEval;
    private ImageView mIvPen, mIvDes, mIvLink;
    private TextView mTvScore, mTvBlank;

    public EvalIndexItemSectionView(Context context) {
        super(context);
        initView(context);
    }

    public EvalIndexItemSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvalIndexItemSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sm_view_section_item_index_eval, this);
        mFinish = findViewById(R.id.vtt_section_finish);
        mIvPen = findViewById(R.id.iv_section_pen);
        mLlEval = findViewById(R.id.ll_section_ing);
        mIvDes = findViewById(R.id.iv_section_desIcon);
        mIvLink = findViewById(R.id.iv_section_linkIcon);
        mTvScore = findViewById(R.id.tv_section_score);
        mTvBlank = findViewById(R.id.tv_section_blank);
    }

    /**
     * Resets all seven indicators to GONE; every bind method starts with it.
     */
    private void init() {
        mIvDes.setVisibility(GONE);
        mIvLink.setVisibility(GONE);
        mIvPen.setVisibility(GONE);
        mTvScore.setVisibility(GONE);
        mLlEval.setVisibility(GONE);
        mFinish.setVisibility(GONE);
        mTvBlank.setVisibility(GONE);
    }

    /**
     * Self-evaluation cell: for evalType 2 it shows the completion counter, and when the task is
     * finished and count is 1 the cell stays empty. In every other case the result depends on
     * whether anyone has self-evaluated.
     */
    public void bindEvalSelf(EvalIndexDTO data,int busStatus,int evalType,int count){
        init();
        if(evalType==2){
            bindCompleteData(data.selfCompletNum, data.teacherNumber, busStatus, true);
            return;
        }
        if (TeacherEvalHelper.isFinished(busStatus) && count==1) {
            return;
        }
        if (CommonUtil.isZero(data.selfComplete)) { //自评人数为0
            // The pen needs both an editable status and busStatus equal to 1; every other status
            // shows the blank marker.
            if (!TeacherEvalHelper.isNotEditable(busStatus) && busStatus==1) {
                mIvPen.setVisibility(VISIBLE);
            } else {
                mTvBlank.setVisibility(VISIBLE);
            }
        } else {//自评不为零的时候
            mLlEval.setVisibility(VISIBLE);
            // The score appears only when selfType is 2 and a score exists; otherwise the
            // container is visible without a number.
            if(data.selfType==2){ //需要打分时
                if(!TextUtils.isEmpty(data.selfScore)){
                    mTvScore.setVisibility(VISIBLE);
                    mTvScore.setText(data.selfScore);
                }
            }

            // Returning here leaves the description and file icons hidden, as init left them.
            if (TeacherEvalHelper.isFinished(busStatus)) {//已结束时不显示图标
                return;
            }
            mIvDes.setVisibility(CommonUtil.isOne(data.selfDescribe) ? VISIBLE : GONE);
            mIvLink.setVisibility(CommonUtil.isOne(data.selfFile) ? VISIBLE : GONE);
        }
    }

    /**
     * Rater cell: the counter for evalType 2, the pen or blank marker when nobody has evaluated,
     * and otherwise data.evaScore, which is shown even if it is empty.
     */
    public void bindEvalOther(EvalIndexDTO data, int busStatus, int evalType) {
        init();
        if (evalType == 2) {
            bindCompleteData(data.evaCompletNum, data.teacherNumber, busStatus, false);
            return;
        }

        if (CommonUtil.isZero(data.evaComplete)) {//考评人数 0的特殊处理
            // The pen shows only while the task is neither finished nor read-only.
            if (!TeacherEvalHelper.isFinished(busStatus) && !TeacherEvalHelper.isNotEditable(busStatus)) {
                mIvPen.setVisibility(VISIBLE);
            } else {
                mTvBlank.setVisibility(VISIBLE);
            }
        } else {
            mLlEval.setVisibility(VISIBLE);
            mTvScore.setVisibility(VISIBLE);
            mTvScore.setText(data.evaScore);
        }
    }

    public void bindEvalCreate(EvalIndexDTO data) {
        init();
        mLlEval.setVisibility(VISIBLE);
        mTvScore.setVisibility(VISIBLE);
        mTvScore.setText(data.score);
    }

    /**
     * Shows finish/total, e.g. 3 and 5 give "3/5". Self counters and finished tasks use one fixed
     * color; an open rater counter gets one color at 5/5 and another at 3/5.
     */
    private void bindCompleteData(int finish, int total, int busStatus, boolean isSelf) {
        mFinish.setVisibility(VISIBLE);
        mFinish.setBottomText("人完成");
        mFinish.setTitleText(String.format("%d/%d", finish, total));
        if (isSelf || TeacherEvalHelper.isFinished(busStatus)) {
            mFinish.setTitleTextColor(Color.parseColor("#3C4351"));
        } else {
            mFinish.setTitleTextColor(Color.parseColor(finish == total ? "#228AFF" : "#FF3333"));
        }
    }
}
