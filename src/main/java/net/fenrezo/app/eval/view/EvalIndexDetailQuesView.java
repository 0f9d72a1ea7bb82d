/*
 * Shows the heading chain of one evaluation index question. bindData writes each entry of the list
 * into one of three prebuilt TextViews, appends a score to leaf entries, and shows the scoring
 * explanation taken from the leaf.
 */
package net.fenrezo.app.eval.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.schoolmanage.R;

public class EvalIndexDetailQuesView extends LinearLayout {
    /**
     * Keys 0 to 2 hold the first- to third-level rows, so bindData can look up a row by list
     * position.
     */
    private SparseArray<TextView> mTvArray;
    private TextView mTvSummary;
    private LinearLayout mLlFirst;

    public EvalIndexDetailQuesView(Context context) {
        super(context);
        initView(context);
    }

    public EvalIndexDetailQuesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvalIndexDetailQuesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sm_view_ques_detail_index_eval, this);
        mTvArray = new SparseArray<>(3);
        mTvArray.put(0, (TextView) findViewById(R.id.tv_indexQues_levelFirst));
        mTvArray.put(1, (TextView) findViewById(R.id.tv_indexQues_levelSecond));
        mTvArray.put(2, (TextView) findViewById(R.id.tv_indexQues_levelThird));
        mLlFirst = findViewById(R.id.ll_indexQues_levelFirst);
        mTvSummary = (TextView) findViewById(R.id.tv_indexQues_summary);
    }

    public void bindData(List<EvalIndexDTO> multiLevel) {
        // An empty list hides only the first-level row and leaves the other rows and the summary
        // as they were.
        if (CommonUtil.isEmpty(multiLevel)) {
            mLlFirst.setVisibility(GONE);
            return;
        }

        String tempSummary = "";
        for (int i = 0; i < multiLevel.size(); i++) {
            EvalIndexDTO indexDTO = multiLevel.get(i);
            // Positions beyond 2 have no TextView, so the list must hold at most three levels.
            TextView tvQuesLevel = mTvArray.get(i);
            tvQuesLevel.setVisibility(VISIBLE);
            // Level-one codes must be numeric strings: they are shown as Chinese numerals followed
            // by an enumeration comma, while other levels show their code unchanged.
            String multiLevelCode =
                    CommonUtil.isOne(indexDTO.level) ? NumberUtils.numberToChineseIgnoreOneTen(Integer.valueOf(indexDTO.multiLevelCode)) + "、" : indexDTO.multiLevelCode;
            // Only leaves show a score; for example, the title Teaching with score 5 becomes
            // Teaching(5分) after the code.
            String scoreStr = indexDTO.isLeaf ? String.format("(%s分)", indexDTO.score) : "";
            tvQuesLevel.setText(String.format("%s%s%s", multiLevelCode, indexDTO.title, scoreStr));

            if (indexDTO.isLeaf) {
                // If several entries are leaves, the summary of the last one is used.
                tempSummary = indexDTO.summary;
            }
        }

        // The summary row is only ever made visible here, never hidden, so an empty summary leaves
        // it in whatever state it already had.
        if (!TextUtils.isEmpty(tempSummary)) {
            mTvSummary.setVisibility(VISIBLE);
            mTvSummary.setText("评分说明：" + tempSummary);
        }
    }
}
