/*
 * Compound view that inflates a title, an edit field and an error line into a vertical
 * LinearLayout, and lets callers set each text. Each setter stores its string and pushes it to its
 * view at once. The getters return the stored string, which stays null until its setter runs, even
 * if the layout already shows text.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.R;

public class CustomEditTextView extends LinearLayout {
    private String mTitle;
    private TextView mTitleTextView;
    private EditText mEditTextContent;
    private String mContentHint;
    private TextView mTextError;
    private String mErrorHint;

    public CustomEditTextView(Context context) {
        this(context, null);
    }

    public CustomEditTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the parent attaches the layout's views directly to this
        // LinearLayout, so the findViewById lookups below search its new children.
        View root = inflate(context, R.layout.ll_edit_text, this);
        mTitleTextView = root.findViewById(R.id.tv_title);
        mEditTextContent = root.findViewById(R.id.et_content);
        mTextError = root.findViewById(R.id.tv_error);

    }

    public CustomEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The child views exist only after initView runs. Every setter therefore depends on this
        // three-argument constructor, which both shorter constructors chain into.
        initView(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public String getContentHint() {
        return mContentHint;
    }

    public EditText getEditTextContent() {
        return mEditTextContent;
    }

    public String getErrorHint() {
        return mErrorHint;
    }

    public TextView getTextError() {
        return mTextError;
    }

    public String getTitle() {
        return mTitle;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setContentHint(String contentHint) {
        mContentHint = contentHint;
        mEditTextContent.setHint(contentHint);
    }


    public void setErrorHint(String errorHint) {
        mErrorHint = errorHint;
        mTextError.setText(mErrorHint);
    }


    public void setTitle(String title) {
        mTitle = title;
        mTitleTextView.setText(mTitle);
    }
}
