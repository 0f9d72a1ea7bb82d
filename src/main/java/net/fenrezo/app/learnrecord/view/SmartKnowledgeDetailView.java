/*
 * Shows a knowledge-point diagnosis step: a list of knowledge points with percentage values and a
 * total time line, inflated into a SmartBaseView. bindData turns each tag into a
 * KnowledgeRealTakeLayout.Data row and hands the whole list to that layout. getStep and canDoNext
 * answer the step flow, reporting LEARN_TIME and always allowing the next step.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReTagList;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

/**
 * 诊断知识点情况
 */
public class SmartKnowledgeDetailView extends SmartBaseView {

    private KnowledgeRealTakeLayout mKnowledgeRealTakeLayout;

    private TextView knowledgeAllTime;

    public SmartKnowledgeDetailView(@NonNull Context context) {
        super(context);
        init();
    }

    public SmartKnowledgeDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartKnowledgeDetailView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.smart_knowledge_detail_layout, this);
        mKnowledgeRealTakeLayout = (KnowledgeRealTakeLayout) findViewById(R.id.view_smart_knowledge_detail);
        knowledgeAllTime = (TextView) findViewById(R.id.tv_knowledge_time);
    }

    public void bindData(ReTagList reTagList, String subjectId) {
        // A null list or empty wrapper returns without touching the views, so whatever was bound
        // before stays on screen.
        if (reTagList == null || CommonUtil.isEmpty(reTagList.getWrapper())) {
            return;
        }
        List<KnowledgeRealTakeLayout.Data> dataList = new ArrayList<>();
        for (ReTagList.Tag tag : reTagList.getWrapper()) {
            // kmd is scaled to a whole percent by truncation: 0.736 gives 73 and the label "73%".
            int val = (int) (tag.getKmd() * 100);
            // The flag passed second is the result of isNotZero on the tag's existResource.
            KnowledgeRealTakeLayout.Data data = new KnowledgeRealTakeLayout.Data(tag.getKnowledgeName(),
                    CommonUtil.isNotZero(tag.getExistResource()), val, val + "%");
            data.setSubjectId(subjectId);
            data.setTagId(tag.getKnowledgeId());
            dataList.add(data);
        }
        //总时间
        knowledgeAllTime.setText(getResources().getString(R.string.smart_predict_time, reTagList.getUseTime()));
        // Rows are spaced 20 dp apart, converted to pixels before the list is bound.
        mKnowledgeRealTakeLayout.setDivideHeight(DisplayUtil.dip2px(20));
        mKnowledgeRealTakeLayout.bindData(dataList);
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.LEARN_TIME;
    }

    @Override
    public boolean canDoNext() {
        return true;
    }
}
