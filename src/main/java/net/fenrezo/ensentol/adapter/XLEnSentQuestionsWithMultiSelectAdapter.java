/*
 * List adapter for question items with multi-selection. The selected words live in one list that
 * changeSelect, selectAll, selectClear and selectWithFilter modify, and every bind re-reads that
 * list to set the row's checkbox, highlight, elevation and offset. Audio button taps go to the
 * listener, and the speak flag chooses between the score icon and the listen result icon.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_TagWord;

public class XLEnSentQuestionsWithMultiSelectAdapter extends BaseAdapter<M_TagWord> {

    /**
     * Decides, word by word, whether selectWithFilter should select it.
     */
    public static interface QuestionSelectFilter {
        boolean needSelect(M_TagWord tagWord);
    }

    public static interface QuestionViewListener {
        void OnAudioPlay(QuestionViewHolder holder);
    }

    public class QuestionViewHolder implements View.OnClickListener {
        ImageButton audio;
        CheckBox checkbox;
        TextView chinese;
        TextView english;
        ImageView result;

        View item;

        M_TagWord tagWord;

        QuestionViewHolder() {
        }

        public M_TagWord getTagWord() {
            return tagWord;
        }

        @Override
        public void onClick(View view) {
            if (listener == null) return;
            if (view == audio) {
                listener.OnAudioPlay(this);
            }
        }

        public void setPreview(boolean preview) {
           setSelected(preview);
        }

        /**
         * Selected rows get elevation 16 and offset 4, unselected rows get 4 and 2, so even
         * unselected rows stay slightly raised; the elevation is set only on Lollipop and later,
         * while the offset is set on all versions.
         */
        public void setSelected(boolean isSelected) {
            item.setSelected(isSelected);
            checkbox.setChecked(isSelected);
            if(isSelected) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    item.setElevation(16);
                }
                item.setTranslationY(4);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    item.setElevation(4);
                }
                item.setTranslationY(2);
            }
        }

        void setListener() {
            audio.setOnClickListener(this);
        }
    }

    private QuestionViewListener listener;

    /**
     * Membership is tested with contains and remove, which use equals, so equal words count as one
     * selection.
     */
    private List<M_TagWord> selecteds = new ArrayList<>();

    /**
     * Defaults to speak mode, so score icons are shown until setSpeak(false).
     */
    private boolean isSpeak = true;

    public XLEnSentQuestionsWithMultiSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Toggles the word and returns its new state: an unselected word is added and true is
     * returned, a selected one is removed and false is returned.
     */
    public boolean changeSelect(M_TagWord tagWord) {
        boolean result = selecteds.contains(tagWord);
        if (result) {
            selecteds.remove(tagWord);
        } else {
            selecteds.add(tagWord);
        }
        return !result;
    }

    public List<M_TagWord> getSelecteds() {
        // Returns the live list, so callers see later changes and can change the selection
        // themselves.
        return selecteds;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_question, null);
        QuestionViewHolder holder = new QuestionViewHolder();
        holder.audio = findViewById(view, R.id.audio);
        holder.checkbox = findViewById(view, R.id.checkbox);
        holder.chinese = findViewById(view, R.id.chinese);
        holder.english = findViewById(view, R.id.english);
        holder.item = findViewById(view, R.id.item);
        holder.result = findViewById(view, R.id.result);

        holder.setListener();
        view.setTag(holder);
        return view;
    }

    /**
     * Clearing first keeps items from being duplicated when all are selected again.
     */
    public void selectAll() {
        selecteds.clear();
        selecteds.addAll(mList);
    }

    public void selectClear() {
        selecteds.clear();
    }

    /**
     * Replaces the current selection with only the words the filter accepts.
     */
    public void selectWithFilter(QuestionSelectFilter filter) {
        selecteds.clear();
        for (M_TagWord tagWord: mList) {
            if (filter.needSelect(tagWord)) {
                selecteds.add(tagWord);
            }
        }
    }

    public void setListener(QuestionViewListener listener) {
        this.listener = listener;
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    @Override
    protected void bindView(View view, int position, M_TagWord tagWord) {
        QuestionViewHolder holder = (QuestionViewHolder) view.getTag();
        holder.english.setText(tagWord.getEnWord());
        holder.chinese.setText(tagWord.getChWord());
        holder.tagWord = tagWord;
        // Reapplied on every bind because recycled views still carry the previous row's selected
        // look.
        holder.setSelected(selecteds.contains(tagWord));
        int num = isSpeak ? tagWord.getScoreImage() : tagWord.getListenResultImage();
        // num is an image resource id; 0 hides the icon but keeps its space.
        if (num == 0) {
            holder.result.setVisibility(View.INVISIBLE);
        } else {
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setImageResource(num);
        }
    }
}
