/*
 * Labelled input row with a left label, a text field and a right clear button, configured from XML
 * attributes. The class is itself a TextWatcher on the field and reports after each change whether
 * the text is empty to an optional TextChangeListner. A second, anonymous watcher controls the
 * clear button. Whether that watcher exists depends on rightimagebutton_enable, which initLayout
 * reads from the attributes before initListener uses it. Clicking the left label also empties the
 * field.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

public class CustomRightEditText extends RelativeLayout implements
        TextWatcher {
    EditText editText;
    ImageButton rightImageButton;
    private Context context;
    private TextView leftTextView;
    /**
     * Starts true and is overwritten from the attribute in initLayout, before initListener reads
     * it.
     */
    boolean rightimagebutton_enable = true;
    private View view;
    private TextChangeListner mTextChangeListner;

    public CustomRightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public CustomRightEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initLayout(attrs);
        initListener();
    }

    private void initLayout(AttributeSet attrs) {
        view = LayoutInflater.from(context).inflate(R.layout.custom_edittext,
                this);
        leftTextView = (TextView) view
                .findViewById(R.id.layout_custom_text_left_text);
        rightImageButton = (ImageButton) view
                .findViewById(R.id.tel_edittext_right_image);
        editText = (EditText) view.findViewById(R.id.layout_custom_text_edittext);
        // Registers this class's own onTextChanged, which notifies mTextChangeListner.
        editText.addTextChangedListener(this);

        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CustomRightEditText);
        if (ta != null) {

            String leftText = ta
                    .getString(R.styleable.CustomRightEditText_rightedittext_left_text);
            // An empty or missing attribute keeps the label text from the layout.
            if (!TextUtils.isEmpty(leftText)) {
                leftTextView.setText(leftText);
            }
            // 是否显示closebutton
            rightimagebutton_enable = ta.getBoolean(
                    R.styleable.CustomRightEditText_rightimagebutton_enable,
                    true);

            String rightText = ta
                    .getString(R.styleable.CustomRightEditText_rightedittext_right_edithint);
            if (!TextUtils.isEmpty(rightText)) {
                editText.setHint(rightText);
            }
            ta.recycle();
        }

    }

    private void initListener() {
        // When disabled, no watcher or click listener is attached; setRightImage can still show
        // the button, but clicking it will not clear the field.
        if (rightimagebutton_enable) {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // INVISIBLE keeps the button's space, so the field does not shift.
                    if (editText.getText().toString().length() > 0) {
                        rightImageButton.setVisibility(View.VISIBLE);
                    } else {
                        rightImageButton.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

            });

            rightImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing fires both watchers: the button hides, and the listener gets
                    // isEmpty true.
                    editText.setText("");

                }
            });
        } else {
            rightImageButton.setVisibility(View.GONE);
        }
        // Registered whether or not the clear button is enabled, so tapping the label always
        // clears the field.
        leftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");

            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public TextChangeListner getmTextChangeListner() {
        return mTextChangeListner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * s is the whole current text, so for example clearing via setText("") reports isEmpty true.
     * Nothing is reported while no listener is set.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mTextChangeListner != null) {

            if (TextUtils.isEmpty(s)) {
                mTextChangeListner.textChange(this, true);
            } else {
                mTextChangeListner.textChange(this, false);
            }
        }

    }

    public void setCloseButtonVisible(int status) {
        rightImageButton.setVisibility(status);
    }

    public void setRightImage(int res) {
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setBackgroundResource(res);
    }

    public void setRightImage(Drawable drawable) {
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setBackgroundDrawable(drawable);
    }

    /**
     * Replaces only the stored reference. The displayed button keeps its listeners, and other
     * methods act on the new reference.
     */
    public void setRightImageButton(ImageButton rightImageButton) {
        this.rightImageButton = rightImageButton;
    }

    /**
     * Only text changes after this call are reported; passing null stops reporting.
     */
    public void setmTextChangeListner(TextChangeListner mTextChangeListner) {
        this.mTextChangeListner = mTextChangeListner;
    }

    /**
     * Callback carrying the source view and whether its text is now empty.
     */
    public interface TextChangeListner {
        void textChange(CustomRightEditText view, boolean isEmpty);
    }
}
