/*
 * Shows each tip as text in a single TextView row.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.widget.TextView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;

public class QuestionAnswerTipAdapter extends XLBaseAdapter<CharSequence, XLBaseViewHolder> {

    public QuestionAnswerTipAdapter() {
        super(R.layout.layout_textview);
    }

    /**
     * The layout root must itself be a TextView, since itemView is cast directly; taking
     * CharSequence keeps any styled spans.
     */
    @Override
    protected void convert(XLBaseViewHolder helper, CharSequence item) {
        ((TextView) helper.itemView).setText(item);
    }
}
