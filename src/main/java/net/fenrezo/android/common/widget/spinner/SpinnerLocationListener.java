/*
 * Spinner listener for local data: isRemoteData is false and getRemoteData is fixed as a no-op.
 */
package net.fenrezo.android.common.widget.spinner;

public abstract class SpinnerLocationListener extends SpinnerBaseListener {
    @Override
    public boolean isRemoteData() {
        return false;
    }

    @Override
    public final void getRemoteData(XLSpinnerAbstract abstractSpinner, XLSpinnerTextView.State state) {

    }

}
