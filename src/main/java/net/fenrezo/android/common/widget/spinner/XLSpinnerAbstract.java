/*
 * Declares the load-state switches a spinner view exposes and how it is given options to show as a
 * menu; DEFAULT_KEY marks the placeholder option.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;

/**
 * {@link XLSpinnerTextView}
 * {@link XLSpinnerImageView}
 */
public interface XLSpinnerAbstract {

    String DEFAULT_KEY = "-1";


    void loading();

    void success();

    void error();

    void empty();

    boolean isLoading();

    void showMenu(List<KeyValuePair> list);
}
