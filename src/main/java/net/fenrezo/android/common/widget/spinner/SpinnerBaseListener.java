/*
 * Base spinner listener. After a pick it resets an XLSpinnerTextView's text and then calls the
 * overridable menuSelected hook. It shows the options in an XLMenuPopup sized and offset from that
 * view's settings. Other spinner types get no reset and no popup.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.XLMenuPopup;

abstract class SpinnerBaseListener implements ISpinnerInterface {
    /**
     * 选择了子项之后的回调
     *
     * @param spinnerView
     * @param key
     * @param value
     */
    public void menuSelected(XLSpinnerAbstract spinnerView, String key, String value) {

    }

    /**
     * view被点击的回调
     *
     * @param spinnerView
     * @return
     */
    @Override
    public boolean onViewClick(XLSpinnerAbstract spinnerView) {
        // The default result is true.
        return true;
    }

    @Override
    public final void onMenuSelected(XLSpinnerAbstract spinnerView, String key, String value) {
        // The text reset runs before the subclass hook, so menuSelected sees the view after
        // defaultTextRule has run.
        if (spinnerView instanceof XLSpinnerTextView) {
            ((XLSpinnerTextView) spinnerView).defaultTextRule();
        }
        menuSelected(spinnerView, key, value);
    }

    @Override
    public void showMenu(XLSpinnerAbstract spinnerView, List<KeyValuePair> dataList) {
        if (spinnerView instanceof XLSpinnerTextView) {
            XLSpinnerTextView view = (XLSpinnerTextView) spinnerView;
            // Menu picks go to the view's own mIMenuOptionListener, not straight to this listener.
            new XLMenuPopup.Builder(view.getContext(), view)
                    .setMaxHeight(view.getMenuHeight())
                    .setWidth(view.getMenuWidth())
                    .setOptionList(dataList)
                    .setMenuOptionListener(view.mIMenuOptionListener)
                    .setShiftY(view.getMenuShiftY())
                    .setShiftX(view.getMenuShiftX())
                    .build()
                    .show();

        }
    }
}
