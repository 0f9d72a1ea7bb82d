/*
 * Shows one health record's history as a vertical line chart. newInstance packs the record, a
 * range code and a time string into arguments. initParams reads them back along with the record's
 * health type, and initViews picks a tag color from that type. bindDatas shows the loading state
 * and requests detail data for the logged-in child. A success turns each point into a
 * standard/actual pair and fits the chart maximum, while failures and empty results go to the
 * loading indicator, whose retry calls bindDatas again.
 */
package net.fenrezo.app.growup.fragment;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.chart.VerticalLineChartView;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.constant.GrownUpConstant;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownHealthDetailDTO;
import net.fenrezo.app.growup.util.GrownUpApi;

public class HealthChartFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    /**
     * These keys are only written by newInstance and read by initParams, so the two must stay in
     * step.
     */
    private static final String PARAM_DATA = "PARAM_DATA";
    private static final String PARAM_RANGE = "PARAM_RANGE";
    private static final String PARAM_VALUE = "PARAM_VALUE";

    /**
     * Tag background colors, one per health type, chosen by handleUIByType.
     */
    private static final int COLOR_HEIGHT = Color.parseColor("#0ee0b3");
    private static final int COLOR_WEIGHT = Color.parseColor("#3ca1fe");
    private static final int COLOR_SLEEP = Color.parseColor("#674cc5");

    /**
     * COLOR_LINE draws each actual value. COLOR_LINE_HORIZONTAL is white with 0x99 alpha in ARGB
     * notation and draws the standard reference.
     */
    private static final int COLOR_LINE = Color.parseColor("#ffffff");
    private static final int COLOR_LINE_HORIZONTAL = Color.parseColor("#99ffffff");

    private VerticalLineChartView mVerticalLineChartView;
    private int mRange;
    private String mValue;
    private GrowRecordDTO mGrowRecordDTO;
    private int mHealthType;
    private LoadingIndicatorView mLoadingIndicatorView;
    private int mTagColor;

    /**
     * The record must have a non-null contentDTO, because initParams and getData both read
     * contentDTO.healthType. The range and value reach the detail request unchanged.
     */
    public static Fragment newInstance(GrowRecordDTO recordDTO, int range, String value) {
        HealthChartFragment fragment = new HealthChartFragment();
        Bundle _bundle = new Bundle();
        _bundle.putSerializable(PARAM_DATA, recordDTO);
        _bundle.putInt(PARAM_RANGE, range);
        _bundle.putString(PARAM_VALUE, value);
        fragment.setAutoRefresh(true);
        fragment.setArguments(_bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_chart_view;
    }

    @Override
    protected void initParams(@NonNull Bundle bundle) {
        super.initParams(bundle);
        mGrowRecordDTO = (GrowRecordDTO) bundle.getSerializable(PARAM_DATA);
        mRange = bundle.getInt(PARAM_RANGE);
        mValue = bundle.getString(PARAM_VALUE);
        // handleUIByType in initViews reads this cached type, so initParams must have run before
        // the views are set up.
        mHealthType = mGrowRecordDTO.contentDTO.healthType;
    }

    @Override
    protected void initViews() {
        mVerticalLineChartView = bindView(R.id.chart_grownHealth);
        mLoadingIndicatorView = bindView(R.id.load_grownHealth_chart);
        mLoadingIndicatorView.refreshErrorBtnVisible(false);
        mLoadingIndicatorView.readyForWork(this, mVerticalLineChartView);

        handleUIByType();
    }

    @Override
    public void bindDatas() {
        // The loading state stays until the callback replaces it with error, empty or success.
        mLoadingIndicatorView.loading();
        getData(mRange, mValue);
    }

    /**
     * Builds the request from the record id, the logged-in child's student id and the record's
     * health type, with the given range and time and a fixed final argument of 1. The fragment
     * itself is passed to requestV2 along with the callback.
     */
    public void getData(int rangeType, String time) {
        GrownUpApi.ready
                .getUserHealthDteail(
                        mGrowRecordDTO.id,
                        LoginManager.getInstance().getChildrenStudentId(),
                        mGrowRecordDTO.contentDTO.healthType,
                        rangeType,
                        time,
                        1
                )
                .requestV2(this, new ReqCallBackV2<GrownHealthDetailDTO>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // The server's message and code go straight to the indicator's error
                        // state, and its retry is handled by onErrorReLoadData.
                        mLoadingIndicatorView.error(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(GrownHealthDetailDTO result) {
                        bindChartData(result, mVerticalLineChartView);
                    }
                });
    }

    private void bindChartData(GrownHealthDetailDTO result, VerticalLineChartView verticalLineChartView) {
        // The starting maximum is twice the standard, so when every value is at or below the
        // standard, the standard line sits at half height. For example, standard 120 gives a max
        // of 240, and a single value of 260 raises it to 260.
        final float defaultMaxValue = (float) result.standard * 2;
        float maxValue = defaultMaxValue;

        // The tag color and standard label are set before the empty check, so the chart has them
        // even when the indicator switches to empty.
        verticalLineChartView.setTagBackgroundColor(mTagColor);
        verticalLineChartView.setHorizontalExtraText(result.standard + "");

        List<ArrayChartDataModel> list = new ArrayList<>();

        if (CommonUtil.isEmpty(result.data)) {
            mLoadingIndicatorView.empty();
            return;
        }

        // Points keep the server's order, and every entry repeats the same standard value next to
        // its own yAxis.
        final int size = result.data.size();
        for (int i = 0; i < size; i++) {
            GrownHealthDetailDTO.DataBean dataBean = result.data.get(i);
            list.add(generateData(dataBean.xAxis, (float) result.standard, dataBean.yAxis));
            // The maximum only ever grows, so no point is drawn above the chart top.
            maxValue = Math.max(maxValue, dataBean.yAxis);
        }

        verticalLineChartView.setMaxValue(maxValue);
        verticalLineChartView.bindData(list);

        mLoadingIndicatorView.success();
    }

    private ArrayChartDataModel generateData(String title, float standard, float value) {
        return generateDataModel(title, standard, value, COLOR_LINE_HORIZONTAL, COLOR_LINE);
    }

    /**
     * The standard goes in first and the actual value second, and the chart receives each pair in
     * that order.
     */
    private ArrayChartDataModel generateDataModel(String title, float standard, float value, @ColorInt int standardColor, @ColorInt int valueColor) {
        List<ArrayChartDataModel.ChartModel> list = new ArrayList<>();
        list.add(new ArrayChartDataModel.ChartModel(standardColor, standard));
        list.add(new ArrayChartDataModel.ChartModel(valueColor, value));
        return new ArrayChartDataModel(title, list);
    }

    /**
     * Height (1) and sleep (3) get their own colors, while weight (2) and any other code fall to
     * the default. Capacity (4) assigns nothing, so mTagColor keeps its field default of 0.
     */
    private void handleUIByType() {
        switch (mHealthType) {
            case GrownUpConstant.HEALTH_TYPE_HEIGHT:
                mTagColor = COLOR_HEIGHT;
                break;
            case GrownUpConstant.HEALTH_TYPE_SLEEP:
                mTagColor = COLOR_SLEEP;
                break;
            case GrownUpConstant.HEALTH_TYPE_CAPACITY:
                break;
            default:
                mTagColor = COLOR_WEIGHT;
                break;
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean doAction(String cmd, Object value) {
        return false;
    }
}
