/*
 * Practice step view that turns tag results into rows for the embedded KnowledgeRealTakeLayout and
 * shows how many tags were practiced. bindData is the only way data enters. canDoNext always
 * returns true, and getStep reports the PRACTICE step.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

/**
 * 练习view
 */

public class CoachPracticeView extends SmartBaseView {

    private TextView                    mTvPracticeCount;
    public  KnowledgeRealTakeLayout     mKnowledgeRealTakeLayout;


    public CoachPracticeView(@NonNull Context context) {
        super(context);
        init();
    }

    public CoachPracticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoachPracticeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_coach_practice, this);
        mTvPracticeCount = (TextView) findViewById(R.id.tv_practice_count);
        mKnowledgeRealTakeLayout = (KnowledgeRealTakeLayout) findViewById(R.id.view_smart_practice);
    }


    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        // Runs after the base setup, so the transparent background replaces any background set
        // there.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void bindData(ReQueTags tags, String subjectId) {
        // Null tags or a null wrapper leave the current rows and count text unchanged.
        if (tags == null || tags.getWrapper() == null) {
            return;
        }

        List<KnowledgeRealTakeLayout.Data> list = new ArrayList<>();

        List<ReQueTags.WrapperBean.TagViewsBean> tagViews = tags.getWrapper().getTagViews();
        for (ReQueTags.WrapperBean.TagViewsBean item : tagViews) {
            // The value is truncated, not rounded: a kmd of 0.456 gives 45 and the label "45%".
            int percent = (int) (item.getKmd() * 100);
            KnowledgeRealTakeLayout.Data data = new KnowledgeRealTakeLayout.Data(
                    item.getTName(), item.isHasMoocs(), percent, percent + "%");
            data.setSubjectId(subjectId);
            data.setTagId(item.getTId());
            list.add(data);
        }

        mKnowledgeRealTakeLayout.bindData(list);
        // The count is the number of tag items, and each item becomes one row.
        mTvPracticeCount.setText(String.format("本次练习%d个知识点", tagViews.size()));
    }

    @Override
    public boolean canDoNext() {
        return true;
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.PRACTICE;
    }
}
