/*
 * Shows a class rank chart by passing the bound ClassDayRankArrayModel to SlopeView. It also keeps
 * the date wrapper so the "more" link can open ClassPerformanceActivity with it.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ClassPerformanceActivity;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankArrayModel;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnClassRankView extends LinearLayout implements LearnRecordIndexViewImp, View.OnClickListener {
    SlopeView mSlopeView;
    TextView mTvMorePerformance;
    private ClassDayRankArrayModel mClassDayRankArrayModel;
    /**
     * Null until bindData runs; if the link is tapped before that, ClassPerformanceActivity gets
     * null.
     */
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;

    public LearnClassRankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_learn_class_rank, this);
        mTvMorePerformance = (TextView) findViewById(R.id.tv_more_performance);
        mSlopeView = (SlopeView) findViewById(R.id.slope_view);
        setOrientation(VERTICAL);
        // The listener is set on the same view held in mTvMorePerformance; onClick checks its id.
        findViewById(R.id.tv_more_performance).setOnClickListener(this);
    }

    @Override
    public void bindData(LearnRecordBaseModel data, RE_BigDataNewDate.WrapperBean mBigDataNewDate) {
        // The cast throws if data is not a ClassDayRankArrayModel.
        mClassDayRankArrayModel = (ClassDayRankArrayModel) data;
        this.mBigDataNewDate = mBigDataNewDate;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more_performance) {
            ClassPerformanceActivity.start(getContext(),mBigDataNewDate);
        }
    }

    @Override
    public void updateUI() {
        // All chart drawing is left to SlopeView.
        mSlopeView.bindData(mClassDayRankArrayModel);
    }
}
