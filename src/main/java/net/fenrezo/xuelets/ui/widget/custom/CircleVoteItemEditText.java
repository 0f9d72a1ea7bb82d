/*
 * Wraps one vote-option row built from an inflated layout: a text field whose hint names the
 * option with a Chinese numeral, and a delete icon that asks a RemoveListen to remove this row.
 * bindData fills in the text, attaches the watcher and wires the icon, and hideRemoveButton and
 * showRemoveButton toggle the icon.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.R;

public class CircleVoteItemEditText extends LinearLayout {
    public AppCompatEditText mEditText;
    private ImageView ivRemove;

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
        View itemView = View.inflate(getContext(), R.layout.item_circle_create_vote_new, this);
        mEditText = (AppCompatEditText) itemView.findViewById(R.id.et_create_vote_content);
        ivRemove = (ImageView) itemView.findViewById(R.id.iv_create_vote_delete);
    }

    public void bindData(String content, final int index, final RemoveListen removeListen, TextWatcher textWatcher) {
        // The text is set before the watcher is added, so the initial content does not reach the
        // watcher; each call adds the watcher again on top of any added earlier.
        mEditText.setText(content);
        if (textWatcher != null) {
            mEditText.addTextChangedListener(textWatcher);
        }
        setHint(index);
        // removeListen is only used when the icon is clicked, and at that point it must be
        // non-null.
        ivRemove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeListen.remove(CircleVoteItemEditText.this);
            }
        });
    }

    interface RemoveListen {
        void remove(CircleVoteItemEditText circleVoteItemEditText);
    }


    public void hideRemoveButton() {
        ivRemove.setVisibility(View.GONE);
    }

    private static final char[] cnNumbers = new char[]{
            '一', '二', '三', '四', '五', '六', '七'
    };

    public void setHint(int index) {
        // Index 0 gives 一; an index of 7 or more leaves the hint unchanged.
        if (index < cnNumbers.length) {
            mEditText.setHint(String.format("输入选项%s", cnNumbers[index]));
        }
    }

    public void showRemoveButton() {
        ivRemove.setVisibility(View.VISIBLE);
    }
}
