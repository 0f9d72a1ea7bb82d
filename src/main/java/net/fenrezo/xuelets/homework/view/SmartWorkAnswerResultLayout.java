/*
 * Stacks the user's answer, the correct answer and a knowledge point list under a divider.
 * bindData only shows or hides and fills the knowledge section. Callers set the two answer texts
 * through the getters.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;
import net.fenrezo.xuelets.homework.R;

/**
 * description : 包含 答案，知识点 的布局
 */

public class SmartWorkAnswerResultLayout extends LinearLayout {
    private View mViewKnowledgeSplit;
    private TextView mTvUserAnswer;
    private TextView mTvServerAnswer;
    private KnowledgePointLayout mLlKnowledgePoints;

    public SmartWorkAnswerResultLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true returns this layout, so the lookups below search its
        // own children.
        View view = LayoutInflater.from(context).inflate(R.layout.smart_work_answer_result_layout, this, true);
        mTvUserAnswer = view.findViewById(R.id.tv_smartWork_userAnswer);
        mTvServerAnswer = view.findViewById(R.id.tv_smartWork_serverAnswer);
        mLlKnowledgePoints = view.findViewById(R.id.ll_smartWork_knowledge);
        mViewKnowledgeSplit = view.findViewById(R.id.view_smartWork_knowledge_split);
    }

    public SmartWorkAnswerResultLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * A null or empty list hides the divider and the list together. Otherwise both are shown and
     * the list is filled.
     */
    public void bindData(List<M_KnowledgePoint> knowledgePoints) {
        if (CommonUtil.isEmpty(knowledgePoints)) {
            mViewKnowledgeSplit.setVisibility(GONE);
            mLlKnowledgePoints.setVisibility(GONE);
        } else {
            mViewKnowledgeSplit.setVisibility(VISIBLE);
            mLlKnowledgePoints.setVisibility(VISIBLE);
            mLlKnowledgePoints.bindData(knowledgePoints);
        }
    }

    public TextView getTvServerAnswer() {
        return mTvServerAnswer;
    }

    public TextView getTvUserAnswer() {
        return mTvUserAnswer;
    }
}
