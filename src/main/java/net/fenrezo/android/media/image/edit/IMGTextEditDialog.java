/*
 * Full-screen dialog for typing doodle text and choosing its color. A caller may pass an IMGText
 * through setText before showing the dialog. onStart copies that text and color into the EditText,
 * then clears the stored value so the next showing starts empty, and checks the matching color
 * button. Picking a color recolors the typed text. Done hands a new IMGText with the current text
 * and color to the Callback, then dismisses. Cancel only dismisses.
 */
package net.fenrezo.android.media.image.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.view.IMGColorGroup;

/**
 * 用于编辑涂鸦文本的dialog
 */
public class IMGTextEditDialog extends XLDialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = "IMGTextEditDialog";
    private EditText mEditText;
    private IMGColorGroup mColorGroup;
    private Callback mCallback;
    private IMGText mDefaultText;

    public IMGTextEditDialog(Context context, Callback callback) {
        super(context, R.style.ImageTextDialog);
        setContentView(R.layout.image_text_dialog);
        mCallback = callback;
        final Window window = getWindow();
        // The dialog's window is stretched to fill the screen only when it exists.
        if (window != null) {
            window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mColorGroup = (IMGColorGroup) findViewById(R.id.cg_colors);
        mColorGroup.setOnCheckedChangeListener(this);

        mEditText = (EditText) findViewById(R.id.et_text);

        findViewById(R.id.tv_text_editCancel).setOnClickListener(this);
        findViewById(R.id.tv_text_editDone).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mDefaultText != null) {
            mEditText.setText(mDefaultText.getText());
            mEditText.setTextColor(mDefaultText.getColor());
            // The cursor is placed at the end of existing text so typing continues after it.
            if (!mDefaultText.isEmpty()) {
                mEditText.setSelection(mEditText.length());
            }
            // Clearing here makes the preset apply to a single showing only; a later show without
            // setText begins with empty text.
            mDefaultText = null;
        } else {
            mEditText.setText("");
        }
        // The color group is synced to the text color in both branches.
        mColorGroup.setCheckColor(mEditText.getCurrentTextColor());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_text_editDone) {
            onDone();
        } else if (id == R.id.tv_text_editCancel) {
            dismiss();
        }
    }

    private void onDone() {
        // Empty text is still delivered to the callback; the callback decides what to do with it.
        String text = mEditText.getText().toString();
        if (mCallback != null) {
            mCallback.onText(new IMGText(text, mEditText.getCurrentTextColor()));
        }
        dismiss();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mEditText.setTextColor(mColorGroup.getCheckColor());
    }

    public void setText(IMGText text) {
        mDefaultText = text;
    }

    public interface Callback {
        void onText(IMGText text);
    }
}
