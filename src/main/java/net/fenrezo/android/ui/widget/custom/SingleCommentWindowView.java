/*
 * A comment input bar: it inflates an edit text, a send button, a close-comment label and an edit
 * row, and passes finished input to an IAction. Both the keyboard's send action and the send
 * button go through sendCommend, which calls doCommand(CMD_SEND, content) when content is present
 * or a resource flag is set. A text watcher keeps the send button's enabled state in step with the
 * text and that same flag. Tapping the edit row focuses the field and shows the keyboard after a
 * delay.
 */
package net.fenrezo.android.ui.widget.custom;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class SingleCommentWindowView extends RelativeLayout implements View.OnClickListener {

    /**
     * Command name given to IAction.doCommand when a comment is sent.
     */
    public static final String CMD_SEND = "CMD_SEND";

    private EditText mEditText;
    private ImageView mSendButton;
    private TextView mTvCloseComment;
    private LinearLayout mLlEdit;

    /**
     * When true, the send button stays enabled and sending is allowed even with blank text; set
     * only through setSendButtonStatus.
     */
    private boolean mHasResource;
    /**
     * Receiver of sent comments; while null, sendCommend does nothing and returns false.
     */
    private IAction mAction;


    public SingleCommentWindowView(Context context) {
        this(context, null);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clears focus only from the edit text and does not call super.
     */
    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    public void clearText() {
        mEditText.setText("");
    }

    /**
     * Focus is taken at once, but the keyboard is shown from a task posted through XLExecutor with
     * a 300 delay.
     */
    public void focusAndShowKeyboard() {
        mEditText.requestFocus();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(mEditText);
            }
        }, 300);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Runs from the three-argument constructor, which the other two chain into, so every instance
     * is wired the same way.
     */
    void initView(Context context) {


        View commentLayoutView = LayoutInflater.from(context).inflate(R.layout.item_show_edittext_pop, this, true);
        mEditText = (EditText) commentLayoutView.findViewById(R.id.etInput);
        mSendButton = (ImageView) commentLayoutView.findViewById(R.id.bt_comment_send);
        mTvCloseComment = (TextView) commentLayoutView.findViewById(R.id.tv_comment_close);
        mLlEdit = (LinearLayout) commentLayoutView.findViewById(R.id.ll_show_editText);
        mLlEdit.setOnClickListener(this);

        // 一打开就让输入框获取焦点
        mEditText.requestFocus();

        // mHasResource is still false here and the field is empty, so the send button starts
        // disabled.
        setSendButtonStatus(mHasResource);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the enabled state after each edit, reusing the current resource flag.
                setSendButtonStatus(mHasResource);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Returning true consumes the send action only when the comment was handed to
                    // the action.
                    return sendCommend();
                }
                return false;
            }
        });

        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is ignored; a refused send has already shown its toast or had no
                // action.
                sendCommend();
            }
        });
    }

    @Override
    public void onClick(View v) {/*点击时弹出键盘*/
        focusAndShowKeyboard();
    }

    boolean sendCommend() {
        if (mAction == null) {
            return false;
        }
        String content = mEditText.getText().toString();
        // Whitespace-only text counts as empty for this check, yet the untrimmed text is what gets
        // sent: "  " with no resource shows a toast, while with a resource it is passed on as "
        // ".
        if (TextUtils.isEmpty(content.trim()) && !mHasResource) {
            ToastUtil.shortShow(getContext(), "请输入评论内容");
            return false;
        }
        mAction.doCommand(CMD_SEND, content);
        return true;
    }


    public void setAction(IAction action) {
        this.mAction = action;
    }

    public void setEditTextHint(String hintText) {
        mEditText.setHint(hintText);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * Stores the flag and refreshes the button at once, e.g. false with the text "a" still enables
     * it because the length is above zero.
     */
    public void setSendButtonStatus(boolean hasResource) {
        this.mHasResource = hasResource;
        mSendButton.setEnabled(hasResource || mEditText.length() > 0);
    }

    /**
     * The close label and the edit row are shown in turn: true shows the label and hides the row,
     * false does the reverse.
     */
    public void showCloseComment(boolean show) {
        mTvCloseComment.setVisibility(show ? VISIBLE : GONE);
        mLlEdit.setVisibility(show ? GONE : VISIBLE);
    }
}
