/*
 * Compound input view that inflates a layout with a text field, a right-hand clear button and top
 * and bottom line views into this RelativeLayout. A text watcher shows the button only while the
 * field has text, and clicking the button empties the field. Every constructor runs the same
 * inflate-then-listen sequence, and setBorder toggles the lines.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.fenrezo.commons.R;

public class CustomEditText extends RelativeLayout {
    ImageButton rightImageButton;
    EditText editText;

    private View topLineRL;

    private View bottomLineRL;

    private Context context;

    public CustomEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Layout must come first: the listeners reference the views that initLayout looks up.
     */
    private void init() {
        initLayout();
        initListener();
    }

    private void initLayout() {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // lookups below search within it.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_edittext1, this);

        rightImageButton = (ImageButton) view.findViewById(R.id.layout_custom_text_right_image);

        editText = (EditText) view.findViewById(R.id.layout_custom_text_edittext);

        // Asks the keyboard for all-capitals input and turns off suggestions.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        topLineRL = view.findViewById(R.id.layout_custom_text_top_line);
        bottomLineRL = view.findViewById(R.id.layout_custom_text_bottom_line);
    }

    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the button's space, so the field does not shift
                // as text appears.
                if (editText.getText().toString().length() > 0) {
                    rightImageButton.setVisibility(View.VISIBLE);
                } else {
                    rightImageButton.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        rightImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which then hides the button.
                editText.setText("");

            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Only the top and bottom line views are changed; leftLine and rightLine are not read. GONE
     * also removes each line's space.
     */
    public void setBorder(boolean topLine, boolean leftLine, boolean bottomLine, boolean rightLine) {
        if (topLine) {
            topLineRL.setVisibility(View.VISIBLE);
        } else {
            topLineRL.setVisibility(View.GONE);
        }

        if (bottomLine) {
            bottomLineRL.setVisibility(View.VISIBLE);
        } else {
            bottomLineRL.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View visibility constant. The next text change overrides it.
     */
    public void setCloseButtonVisible(int status) {
        rightImageButton.setVisibility(status);
    }

    /**
     * Forces the button visible even when the field is empty, until the next text change hides it
     * again.
     */
    public void setRightImage(int res) {
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setBackgroundResource(res);
    }

    public void setRightImage(Drawable drawable) {
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setBackgroundDrawable(drawable);
    }
}
