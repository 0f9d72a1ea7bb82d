/*
 * A vote-option editor that keeps etVoteList and the llVoteChoice layout in step. It starts with
 * two empty option fields, appends one for each tap on the add button, and removes one when an
 * item's remove callback fires. After each change verifyCount renumbers the hints and shows or
 * hides the add and remove buttons, which keeps the count between two and five.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.xuelets.R;

/**
 * 投票列表自定义View
 */
public class CreateVoteView extends LinearLayout {
    private int initCount = 2;
    private int maxCount = 5;

    private Context mContext;
    private LinearLayout llVoteChoice;
    private TextView tvAddEmptyItem;
    /**
     * Public and kept in layout order, so callers can read the option texts by index.
     */
    public ArrayList<CircleVoteItemEditText> etVoteList;
    private TextWatcher mTextWatcher;


    public CreateVoteView(Context context) {
        this(context, null);
    }

    public CreateVoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        etVoteList = new ArrayList<>();
        View inflate = inflate(getContext(), R.layout.layout_circle_create_vote, this);
        llVoteChoice = (LinearLayout) inflate.findViewById(R.id.ll_vote_choice);
        tvAddEmptyItem = (TextView) inflate.findViewById(R.id.tv_add_item_vote);

        for (int i = 0; i < initCount; i++) {
            addEmptyItem(i);
        }
        tvAddEmptyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new item's number is the current count, so with three options the next one
                // is numbered 3.
                addEmptyItem(etVoteList.size());
            }
        });
    }

    private void addEmptyItem(int number) {
        CircleVoteItemEditText itemEditText = new CircleVoteItemEditText(mContext);
        itemEditText.bindData("", number, new CircleVoteItemEditText.RemoveListen() {
            @Override
            public void remove(CircleVoteItemEditText itemEditText) {
                llVoteChoice.removeView(itemEditText);
                etVoteList.remove(itemEditText);
                // mRemoveListen is called without a null check, so it must be set before any
                // remove button can be pressed.
                mRemoveListen.remove(itemEditText);
                verifyCount();
            }
        }, mTextWatcher);
        llVoteChoice.addView(itemEditText);
        etVoteList.add(itemEditText);
        verifyCount();
    }

    private void verifyCount() {
        int i  = 0;
        for(CircleVoteItemEditText editText :etVoteList) {
            // Renumbers every hint from 0, so removing the second of four options shifts the last
            // two down by one.
            editText.setHint(i);
            i++;
        }
        if (etVoteList.size() == maxCount) {
            tvAddEmptyItem.setVisibility(GONE);
        } else {
            // At exactly two options the remove buttons are hidden and the add button's visibility
            // is left as it was.
            if (etVoteList.size() == initCount) {
                for(CircleVoteItemEditText editText :etVoteList) {
                    editText.hideRemoveButton();
                }
            } else {
                tvAddEmptyItem.setVisibility(VISIBLE);
                for(CircleVoteItemEditText editText :etVoteList) {
                    editText.showRemoveButton();
                }
            }
        }
    }

    //设置监听事件
    public void setTextWatcher(TextWatcher textWatcher) {
        // The watcher is stored for items added later and attached to the current ones;
        // addTextChangedListener adds rather than replaces, so calling this twice leaves both
        // watchers on existing fields.
        mTextWatcher = textWatcher;
        for(CircleVoteItemEditText editText :etVoteList) {
            editText.mEditText.addTextChangedListener(textWatcher);
        }
    }

    public interface RemoveListen{
        void remove(CircleVoteItemEditText itemEditText);
    }

    public RemoveListen mRemoveListen;
}
