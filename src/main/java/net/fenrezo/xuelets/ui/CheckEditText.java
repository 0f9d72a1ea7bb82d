/*
 * A horizontal row that pairs a check image with a text field, and keeps the checked state tied to
 * the text. Typing non-empty text checks the row, and clearing the text unchecks it. A check
 * request is refused while the text is empty. Tapping the image toggles the state. Text changes
 * and state changes both go to one listener, together with the key registered for it, so one
 * listener can serve many rows. Hint, initial text and gap come from styled attributes at
 * construction.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.tools.UIUtils;

public class CheckEditText extends LinearLayout {

    String mKey;
    private ImageView mImageView;
    private EditText mEditText;
    boolean mIsChecked;
    UIUtils.ICheckOptionListener mListener;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        initView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckEditText);

        // Attributes are read by their position in the styleable array. The text watcher is
        // already attached here, so non-empty initial text set below also checks the row, although
        // no listener exists yet to hear it.
        String hint = typedArray.getString(2);
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }

        String text = typedArray.getString(1);
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
        }

        // The gap defaults to 8 dp converted to pixels when the attribute is absent.
        setSpace(typedArray.getDimensionPixelSize(0, DisplayUtil.dip2px(8)));

        typedArray.recycle();

    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_check_edit_text, this, true);
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an empty field, refreshState(true) returns early, so the row stays unchecked.
                // The next check then still reports empty text to the listener. The field's own
                // text is never cleared here.
                refreshState(!mIsChecked);
                if (!mIsChecked && null != mListener) {
                    mListener.onEditTextChange(mKey, "");
                }
            }
        });

        mEditText = (EditText) view.findViewById(R.id.editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener hears about the text before the state is adjusted, so for one
                // keystroke onEditTextChange comes before any onOptionStateChange.
                if (null != mListener) {
                    mListener.onEditTextChange(mKey, s.toString());
                }

                // These guards mean onOptionStateChange fires only when typing flips emptiness,
                // not on every keystroke.
                if (TextUtils.isEmpty(s)) {
                    if (mIsChecked) {
                        refreshState(false);
                    }
                } else {
                    if (!mIsChecked) {
                        refreshState(true);
                    }
                }
            }
        });
    }

    /**
     * A check request on empty text is ignored. Unchecking is always accepted. Every accepted call
     * notifies the listener, even when the state does not change.
     */
    final void refreshState(boolean isChecked) {
        if (isChecked && TextUtils.isEmpty(mEditText.getText().toString())) {
            return;
        }
        mIsChecked = isChecked;
        mImageView.setImageResource(mIsChecked ? R.mipmap.white_hook_blue_bg : R.mipmap.gray_frame_white_bg);
        if (null != mListener) {
            mListener.onOptionStateChange(mKey, mIsChecked);
        }
    }

    /**
     * setText fires the watcher, which sets the state from the text first, and then the requested
     * state is applied. For example, ("h", "abc", false) is checked by the watcher and then
     * unchecked, while ("h", "", true) ends unchecked.
     */
    public void bindData(String hint, String text, boolean isChecked) {
        mEditText.setHint(hint);
        mEditText.setText(text);
        refreshState(isChecked);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setSpace(int space) {
        // The cast requires the edit text's layout params to be LinearLayout params.
        LayoutParams lp = (LayoutParams) mEditText.getLayoutParams();
        lp.leftMargin = space;
        mEditText.setLayoutParams(lp);
    }

    /**
     * The key is passed back unchanged in every callback. Callbacks fired before this call are
     * lost.
     */
    public void setStateChangeListener(String key, UIUtils.ICheckOptionListener listener) {
        mKey = key;
        mListener = listener;
    }

}
