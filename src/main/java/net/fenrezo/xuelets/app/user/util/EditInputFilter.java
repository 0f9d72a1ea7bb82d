/*
 * Limits typed text to digits and one decimal point, and drops input typed more than two places
 * past that point; an empty source is let through.
 */
package net.fenrezo.xuelets.app.user.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class EditInputFilter implements InputFilter {
    Pattern pattern = Pattern.compile("[0-9]*");//数字正则表达式，


    //keep two demical point
    public static final int PONTINT_LENGTH = 2;

    //the max of the number
    public static final int MAX_VALUE = Integer.MAX_VALUE;


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String dValue = dest.toString();

        System.out.println(dValue);
        if ("".equals(source.toString())) {
            return null;
        }
        Matcher matcher = pattern.matcher(source);
        if (dValue.contains(".")) {
            if (!matcher.matches()) {//数字格式校验，支持非数字输入小数点
                return "";
            }
        } else {
            if (!matcher.matches() && !(source.equals("."))) {
                return "";
            }
        }


        // For dest "3.14", dend 4 minus the dot at index 1 gives 3, above PONTINT_LENGTH, so the
        // typed digit becomes the empty range dest[4,4].
        if (dValue.contains(".") && dend - dValue.indexOf(".") > PONTINT_LENGTH) {
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + source.toString();

    }

}
