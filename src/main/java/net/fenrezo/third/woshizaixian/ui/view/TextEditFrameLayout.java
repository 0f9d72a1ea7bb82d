/*
 * Wraps an inflated text-entry panel that has a send button, and reports text to one listener as a
 * map of strings. A TextWatcher sends beforeText and afterText on every edit. The send button
 * sends the same keys plus end set to true, then clears the field and hides the keyboard.
 * currentText keeps the content while the view is detached, and the attach listener puts it back
 * and opens the keyboard each time the view returns to a window.
 */
package net.fenrezo.third.woshizaixian.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baijiayun.brtm.util.DisplayUtils;

import java.util.HashMap;

import net.fenrezo.third.woshizaixian.R;

/**
 * Description :
 * 自定义文本输入自定义view
 */
public class TextEditFrameLayout {

    private final View view;
    private final EditText editText;

    @SuppressLint("InflateParams")
    public TextEditFrameLayout(Context context, IOnTextChangeListener onTextChangeListener) {
        // Inflated without a parent, so callers must place getView() themselves.
        view = LayoutInflater.from(context).inflate(R.layout.bjy_group_window_text_edit, null);
        editText = view.findViewById(R.id.base_message_send_et);
        LinearLayout submit = view.findViewById(R.id.base_message_send_btn);

        // The lambda's view parameter is the clicked button, and it is the view used to hide the
        // keyboard below.
        submit.setOnClickListener(view -> {

            HashMap<String, String> result = new HashMap<>();
            result.put("beforeText", beforeText);
            result.put("afterText", editText.getEditableText().toString());
            result.put("end", "true");
            if (null != onTextChangeListener) {
                onTextChangeListener.OnTextChange(result);
            }
            // Clearing goes through setEditText, which removes the watcher first, so the clear
            // sends no extra change report.
            setEditText("");
            DisplayUtils.hideKeyboard(view);
        });

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                // The watcher is removed while currentText is restored, so the restore is not
                // reported as an edit.
                editText.removeTextChangedListener(textWatcher);
                editText.setText(currentText);
                editText.setSelection(editText.getText().length());
                editText.addTextChangedListener(textWatcher);
                editText.setSelection(editText.getText().length());
                DisplayUtils.showInputMethod(context);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (null == context) {
                    return;
                }
                DisplayUtils.hideKeyboard(v);
            }
        });
        // Assigned after the listeners that use it are registered; they only read it when events
        // arrive, and by then it is set.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentText = s.toString();
                HashMap<String, String> result = new HashMap<>();
                result.put("beforeText", beforeText);
                result.put("afterText", editText.getEditableText().toString());
                if (null != onTextChangeListener) {
                    onTextChangeListener.OnTextChange(result);
                }
            }
        };
        editText.addTextChangedListener(textWatcher);

    }

    public View getView() {
        return view;
    }

    /**
     * When detached, only the stored strings change, and the attach listener writes them into the
     * field later.
     */
    public void setEditText(String beforeText) {
        if (editText.isAttachedToWindow()) {
            editText.removeTextChangedListener(textWatcher);
            editText.setText(beforeText);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(textWatcher);
        }
        this.beforeText = beforeText;
        this.currentText = beforeText;
    }

    /**
     * Field initializers run before the constructor body, so both strings start empty even though
     * they are declared below it.
     */
    private String beforeText = "";
    private String currentText = "";
    private final TextWatcher textWatcher;


    public interface IOnTextChangeListener {
        void OnTextChange(HashMap<String, String> result);
    }
}
