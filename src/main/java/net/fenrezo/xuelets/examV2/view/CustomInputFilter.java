/*
 * Limits numeric input in an EditText to values up to mMaxValue, with at most one decimal digit,
 * and that digit can only be 5. filter follows the InputFilter contract: null keeps the typed
 * text, an empty string drops it, and any other string replaces it. The checks run in a fixed
 * order, so earlier rules win over later ones. When an edit would exceed the maximum,
 * checkResultExceed overwrites the field with the maximum instead of rejecting the keystroke.
 */
package net.fenrezo.xuelets.examV2.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

public class CustomInputFilter implements InputFilter {

    private int mMaxValue;
    private EditText mEditText;
    /**
     * When this text is the entire current content, the next keystroke clears the field instead of
     * editing it.
     */
    private String mDeleteJumpText;

    public CustomInputFilter(EditText editText, int maxValue, String deleteJumpText) {
        mEditText = editText;
        mMaxValue = maxValue;
        mDeleteJumpText = deleteJumpText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(mDeleteJumpText)) {
            if (dest.toString().equals(mDeleteJumpText)) {
                mEditText.setText("");
                return null;
            }
        }

        // An empty source is a deletion and is always allowed.
        if ("".equals(source.toString())) {
            return null;
        }

        // Typing exactly the maximum into an empty field is accepted before the later checks run;
        // for example, with a max of 10, typing "10" is kept.
        if (TextUtils.isEmpty(dest)) {
            int sourceInt = convertToInt(source.toString());
            if (sourceInt == mMaxValue) {
                return null;
            }
        }

        String tempDestStr = dest.toString();

        // Once the current text is an integer at or above the maximum, nothing more can be
        // inserted. Text containing a point parses as 0 here, so "9.5" is not blocked by this
        // check.
        if (convertToInt(tempDestStr) >= mMaxValue) {
            return "";
        }

        //已为0时,不允许在其后输入
        if (dest.toString().equals("0")) {
            // This check runs before the decimal-point rules, so a "." typed after a lone 0 is
            // rejected as well.
            if (dstart > 0) {
                return "";
            }
        }

        if (source.toString().equals(".")) {
            if (tempDestStr.contains(".")) {
                return "";
            }

            //小数点的插入位置为第一,禁止
            if (dstart == 0) {
                return "";
            }

            //小数点的插入位置为最后,允许
            if (dstart == dest.length()) {
                return null;
            }

            //小数点的插入位置为中间,禁止
            return "";
        }

        if (source.toString().equals("0")) {
            //不允许在已有内容前插入0
            if (dstart == 0) {
                if (dest.length() > 0) {
                    return "";
                }
            }
            //其他位置的0,可以自由输入
        }

        int pointIndex = tempDestStr.indexOf(".");
        boolean isNotContainPoint = pointIndex < 0;
        // pointIndex is greater than 0 because a point is never accepted at index 0; dstart <=
        // pointIndex means the insertion lands before the point.
        boolean isInsertInteger = pointIndex > 0 && dstart <= pointIndex;

        //无小数点或在整数位输入时,只校验是否超出最大值
        if (isNotContainPoint || isInsertInteger) {
            return checkResultExceed(dest, source, dstart, dend);
        }

        //小数点后只允许一位,且只能为5
        if (pointIndex == tempDestStr.length() - 1) {
            // Example: with dest "7.", any character typed after the point is replaced, giving
            // "7.5".
            return "5";
        } else if (pointIndex == tempDestStr.length() - 2) {
            // One decimal digit is already present, as in "7.5", so further digits are dropped.
            return "";
        }
        return checkResultExceed(dest, source, dstart, dend);
    }

    /**
     * Builds the text as it would read after the edit, replacing dest[dstart, dend) with source,
     * and parses it as a double. Example: with a max of 100, typing "0" after "95" gives "950", so
     * the field is set to "100" with the cursor at its end. Parse failures are ignored, and null
     * is returned in every case.
     */
    private String checkResultExceed(Spanned dest, CharSequence source, int dstart, int dend) {
        try {
            String resultDestStr;
            if (dest.length() == 0) {
                resultDestStr = source.toString();
            } else if (dstart == dest.length()) {
                resultDestStr = dest.toString() + source;

            } else {
                resultDestStr = dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length());
            }
            double resultTempValue = Double.parseDouble(resultDestStr);
            if (resultTempValue > mMaxValue) {
                String maxText = mMaxValue + "";
                mEditText.setText(maxText);
                mEditText.setSelection(maxText.length());
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns 0 for anything Integer.valueOf rejects, such as "", "9.5" or text containing
     * letters.
     */
    private int convertToInt(String tempDestStr) {
        int tempDestInt = 0;
        try {
            tempDestInt = Integer.valueOf(tempDestStr);
        } catch (Exception e) {
        }
        return tempDestInt;
    }
}
