/*
 * Declares how a spinner view gets its options, either locally through getLocalData or remotely
 * through getRemoteData as isRemoteData decides, and how the menu and the chosen option are handed
 * back.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;

public interface ISpinnerInterface {


    List<KeyValuePair> getLocalData(XLSpinnerAbstract xlSpinnerAbstract);

    void getRemoteData(XLSpinnerAbstract xlSpinnerAbstract, XLSpinnerTextView.State currentState);

    void onMenuSelected(XLSpinnerAbstract xlSpinnerAbstract, String key, String value);


    void onEmpty();

    void onError();

    boolean isRemoteData();

    boolean onViewClick(XLSpinnerAbstract xlSpinnerAbstract);

    void showMenu(XLSpinnerAbstract xlSpinnerAbstract, String currentKey, List<KeyValuePair> list);
}
