/*
 * Filters numeric text input, letting digits and a decimal point through; each decision depends on
 * the text already present (dest) and the incoming chunk (source). For a plain insertion dstart
 * equals dend, so the final return yields just the source.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditInputFilter implements InputFilter {

    Pattern digitPattern=Pattern.compile("[0-9]*");

    public static final int MAX_VALUE = Integer.MAX_VALUE; // 最大数值
    public static final int PONTINT_LENGTH = 2; // 小数点后的位数

    public EditInputFilter() {
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String destStr = dest.toString();
        System.out.println(destStr);
        // An empty source means a deletion, and returning null lets it through unchanged.
        if("".equals(source.toString()))
            return null;
        Matcher matcher=digitPattern.matcher(source);
        if (destStr.contains(".")) {// 判断是否由小数点
            if(!matcher.matches()){
                return "";
            }else {
                // When the text already has a point, an edit ending more than PONTINT_LENGTH
                // places after it returns the replaced range itself, so the text stays as it was.
                // For example, typing at the end of "3.14" gives dend 4, and 4 - 1 = 3 > 2, so
                // nothing is added.
                if(destStr.contains(".") && (dend-destStr.indexOf(".")>PONTINT_LENGTH))
                    return dest.subSequence(dstart, dend);
            }
        } else {//如果无小数点判断输入的刚开始输入的是否未小数点
            // When the text has no point yet, a lone "." is the only non-digit source let through.
            if(!matcher.matches() && !source.equals("."))
                return "";
        }
        return dest.subSequence(dstart, dend)+source.toString();
    }

}
