/*
 * Holds the views of one word row, used by WordAdapter.
 */
package net.fenrezo.xuelets.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderWord {
    TextView mTv_title;
    TextView mTv_content;
    ImageView mListener;
    TextView mTv_score;

}
