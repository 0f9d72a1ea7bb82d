package net.fenrezo.android.common.tools;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Input filters added to an EditText next to the ones it already has.
 */
public class InputFilterUtil {

    /** Drops Chinese characters from what is typed or pasted. */
    public static void filterChinese(EditText editText) {
        InputFilter chinese = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = chinese;
        editText.setFilters(all);
    }
}
