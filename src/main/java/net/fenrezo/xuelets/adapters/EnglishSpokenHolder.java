/*
 * Binds a question's content into the spoken-practice row's text view through
 * EfficientViewHolder's id-based helpers.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_Question_work;

public class EnglishSpokenHolder extends EfficientViewHolder<M_Question_work> {

    public EnglishSpokenHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, M_Question_work data) {
        ImageView mImageView = (ImageView) findViewByIdEfficient(R.id.item_english_spoken_iv);
        setText(R.id.item_english_spoken_tv, data.getQueContent());
    }
}
