/*
 * Shows a numbered list of words, each row with its English form, Chinese form and score, plus a
 * listen icon. Tapping the icon reports the row position to OnWordClickListener. The caller's list
 * is used directly, without a copy.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.ensentol.model.M_Word;

public class WordAdapter extends BaseAdapter {
    private Context context;
    private List<M_Word> m_words;
    private OnWordClickListener onWordClickListener;

    public void setOnWordClickListener(OnWordClickListener onWordClickListener) {
        this.onWordClickListener = onWordClickListener;
    }

    public WordAdapter(List<M_Word> list, Context context) {
        // Keeps the caller's list reference, so later changes to it appear when the view next
        // rebinds.
        this.m_words = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return m_words != null ? m_words.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return m_words.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolderWord viewHolderWord = null;
        if (view == null) {
            viewHolderWord = new ViewHolderWord();
            view = viewHolderWord.bindView();
            view.setTag(viewHolderWord);
        } else {
            viewHolderWord = (ViewHolderWord) view.getTag();
        }
        viewHolderWord.setData(i);
        return view;
    }

    private class ViewHolderWord {
        TextView mTv_title, mTv_content, mTv_score;
        ImageView mListener;

        View bindView() {
            View view = View.inflate(context, R.layout.item_word_list, null);
            mTv_title = (TextView) view.findViewById(R.id.title);
            mTv_content = (TextView) view.findViewById(R.id.content);
            mTv_score = (TextView) view.findViewById(R.id.score);
            mListener = (ImageView) view.findViewById(R.id.listen);
            return view;
        }

        public void setData(final int position) {
            M_Word m_word = m_words.get(position);
            // Numbering starts at one: position 0 shows "1." before the word.
            mTv_title.setText((position+1)+"."+m_word.getEnWord());
            mTv_content.setText(m_word.getChWord());
            mTv_score.setText(m_word.getScore());
            // A fresh listener is attached on every bind so a recycled row reports its current
            // position, not the one it first showed. setOnWordClickListener must have been called
            // before a tap, since the field is used without a null check.
            mListener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWordClickListener.onclick(position);
                }
            });
        }

    }

    public interface OnWordClickListener{
        void onclick(int position);
    }
}
