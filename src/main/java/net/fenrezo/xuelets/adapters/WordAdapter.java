/*
 * Lists words from a caller-supplied list, each row showing a numbered English word, its Chinese
 * meaning and a score, with an icon whose tap reports the row position to OnWordClickListener.
 * Rows are recycled through a holder kept in the view's tag.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Word;

public class WordAdapter extends BaseAdapter {

    List<M_Word> m_words;
    Context context;
    OnWordClickListener onWordClickListener;

    public interface OnWordClickListener {
        void onclick(int position);
    }

    public WordAdapter(List<M_Word> m_words, Context context) {
        // The list is kept by reference, so the caller's changes appear after the next
        // notifyDataSetChanged.
        this.m_words = m_words;
        this.context = context;
    }

    @Override
    public int getCount() {
        return m_words != null ? m_words.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return m_words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so they do not stay with a word when the list changes.
        return position;
    }

    public void setOnWordClickListener(OnWordClickListener onWordClickListener) {
        this.onWordClickListener = onWordClickListener;
    }

    class ViewHolderWord {
        TextView mTv_title, mTv_content, mTv_score;
        ImageView mListener; // 发音
        final WordAdapter adapter;

        ViewHolderWord(WordAdapter adapter) {
            this.adapter = adapter;
        }

        View bindView() {
            View view = View.inflate(adapter.context, R.layout.item_paper_word, null);
            mTv_title = (TextView) view.findViewById(R.id.tv_title);
            mTv_content = (TextView) view.findViewById(R.id.tv_content);
            mTv_score = (TextView) view.findViewById(R.id.tv_score);
            mListener = (ImageView) view.findViewById(R.id.iv_listener);

            return view;
        }

        public void setData(final int position) {
            M_Word mWord = adapter.m_words.get(position);

            // Numbering is one-based, e.g. position 0 holding the word apple shows 1.apple.
            mTv_title.setText((position + 1) + "." + mWord.getEnWord());
            mTv_content.setText(mWord.getChWord());
            mTv_score.setText(mWord.getScore());
            // Rebound on each bind so a recycled row reports its current position; the listener
            // field is read without a null check, so setOnWordClickListener must be called before
            // an icon can be tapped.
            mListener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onWordClickListener.onclick(position);
                }
            });

        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderWord holder;
        if (convertView == null){
            holder = new ViewHolderWord(this);
            convertView = holder.bindView();
            convertView.setTag(holder);
        }else {
            holder = (ViewHolderWord) convertView.getTag();
        }
        holder.setData(position);

        return convertView;
    }
}
