/*
 * Paired callbacks reporting the view that was selected or removed.
 */
package net.fenrezo.xuelets.ui.interfaces;

import android.view.View;

public interface ISelectOptionListener {
    void onSelected(View view);
    void onRemove(View view);
    
}
