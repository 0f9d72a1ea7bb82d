/*
 * Base for adapters that only supply local options: isRemoteData is false and getRemoteData is a
 * final no-op.
 */
package net.fenrezo.android.common.widget.spinner;

public abstract class SpinnerLocalAdapter extends SpinnerBaseAdapter {

    @Override
    public final void getRemoteData(XLSpinnerAbstract xlSpinnerAbstract, XLSpinnerTextView.State currentState) {

    }

    @Override
    public boolean isRemoteData() {
        return false;
    }
}
