/*
 * Restricts a score EditText to a decimal with at most one digit after the point and caps it at a
 * maximum. filter drops malformed keystrokes by returning an empty string and passes the rest to
 * checkResultExceed, which accepts them but rewrites the whole field to the maximum when the
 * composed text would exceed it.
 */
package net.fenrezo.app.eval.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

public class EvalScoreInputFilter implements InputFilter {

    private float mMaxValue;
    private EditText mEditText;
    private String mDeleteJumpText;

    public EvalScoreInputFilter(EditText mEditText, float maxValue, String deleteJumpText) {
        this.mEditText = mEditText;
        this.mMaxValue = maxValue;
        mDeleteJumpText = deleteJumpText;
    }

    /**
     * 检查结果是否大于最大值，超出时将输入框恢复为最大值
     */
    private String checkResultExceed(Spanned dest, CharSequence newChar, int start, int end) {
        try {
            //用户输入的所有内容
            String result;
            if (dest.length() == 0) {
                result = newChar.toString();
            } else {
                //value 已输入的字符
                if (start == dest.length()) {
                    result = dest.toString() + newChar;
                } else {
                    result = dest.subSequence(0, start).toString() + newChar + dest.subSequence(end, dest.length());
                }
            }
            if (convertToFloat(result) > mMaxValue) {
                // Float concatenation always shows a decimal part, so a maximum of 10 is written
                // back as 10.0, not 10.
                String maxValue = mMaxValue + "";
                mEditText.setText(maxValue);
                mEditText.setSelection(maxValue.length());
            }
        } catch (Exception ignore) {
        }
        // Returning null accepts the typed text; any capping has already been applied through
        // setText.
        return null;
    }

    private Float convertToFloat(String value) {
        try {
            return Float.valueOf(value);
        } catch (Exception e) {
            // Unparsable text such as "." counts as 0, so it is never capped against a positive
            // maximum.
            return 0f;
        }
    }

    /**
     * Under InputFilter's contract, null keeps the source unchanged and an empty string drops it.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //当删除内容为提示文本时，将输入框内容置空
        if (!TextUtils.isEmpty(mDeleteJumpText) && dest.toString().equals(mDeleteJumpText)) {
            mEditText.setText("");
            return null;
        }
        //删除
        if ("".equals(source.toString())) {
            return null;
        }
        //输入框为空且输入值等于最大值时直接通过
        if (TextUtils.isEmpty(dest) && convertToFloat(source.toString()) == mMaxValue) {
            return null;
        }
        String dValue = dest.toString();
        //输入为.
        if (source.toString().equals(".")) {
            if (dValue.contains(".")) {
                return "";
            } else if (dstart != 0 && dstart == dest.length()) {
                // A point is accepted only at the end of non-empty text that has no point yet.
                return null;
            } else {
                return "";
            }
        } else if (dest.toString().equals("0") && !source.toString().equals(".")) {
            //起始为0的时候 非.不用输入
            return "";
        } else if (source.toString().equals("0") && dstart == 0 && dest.length() > 0) {
            //不能以0开头
            return "";
        }
        //validate input
        int index = dValue.indexOf(".");
        //光标在小数点之后且已有一位小数时不再允许输入
        boolean isValidIndex = index < 0
                || (index > 0 && dstart <= index);
        boolean isExceed = false;
        // Example: with 9.5 in the field, the point is at index 1, which equals length minus 2, so
        // a digit typed after it with no selection is dropped. Typing 5 after 9 instead composes
        // 95, which exceeds a maximum of 10 and is replaced by 10.0.
        if (!isValidIndex && index == dValue.length() - 2 && dend == dstart) {
            isExceed = true;
        }
        if (isValidIndex || !isExceed) {
            return checkResultExceed(dest, source, dstart, dend);
        }
        return "";
    }
}
