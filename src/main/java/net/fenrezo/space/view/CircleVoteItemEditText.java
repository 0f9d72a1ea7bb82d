/*
 * Provides one row of a vote editor: an option text field and a remove button. bindData fills in
 * the text, attaches an optional text watcher, sets a numbered hint, and connects the remove
 * button to the given listener.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import net.fenrezo.app.space.R;

public class CircleVoteItemEditText extends LinearLayout {

    public AppCompatEditText mEditText;
    private ImageView ivRemove;

    /**
     * Only the length of this array is used, as the limit on how many positions get a hint.
     */
    private static final char[] cnNumbers = {'一', '二', '三', '四', '五', '六', '七'};

    public CircleVoteItemEditText(Context context) {
        this(context, null, 0);
    }

    public CircleVoteItemEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteItemEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

    }

    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.item_circle_create_vote_new, this);

        mEditText = rootView.findViewById(R.id.et_create_vote_content);
        ivRemove = rootView.findViewById(R.id.iv_create_vote_delete);
    }

    public void bindData(String text, int position, VoteItemListener voteItemListener, TextWatcher watcher) {
        // The text is set before the watcher is added, so this initial text does not reach the new
        // watcher.
        mEditText.setText(text);

        if (watcher != null) {
            // Watchers are added and never removed, so calling bindData again on the same row
            // stacks them.
            mEditText.addTextChangedListener(watcher);
        }

        setHint(position);

        ivRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes this row to the listener; a null listener fails only when the
                // button is tapped.
                voteItemListener.remove(CircleVoteItemEditText.this);
            }
        });
    }

    /**
     * The hint uses a 1-based number. Example: position 2 gives "选项3...". Positions 7 and above
     * leave the previous hint unchanged.
     */
    public void setHint(int position) {
        if (position < cnNumbers.length) {
            StringBuilder builder = new StringBuilder();
            mEditText.setHint(builder.append("选项").append(position + 1).append("...").toString());
        }
    }

    public void showRemoveButton() {
        ivRemove.setVisibility(VISIBLE);
    }

    public void hideRemoveButton() {
        ivRemove.setVisibility(GONE);
    }

    interface VoteItemListener {
        void remove(CircleVoteItemEditText itemEditText);
    }
}
