/*
 * Builds one fill-in-the-blank row: a vertical layout with a text label above a HomeWorkEditText,
 * both found in the inflated item_text_edit layout. bindAnswer prepares the field for input, and
 * bindCheck fills both views and locks the field for review. getEditText hands the field to
 * callers that read or watch the typed answer.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.tools.Utils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;

public class StudentFillTextLayoutView extends LinearLayout {
    private TextView mTextView;
    private HomeWorkEditText mHomeWorkEditText;


    public StudentFillTextLayoutView(Context context) {
        this(context, null);
    }

    public StudentFillTextLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentFillTextLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        View root = LayoutInflater.from(context).inflate(R.layout.item_text_edit, this, true);
        mTextView = ((TextView) root.findViewById(R.id.item_text_edit_contentTV));
        mHomeWorkEditText = ((HomeWorkEditText) root.findViewById(R.id.item_text_edit_editET));
    }


    public void bindAnswer(int index) {
        // The hint embeds the character that CommonUtil.getCircleNumberChar returns for index, so
        // the caller's index sets the blank's numbering.
        mHomeWorkEditText.setHint(String.format("输入空格%s答案", CommonUtil.getCircleNumberChar(index)));
    }


    public void bindCheck(String text, String answer, boolean isRight) {
        mTextView.setText(text);
        mHomeWorkEditText.setText(answer);
        // Disabling the field makes the shown answer read-only.
        mHomeWorkEditText.setEnabled(false);
        // The text colour is R.color.no when isRight is true and R.color.secondary_text_color
        // otherwise.
        mHomeWorkEditText.setTextColor(getResources().getColor(isRight ? R.color.no : R.color.secondary_text_color));
    }

    public HomeWorkEditText getEditText() {
        return mHomeWorkEditText;
    }
}
