/*
 * Holds the container, check mark and count label of one option tile, so the fragment can switch
 * the tile between its selected and plain looks.
 */
package net.fenrezo.xuelets.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FeedBackRandomStudentViewHolder {
    View viewContainer;

    ImageView imgSelected;

    TextView tvAmount;

    final FeedBackRandomStudentFragment fragment;

    public FeedBackRandomStudentViewHolder(FeedBackRandomStudentFragment fragment, View viewContainer, View imgSelected, View tvAmount) {
        this.fragment = fragment;
        this.viewContainer = viewContainer;
        this.imgSelected = (ImageView) imgSelected;
        this.tvAmount = (TextView) tvAmount;
    }
}
