package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.app.learnrecord.R;

/**
 * Head of the wrong question list: how many are still to correct, and the wrong-question coach
 * button with the count of open coach tasks.
 */
public class MistakeDetailHeaderView extends LinearLayout {
    private final TextView mTvCount;
    private final TextView mTvSmartQuestion;

    public MistakeDetailHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.lr_view_mistake_detail_header, this);
        mTvCount = findViewById(R.id.tv_mistake_count);
        mTvSmartQuestion = findViewById(R.id.tv_mistake_smartquestion);
        bindData(0);
    }

    public void bindData(int taskCount) {
        mTvSmartQuestion.setText(taskCount > 0 ? String.format(Locale.CHINESE, "错题辅导(%d)", taskCount) : "错题辅导");
    }

    public void bindData(int uncorrectedCount, int totalCount) {
        mTvCount.setText(String.format(Locale.CHINESE, "待订正 %d 题 / 共 %d 题", uncorrectedCount, totalCount));
    }
}
