/*
 * Callback for a click on the list item at a given position.
 */
package net.fenrezo.commons.litener;

import android.view.View;

public interface OnItemClickLitener
{
    void onItemClick(View view, int position);
}
