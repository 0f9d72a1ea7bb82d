/*
 * Temperature list page that keeps only the abnormal-temperature list out of a shared temperature
 * response. Data does not arrive here by fetching but through doAction with the refresh action,
 * and the result goes to the shared helper as success or failure.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.oa.model.RE_TemperatureModel;

/**
 * 描述：体温异常的学生列表
 */
public class AbNormalFragment extends BaseTemperatureListFragment {

    public static AbNormalFragment newInstance() {
        Bundle args = new Bundle();
        AbNormalFragment fragment = new AbNormalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Sets the shared adapter to type 1 once the base setup has run.
        mTemperatureAdapter.setTemperatureType(1);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Only the refresh action is handled; any other action returns false so the caller knows
        // it was not consumed.
        if (CommonUtil.equals(action, "REFRESH_TEMPERATURE_DATA")) {
            RE_TemperatureModel realTimeModel = (RE_TemperatureModel) data;
            // A missing wrapper is reported as a failure using the response's own message and
            // error code.
            if (realTimeModel.wrapper == null) {
                mHelper.handleDataFail(realTimeModel.getMessage(), realTimeModel.getErrorCode());
                return true;
            }
            // The empty-list text is set before the data goes to the helper.
            setIndicatorByPage("暂无学生体温异常");
            mHelper.handleDataSuccess(realTimeModel.wrapper.abnormalList);
            return true;
        }
        return false;
    }

}
