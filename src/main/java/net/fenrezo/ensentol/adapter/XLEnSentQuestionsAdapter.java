/*
 * List adapter for question items that shows a Chinese prompt, an English line and a result icon,
 * with an audio button forwarded to a listener. Two flags pick the mode: speak mode shows the
 * English word and the score icon; otherwise the listen result icon is used, and menu mode
 * replaces the answer with the last tested answer held by the shared XLEnSentContext singleton.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.model.M_TagWord;

public class XLEnSentQuestionsAdapter extends BaseAdapter<M_TagWord> {
    /**
     * If the singleton has no earlier test for this word, it returns a label built from "练习" and
     * NumberUtils.numberToChineseIgnoreOneTen of position plus one, so position 0 passes 1;
     * otherwise it returns the stored answer.
     */
    public static String getLastAnswer(M_TagWord tagWord, int position) {
        XLEnSentContext context = XLEnSentContext.getInstance();
        M_TagWord result = context.getLastTested(tagWord);
        return result == null ? "练习" + NumberUtils.numberToChineseIgnoreOneTen(position + 1) : result.getAnswer();
    }

    public class QuestionViewHolder implements View.OnClickListener {
        ImageButton audio;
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
            // With no listener set, clicks are ignored.
            if (listener == null) return;
            if (view == audio) {
                listener.OnAudioPlay(this);
            }
        }

        void setListener() {
            audio.setOnClickListener(this);
        }
    }

    private QuestionViewListener listener;

    private boolean isSpeak = false;

    private boolean isMenu = false;

    public XLEnSentQuestionsAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_question_for_menu, null);
        QuestionViewHolder holder = new QuestionViewHolder();
        holder.audio = findViewById(view, R.id.audio);
        holder.chinese = findViewById(view, R.id.chinese);
        holder.english = findViewById(view, R.id.english);
        holder.item = findViewById(view, R.id.item);
        holder.result = findViewById(view, R.id.result);

        holder.setListener();
        view.setTag(holder);
        return view;
    }

    public void setListener(QuestionViewListener listener) {
        this.listener = listener;
    }

    public void setMenu(boolean menu) {
        isMenu = menu;
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    @Override
    protected void bindView(View view, int position, M_TagWord tagWord) {
        QuestionViewHolder holder = (QuestionViewHolder) view.getTag();
        holder.chinese.setText(tagWord.getChWord());
        // Speak mode wins over menu mode: speak gives the English word, menu without speak gives
        // the last answer or practice label, and neither gives the word's own answer.
        holder.english.setText(isSpeak ? tagWord.getEnWord() : isMenu ? getLastAnswer(tagWord, position) : tagWord.getAnswer());
        // The Chinese text is hidden only in menu mode without speak when the word has never been
        // tested.
        holder.chinese.setVisibility(isSpeak || !isMenu || XLEnSentContext.getInstance().getLastTested(tagWord) != null ? View.VISIBLE : View.GONE);
        holder.tagWord = tagWord;
        // num is an image resource id; 0 means no icon, and INVISIBLE keeps the row's layout
        // space.
        int num = isSpeak ? tagWord.getScoreImage() : tagWord.getListenResultImage();
        if (num == 0) {
            holder.result.setVisibility(View.INVISIBLE);
        } else {
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setImageResource(num);
        }
    }

    public interface QuestionViewListener {
        void OnAudioPlay(QuestionViewHolder holder);
    }
}
