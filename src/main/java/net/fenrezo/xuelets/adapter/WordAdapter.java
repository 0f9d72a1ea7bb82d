/*
 * Lists words from M_Word models, showing a numbered English word, its Chinese meaning and a
 * score. Rows are recycled through a ViewHolderWord kept in the view's tag. Tapping a row's listen
 * icon reports that row's position to OnWordClickListener, which must be set before any tap.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Word;
import net.fenrezo.xuelets.utils.UIUtils;

/**
 * 生字表的Adapter
 */
public class WordAdapter extends BaseAdapter {
    private List<M_Word> m_words;
    private OnWordClickListener onWordClickListener;

    public WordAdapter(List<M_Word> pM_Words) {
        m_words = pM_Words;
    }

    public void setOnWordClickListener(OnWordClickListener pOnWordClickListener) {
        onWordClickListener = pOnWordClickListener;
    }

    @Override
    public int getCount() {
        return m_words.size();
    }

    @Override
    public Object getItem(int position) {
        return m_words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ViewHolderWord viewHolderWord = new ViewHolderWord();
            convertView = View.inflate(UIUtils.getContext(), R.layout.item_word_list, null);
            viewHolderWord.mTv_title = (TextView) convertView.findViewById(R.id.title);
            viewHolderWord.mTv_content = (TextView) convertView.findViewById(R.id.content);
            viewHolderWord.mTv_score = (TextView) convertView.findViewById(R.id.score);
            viewHolderWord.mListener = (ImageView) convertView.findViewById(R.id.listen);
            convertView.setTag(viewHolderWord);
        }

        // Read from the tag on every bind. For a new view the tag was set just above.
        ViewHolderWord viewHolderWord = (ViewHolderWord) convertView.getTag();
        M_Word word = m_words.get(position);
        // The sum runs left to right, so position 0 gives 0 + 1 = 1 before the text is joined,
        // producing "1." followed by the word.
        viewHolderWord.mTv_title.setText(position + 1 + "." + word.getEnWord());
        viewHolderWord.mTv_content.setText(word.getChWord());
        viewHolderWord.mTv_score.setText(word.getScore());
        // A new listener is attached on each bind, so a recycled row reports its current position.
        viewHolderWord.mListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWordClickListener.onclick(position);
            }
        });

        return convertView;
    }

    public interface OnWordClickListener {
        void onclick(int position);
    }
}
