/*
 * Temperature list page for entries with no measurement: loading and list handling come from
 * BaseTemperatureListFragment, and this class sets the adapter's type and takes rows from the
 * notList of a REFRESH_TEMPERATURE_DATA response.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.oa.model.RE_TemperatureModel;

public class NoMeasureFragment extends BaseTemperatureListFragment {

    public static NoMeasureFragment newInstance() {
        Bundle args = new Bundle();
        NoMeasureFragment fragment = new NoMeasureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The adapter type is set to 3 after the base class has started loading.
        mTemperatureAdapter.setTemperatureType(3);
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals(action, "REFRESH_TEMPERATURE_DATA")) {
            RE_TemperatureModel response = (RE_TemperatureModel) data;
            // A null wrapper is reported as a failure with the response's message and error code,
            // and still returns true because the action was used.
            if (response.wrapper == null) {
                mHelper.handleDataFail(response.getMessage(), response.getErrorCode());
                return true;
            }
            setIndicatorByPage("暂无学生体温未测量");
            mHelper.handleDataSuccess(response.wrapper.notList);
            return true;
        }
        return false;
    }

}
