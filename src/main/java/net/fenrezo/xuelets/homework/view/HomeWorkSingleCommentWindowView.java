/*
 * Comment input box with a send control. The send button and the keyboard's send action both go
 * through sendCommend, which passes the trimmed, non-empty text to the listener or shows a toast
 * when it is blank. Touching the box focuses it, raises the soft keyboard after a short delay and
 * tells the listener the keyboard is being shown.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.homework.R;

public class HomeWorkSingleCommentWindowView extends FrameLayout {

    private EditText mEditText;
    private IHomeWorkCommentListener mListener;
    private TextView mSendButton;

    public HomeWorkSingleCommentWindowView(Context context) {
        this(context, null, 0);
    }

    public HomeWorkSingleCommentWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWorkSingleCommentWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.hw_item_show_edittext_pop, this, true);
        mEditText = (EditText) view.findViewById(R.id.etInput);

        mSendButton = (TextView) view.findViewById(R.id.tv_comment_send);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Returning true only when a comment was sent consumes the send action; false,
                    // when the text is blank or no listener is set, leaves the action to default
                    // handling.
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

        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to ACTION_DOWN, so one gesture makes one keyboard request; returning
                // false lets the EditText still handle the touch itself, such as placing the
                // cursor.
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    focusAndShowKeyboard();
                    if(mListener!=null){
                        mListener.onShowKeyboard();
                    }
                }
                return false;
            }
        });

    }

    /**
     * With no listener, nothing is sent and no toast appears. Whitespace-only input such as "  "
     * trims to empty and is rejected with a toast.
     */
    boolean sendCommend() {
        if (mListener == null) return false;
        String commend = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(commend.trim())) {
            ToastUtil.xToast("评价内容不可为空！");
            return false;
        }
        mListener.onSendComment(commend);
        return true;
    }


    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    public void focusAndShowKeyboard() {
        mEditText.requestFocus();
        // Focus is requested at once, but the keyboard is shown 200 ms later on the UI thread.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 延迟弹出软键盘
                SoftKeyboardUtil.showKeyboard(mEditText);
            }
        }, 200);
    }

    public void setHomeWorkCommentListener(IHomeWorkCommentListener listener) {
        mListener = listener;
    }


    public EditText getEditText() {
        return mEditText;
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * Puts the cursor after the last character; content must not be null, since its length is
     * read.
     */
    public void setEditTextContent(String content) {
        clearText();
        mEditText.setText(content);
        mEditText.setSelection(content.length());
    }

    /**
     * Callbacks for a sent comment and for a touch that raises the keyboard.
     */
    public interface IHomeWorkCommentListener {

        void onSendComment(String commend);

        void onShowKeyboard();

    }


}
