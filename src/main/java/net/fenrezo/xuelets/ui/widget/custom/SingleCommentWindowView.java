/*
 * Single-line comment input with a send button. The button is enabled only while the text is
 * non-empty. Tapping it or the keyboard's send action calls sendCommend, which passes the text to
 * the IAction set by setAction as "CMD_SEND". Tapping elsewhere on the view focuses the input and
 * opens the keyboard.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.xutils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.IAction;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class SingleCommentWindowView extends RelativeLayout implements View.OnClickListener {
    private EditText mEditText;
    private ImageView mSendButton;
    private IAction mAction;

    public SingleCommentWindowView(Context context) {
        this(context, null);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCommentWindowView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void focus() {
        mEditText.requestFocus();
        UIUtils.showInputMethod(mEditText.getContext(), mEditText);
    }

    /**
     * Focuses after 300ms through the xutils task runner, so the keyboard opens after the view has
     * been shown.
     */
    public void focusDelay() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                focus();
            }
        }, 300);
    }

    void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_show_edittext_pop, this, true);
        view.setOnClickListener(this);
        mEditText = (EditText) view.findViewById(R.id.etInput);
        mSendButton = (ImageView) view.findViewById(R.id.bt_comment_send);
        mEditText.requestFocus();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enablement follows raw length, so whitespace-only text enables the button;
                // sendCommend rejects that case.
                mSendButton.setEnabled(s.length() > 0);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Returns true only when the comment was sent, consuming the action; otherwise
                    // the keyboard handles it normally.
                    return sendCommend();
                }
                return false;
            }
        });
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommend();
            }
        });
    }

    @Override
    public void onClick(View v) {
        focus();
    }

    /**
     * Does nothing and returns false when no action is set. Blank or whitespace-only text
     * refocuses the input with a prompt; otherwise the untrimmed text is sent.
     */
    boolean sendCommend() {
        boolean result = false;
        if (mAction != null) {
            String content = mEditText.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                UIUtils.focusEditText(mEditText, "请输入评论内容");
            } else {
                mAction.doCommand("CMD_SEND", content);
                result = true;
            }
        }
        return result;
    }

    public void setAction(IAction action) {
        mAction = action;
    }

    public void setHint(String content) {
        mEditText.setHint(content);
    }

}
