/*
 * Callback pair that reports a view being selected or removed as an option.
 */
package net.fenrezo.xuelets.homework.interfaces;

import android.view.View;

public interface ISelectOptionListener {
    void onSelected(View view);

    void onRemove(View view);
}
