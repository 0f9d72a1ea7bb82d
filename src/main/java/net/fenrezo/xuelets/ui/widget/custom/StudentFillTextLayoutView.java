/*
 * Shows one fill-in-the-blank answer row: a title above an editable field, inflated into this
 * vertical layout. bindAnswer prepares the field for input, bindCheck turns it into a read-only
 * graded display, and getEditText gives callers the field so they can read what was typed.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;

//自定义LinearLayout，用于学生答案填空布局
public class StudentFillTextLayoutView extends LinearLayout {
    private TextView mTextView;
    private HomeWorkEditText mHomeWorkEditText;

    public StudentFillTextLayoutView(Context context) {
        this(context, null);
    }

    public StudentFillTextLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentFillTextLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.home_work_student_fill_text, this, true);
        mTextView = (TextView) view.findViewById(R.id.homework_fillText_title);
        mHomeWorkEditText = (HomeWorkEditText) view.findViewById(R.id.homework_fillText_editText);
    }

    /**
     * Sets only the hint, which reads "enter the answer for blank" followed by the character
     * CommonUtil returns for index. The title and the text are left as they are.
     */
    public void bindAnswer(int index) {
        mHomeWorkEditText.setHint(String.format("输入空格%s答案", CommonUtil.getCircleNumberChar(index)));
    }

    /**
     * Shows the given text with editing turned off. It is coloured green when isRight is true and
     * dark red otherwise.
     */
    public void bindCheck(String title, String text, boolean isRight) {
        mTextView.setText(title);
        mHomeWorkEditText.setText(text);
        mHomeWorkEditText.setEnabled(false);
        Resources resources = getResources();
        mHomeWorkEditText.setTextColor(resources.getColor(isRight ? R.color.md_green : R.color.red_darker));
    }

    public HomeWorkEditText getEditText() {
        return mHomeWorkEditText;
    }
}
