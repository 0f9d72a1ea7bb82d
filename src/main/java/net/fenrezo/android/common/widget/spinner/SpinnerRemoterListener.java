/*
 * Spinner listener for remote data: isRemoteData is true and getLocationData is fixed to return
 * null.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;

public abstract class SpinnerRemoterListener extends SpinnerBaseListener {

    @Override
    public boolean isRemoteData() {
        return true;
    }

    @Override
    public final List<KeyValuePair> getLocationData(XLSpinnerAbstract spinnerView) {
        return null;
    }


}
