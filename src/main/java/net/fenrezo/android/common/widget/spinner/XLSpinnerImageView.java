/*
 * Stub spinner that does nothing on any state or menu call and never reports loading. It does not
 * extend View, so it draws nothing.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;

public class XLSpinnerImageView implements XLSpinnerAbstract {
    @Override
    public void loading() {

    }

    @Override
    public void success() {

    }

    @Override
    public void error() {

    }

    @Override
    public void empty() {

    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void showMenu(List<KeyValuePair> list) {

    }
}
