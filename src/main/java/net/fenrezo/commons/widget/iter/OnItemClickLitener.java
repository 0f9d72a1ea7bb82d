/*
 * Callback that reports a clicked view together with its position.
 */
package net.fenrezo.commons.widget.iter;

import android.view.View;

public interface OnItemClickLitener
{
    void onItemClick(View view, int position);
}
