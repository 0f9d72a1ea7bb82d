/*
 * Shows level results in one of three modes: an empty placeholder, one or two text-and-icon rows,
 * or a radar chart for three or more entries. bindData picks the mode from the list size, and
 * turnOffExclude shows the chosen container and hides the other two. Each row shows an entry's
 * text, its description and the icon that QualityWorkUtils.getLevelIcon returns for its extra
 * value.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.chart.RadarChartView;
import net.fenrezo.android.ui.widget.chart.model.RadarChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class RadarChartWrapperLayout extends FrameLayout {

    private FrameLayout mFlEmptyContainer;
    private LinearLayout mLlHilTotalContainer;
    private TextView mTvFirstText;
    private ImageView mIvFirstHil;
    private TextView mTvSecondText;
    private ImageView mIvSecondHil;
    private TextView mTvFirstDescription;
    private TextView mTvSecondDescription;
    private RadarChartView mRadarChartView;
    private LinearLayout mLlSecondHilContainer;

    public RadarChartWrapperLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public RadarChartWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RadarChartWrapperLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.radar_chart_wrapper_layout, this, true);
        mRadarChartView = findViewById(R.id.vw_radarWrapper_radar);
        mFlEmptyContainer = findViewById(R.id.fl_radarWrapper_emptyContainer);
        mLlHilTotalContainer = findViewById(R.id.ll_radarWrapper_hilTotalContainer);
        mTvFirstText = findViewById(R.id.tv_radarWrapper_firstTitle);
        mIvFirstHil = findViewById(R.id.iv_radarWrapper_firstHil);
        mTvFirstDescription = findViewById(R.id.tv_radarWrapper_firstDescription);

        mLlSecondHilContainer = findViewById(R.id.ll_radarWrapper_secondContainer);
        mTvSecondText = findViewById(R.id.tv_radarWrapper_secondTitle);
        mIvSecondHil = findViewById(R.id.iv_radarWrapper_secondHil);
        mTvSecondDescription = findViewById(R.id.tv_radarWrapper_secondDescription);
    }

    /**
     * Hides the three containers except the one passed in; a view that is not one of them would
     * hide all three.
     */
    private void turnOffExclude(View exclude) {
        mFlEmptyContainer.setVisibility(mFlEmptyContainer == exclude ? VISIBLE : GONE);
        mLlHilTotalContainer.setVisibility(mLlHilTotalContainer == exclude ? VISIBLE : GONE);
        mRadarChartView.setVisibility(mRadarChartView == exclude ? VISIBLE : GONE);
    }

    public void bindData(List<RadarChartDataModel> hilInfoList) {
        if (CommonUtil.isEmpty(hilInfoList)) {
            turnOffExclude(mFlEmptyContainer);
        } else {
            int levelCount = hilInfoList.size();
            // Sizes 1 and 2 use rows, since a radar needs at least three axes; for example, 2
            // entries fill both rows and 5 go to the chart.
            if (levelCount <= 2) {
                turnOffExclude(mLlHilTotalContainer);
                RadarChartDataModel dataModel = hilInfoList.get(0);
                mTvFirstText.setText(dataModel.getText());
                mTvFirstDescription.setText(dataModel.getDescription());
                mIvFirstHil.setImageResource(QualityWorkUtils.getLevelIcon(dataModel.getExtraValue()));
                if (levelCount == 2) {
                    // The second row is shown again on each bind with two entries, because an
                    // earlier single-entry bind hides it.
                    mLlSecondHilContainer.setVisibility(VISIBLE);
                    RadarChartDataModel secondDataModel = hilInfoList.get(1);
                    mTvSecondText.setText(secondDataModel.getText());
                    mTvSecondDescription.setText(secondDataModel.getDescription());
                    mIvSecondHil.setImageResource(QualityWorkUtils.getLevelIcon(secondDataModel.getExtraValue()));
                } else {
                    mLlSecondHilContainer.setVisibility(GONE);
                }

            } else {
                turnOffExclude(mRadarChartView);
                mRadarChartView.bindData(hilInfoList);
            }
        }
    }
}
