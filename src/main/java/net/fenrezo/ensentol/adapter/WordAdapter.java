/*
 * Fills each row of the word list with a numbered English word, its Chinese meaning and its score,
 * and registers the listen button for clicks.
 */
package net.fenrezo.ensentol.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Word;

public class WordAdapter extends XLBaseAdapter<M_Word, XLBaseViewHolder> {
    public WordAdapter() {
        super(R.layout.item_word_list);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Word item) {
        helper.setText(R.id.title,
                String.format("%d.%s", helper.getAdapterPosition() + 1, item.getEnWord()));
        helper.setText(R.id.content,
                 item.getChWord());
        helper.setText(R.id.score ,
                item.getScore());
        // Clicks on the listen view are registered through the holder instead of being handled
        // here.
        helper.addOnClickListener(R.id.listen);
    }
}
