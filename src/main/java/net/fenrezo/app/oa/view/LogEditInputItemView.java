/*
 * A labelled text input row for a log edit form. It inflates a label, an input and a required
 * marker dot into a white vertical LinearLayout and watches its own input. Chainable setters fill
 * the label and content and switch the marker, and isInputFitMustFill treats the row as required
 * exactly when the dot is visible.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.oa.R;

public class LogEditInputItemView extends LinearLayout implements TextWatcher {

    private TextView mTvLabel;
    private EditText mEtContent;
    private View mViewRedDot;


    public LogEditInputItemView(Context context) {
        super(context);
        initView();
    }

    public LogEditInputItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LogEditInputItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the children exist before any setter or getter runs.
     */
    private void initView() {
        inflate(getContext(), R.layout.oa_item_merge_logedit_input, this);

        setBackgroundResource(R.color.white);
        setOrientation(VERTICAL);

        mViewRedDot = findViewById(R.id.view_oaLogItemInput_redDot);
        mTvLabel = (TextView) findViewById(R.id.tv_oaLogItemInput_label);
        mEtContent = (EditText) findViewById(R.id.et_oaLogItemInput_content);

        mEtContent.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty input shows at 13 sp and any text at 15 sp. This also runs when setContent calls
     * setText, because setText notifies text watchers.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(mEtContent.getText())) {
            mEtContent.setTextSize(13);
        } else {
            mEtContent.setTextSize(15);
        }
    }

    public String getContent() {
        return mEtContent.getText().toString().trim();
    }

    public EditText getEtContent() {
        return mEtContent;
    }

    /**
     * Only a visible dot makes the row required; when required, input made only of whitespace
     * fails after trimming.
     */
    public boolean isInputFitMustFill() {
        boolean mustFill = mViewRedDot.getVisibility() == VISIBLE;
        if (!mustFill) {
            return true;
        }

        String content = mEtContent.getText().toString().trim();
        return !TextUtils.isEmpty(content);
    }

    public LogEditInputItemView setContent(String content) {
        // The content goes through getAvailableStr with an empty-string fallback before being set.
        mEtContent.setText(CommonUtil.getAvailableStr(content, ""));
        return this;
    }

    public LogEditInputItemView setLabel(String label) {
        mTvLabel.setText(CommonUtil.getAvailableStr(label, ""));
        return this;
    }

    public LogEditInputItemView setShowRedDot(boolean show) {
        // Hiding uses INVISIBLE rather than GONE, so the dot's space stays in the layout and
        // isInputFitMustFill reads it as not required.
        mViewRedDot.setVisibility(show ? VISIBLE : INVISIBLE);
        return this;
    }
}
