/*
 * Base adapter that shows options in an XLMenuPopup anchored to the spinner text view and reports
 * the chosen option through the menuSelected hook. It keeps the last popup it built and does not
 * open another while that one is showing. onMenuSelected is final: it refreshes the view's text
 * before subclasses see the choice. By default clicks go ahead, and the empty and error callbacks
 * do nothing.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.XLMenuPopup;

abstract class SpinnerBaseAdapter implements ISpinnerInterface {
    private XLMenuPopup mPopupMenu;

    private boolean isPopMenuShow() {
        return mPopupMenu != null && mPopupMenu.isShow();
    }

    @Override
    public final void onMenuSelected(XLSpinnerAbstract xlSpinnerAbstract, String key, String value) {
        if (xlSpinnerAbstract instanceof XLSpinnerTextView) {
            XLSpinnerTextView spinnerTextView = (XLSpinnerTextView) xlSpinnerAbstract;
            // The view has already stored the new key and value, so this shows the chosen value,
            // or the empty text if the default option was picked.
            spinnerTextView.defaultTextRule();
        }
        menuSelected(xlSpinnerAbstract, key, value);
    }

    @Override
    public void showMenu(XLSpinnerAbstract xlSpinnerAbstract, String currentKey, List<KeyValuePair> list) {
        // Only text spinners get a popup; other spinner types and repeat calls while a menu is
        // open do nothing.
        if (xlSpinnerAbstract instanceof XLSpinnerTextView && !isPopMenuShow()) {
            XLSpinnerTextView spinnerTextView = (XLSpinnerTextView) xlSpinnerAbstract;
            mPopupMenu = new XLMenuPopup.Builder(spinnerTextView.getContext(), spinnerTextView)
                    .setOptionList(list)
                    .setSelectOptionKey(currentKey)
                    .setMenuOptionListener(spinnerTextView.mIMenuOptionListener)
                    .setShiftY(spinnerTextView.getMenuShiftY())
                    .setShiftX(spinnerTextView.getMenuShiftX())
                    .build();
            mPopupMenu.show();
        }
    }

    @Override
    public boolean onViewClick(XLSpinnerAbstract xlSpinnerAbstract) {
        // Returning true lets the click go on to load or show options.
        return true;
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    public void menuSelected(XLSpinnerAbstract xlSpinnerAbstract, String key, String value) {
    }
}
