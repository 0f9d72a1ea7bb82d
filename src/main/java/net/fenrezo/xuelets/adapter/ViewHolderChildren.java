/*
 * Package-private holder for a name text view and an image view.
 */
package net.fenrezo.xuelets.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderChildren {
    TextView studentName;
    ImageView selecBtnImage;
}
