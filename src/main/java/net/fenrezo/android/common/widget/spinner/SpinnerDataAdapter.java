/*
 * Adapter over a list of pairs held in memory, which the caller can add to or clear. getLocalData
 * returns that same list. isRemoteData is decided by CommonUtil.isEmpty on it, and when that is
 * true the view calls getRemoteData, which does nothing here.
 */
package net.fenrezo.android.common.widget.spinner;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;

public class SpinnerDataAdapter extends SpinnerBaseAdapter {

    private List<KeyValuePair> mKeyValuePairs;

    public SpinnerDataAdapter() {
        mKeyValuePairs = new ArrayList<>();
    }

    public SpinnerDataAdapter(@NonNull List<KeyValuePair> keyValuePairs) {
        // The given list is kept by reference, so later changes the caller makes to it show up in
        // the menu.
        this.mKeyValuePairs = keyValuePairs;
    }

    public void add(KeyValuePair keyValuePair) {
        mKeyValuePairs.add(keyValuePair);
    }

    public void addAll(Collection<? extends KeyValuePair> keyValuePairs) {
        if (!CommonUtil.isEmpty(keyValuePairs)) {
            mKeyValuePairs.addAll(keyValuePairs);
        }
    }

    public void clear() {
        mKeyValuePairs.clear();
    }

    @Override
    public List<KeyValuePair> getLocalData(XLSpinnerAbstract xlSpinnerAbstract) {
        return mKeyValuePairs;
    }

    @Override
    public void getRemoteData(XLSpinnerAbstract xlSpinnerAbstract, XLSpinnerTextView.State currentState) {

    }

    @Override
    public boolean isRemoteData() {
        return CommonUtil.isEmpty(mKeyValuePairs);
    }
}
