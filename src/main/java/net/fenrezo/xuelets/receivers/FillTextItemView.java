/*
 * Wraps an inflated layout holding a MagicEditText, so callers can attach text watchers to it and
 * read its text through getRealText, which delegates to the edit text's own getRealText.
 */
package net.fenrezo.xuelets.receivers;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.MagicEditText;

public class FillTextItemView extends LinearLayout {
    private MagicEditText editText;

    public FillTextItemView(Context context) {
        super(context);
        initView();
    }

    public FillTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FillTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Every constructor calls this, so editText is set before any public method runs; inflate
        // attaches the layout to this view, and the edit text is then found by id inside it.
        View baseView = View.inflate(getContext(),R.layout.layout_fill_item_new, this);
        editText = (MagicEditText) baseView.findViewById(R.id.et_layout);
    }

    public void addTextChanged(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public String getRealText(){
        return editText.getRealText();
    }
}
