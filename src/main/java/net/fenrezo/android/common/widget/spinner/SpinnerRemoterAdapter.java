/*
 * Base for adapters whose options load remotely: isRemoteData is true, getLocalData is final and
 * returns null, and subclasses must implement getRemoteData.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;

public abstract class SpinnerRemoterAdapter extends SpinnerBaseAdapter {
    @Override
    public final List<KeyValuePair> getLocalData(XLSpinnerAbstract xlSpinnerAbstract) {
        return null;
    }

    @Override
    public boolean isRemoteData() {
        return true;
    }
}
