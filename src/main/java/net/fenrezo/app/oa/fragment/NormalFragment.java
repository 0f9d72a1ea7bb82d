/*
 * Shows the students whose temperature is normal on top of the shared temperature list. After the
 * base binding it sets the adapter's type to 2. A refresh action either passes the model's normal
 * list to the list helper or, when the model has no wrapper, reports its message and error code.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.oa.model.RE_TemperatureModel;

public class NormalFragment extends BaseTemperatureListFragment {

    public static NormalFragment newInstance() {
        Bundle args = new Bundle();
        NormalFragment fragment = new NormalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mTemperatureAdapter.setTemperatureType(2);
    }

    @Override
    public boolean doAction(String action, Object data) {
        if (CommonUtil.equals(action, "REFRESH_TEMPERATURE_DATA")) {
            RE_TemperatureModel model = (RE_TemperatureModel) data;
            // A missing wrapper counts as a failed load. The model's own message and code go to
            // the helper, and the action still returns true as handled.
            if (model.wrapper == null) {
                mHelper.handleDataFail(model.getMessage(), model.getErrorCode());
                return true;
            }
            setIndicatorByPage("暂无学生体温正常");
            mHelper.handleDataSuccess(model.wrapper.normalList);
            return true;
        }
        return false;
    }
}
