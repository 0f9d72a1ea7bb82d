/*
 * Compound view that inflates a two-text layout into itself and shows a title string and a content
 * string. Both start from the contentText and titleText XML attributes and can be replaced later
 * through the setters. Every constructor ends in initView. setContent and setTitle write straight
 * into the text views that initView looks up.
 */
package net.fenrezo.xuelets.homework.view.examView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.homework.R;

public class DoubleTextView extends LinearLayout {

    /**
     * Holds the contentText attribute value. It stays null when the view is built from code with
     * no attributes, and the content view then shows empty text.
     */
    private String mContent;
    private String mTitle;
    private TextView mTextViewContent, mTextViewTitle;

    public DoubleTextView(Context context) {
        this(context, null);
    }

    public DoubleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // Attaches the inflated children directly to this layout, so the findViewById lookups
        // below can reach them. This step must come before those lookups.
        LinearLayout.inflate(context, R.layout.ll_point_text, this);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
            mContent = typedArray.getString(R.styleable.DoubleTextView_contentText);
            mTitle = typedArray.getString(R.styleable.DoubleTextView_titleText);
            // The strings have already been read out, so the typed array can go back to the pool
            // here.
            typedArray.recycle();
        }

        mTextViewContent = findViewById(R.id.tv_point_text);
        mTextViewTitle = findViewById(R.id.tv_blue_point);
        mTextViewContent.setText(mContent);
        mTextViewTitle.setText(mTitle);
    }

    /**
     * Stores the value and shows it in the content text view.
     */
    public void setContent(String content) {
        mContent = content;
        mTextViewContent.setText(content);
    }

    /**
     * Replaces only the reference that setContent writes to. The view that was there stays in the
     * layout and keeps its text.
     */
    public void setTextViewContent(TextView textViewContent) {
        mTextViewContent = textViewContent;
    }

    public void setTextViewTitle(TextView textViewTitle) {
        mTextViewTitle = textViewTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTextViewTitle.setText(title);
    }
}
