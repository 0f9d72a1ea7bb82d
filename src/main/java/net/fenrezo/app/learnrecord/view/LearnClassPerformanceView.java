/*
 * Shows four classroom-performance counts and a link that opens ClassRoomPerformanceActivity. On
 * each update every count is reset to "0" and then overwritten by the entry whose fromType matches
 * it.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ClassRoomPerformanceActivity;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.ClassRoomPerformanceDTO;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.dto.ClassRoomPerformanceArrayModel;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnClassPerformanceView extends LinearLayout implements LearnRecordIndexViewImp, View.OnClickListener {
    /**
     * fromType codes matched in updateUI; entries with any other code are ignored.
     */
    public static final int PERFORMANCE_LEANR_SCORE = 1;
    public static final int PERFORMANCE_FEEDBACK = 2;
    public static final int PERFORMANCE_ORDER_NAME = 3;
    public static final int PERFORMANCE_GROUP = 10;
    private TextView mTvOrderName;
    private TextView mTvFeedBack;
    private TextView mTvLearnScore;
    private TextView mTvGroupScore;
    private ClassRoomPerformanceArrayModel mClassPerformanceArrayModel;

    public LearnClassPerformanceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_learn_class_performance, this);
        // Forces vertical stacking regardless of the orientation set in XML.
        setOrientation(VERTICAL);
        findViewById(R.id.tv_more_rank).setOnClickListener(this);
        mTvOrderName = findViewById(R.id.tv_callName_count);
        mTvFeedBack = findViewById(R.id.tv_feedBack_count);
        mTvLearnScore = findViewById(R.id.tv_learnScore_count);
        mTvGroupScore = findViewById(R.id.tv_groupScore_count);
    }

    @Override
    public void bindData(LearnRecordBaseModel data, RE_BigDataNewDate.WrapperBean mBigDataNewDate) {
        // The cast throws if data is of another model type; the date wrapper is not kept.
        mClassPerformanceArrayModel = (ClassRoomPerformanceArrayModel) data;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more_rank) {
            ClassRoomPerformanceActivity.start(getContext());
        }
    }

    @Override
    public void updateUI() {
        // Resetting first means a count missing from new data shows zero instead of the value from
        // the last bind.
        mTvOrderName.setText("0");
        mTvFeedBack.setText("0");
        mTvLearnScore.setText("0");
        mTvGroupScore.setText("0");
        // A null or empty array leaves all four at zero; the model itself must be non-null.
        if (!CommonUtil.isEmpty(mClassPerformanceArrayModel.getPerformanceArray())) {
            for (ClassRoomPerformanceDTO performanceDTO : mClassPerformanceArrayModel.getPerformanceArray()) {
                // If two entries share a fromType the later one wins; for example, scores 3 then 5
                // for type 2 display 5.
                switch (performanceDTO.fromType) {
                    case PERFORMANCE_FEEDBACK:
                        mTvFeedBack.setText("" + performanceDTO.score);
                        break;
                    case PERFORMANCE_LEANR_SCORE:
                        mTvLearnScore.setText("" + performanceDTO.score);
                        break;
                    case PERFORMANCE_ORDER_NAME:
                        mTvOrderName.setText("" + performanceDTO.score);
                        break;
                    case PERFORMANCE_GROUP:
                        mTvGroupScore.setText("" + performanceDTO.score);
                        break;
                }
            }
        }
    }
}
