/*
 * Reduces Chinese text to lowercase pinyin initials, one letter per character that pinyin4j can
 * read. Characters with codes of 128 or less are copied unchanged, and non-word characters are
 * stripped at the end. getFirstChar applies this to only the first character of a name.
 */
package net.fenrezo.commons.tools.common;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    /**
     * 中文-》简拼
     */
    public static String cn2FirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Characters above 128 go to pinyin4j; ASCII letters, digits and symbols are copied
            // and filtered later.
            if (arr[i] > 128) {
                try {
                    String temp[] = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    // A null array means pinyin4j found no reading, and the character is dropped.
                    // For characters with several readings, only the first one is used.
                    if (temp != null) {
                        pybf.append(temp[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        // \W removes everything except letters, digits and underscore, e.g. "张 三!" builds "z s!"
        // and returns "zs".
        return pybf.toString().replaceAll("\\W", "").trim();
    }

    public static String getFirstChar(String name) {
        // Only the first UTF-16 unit is used, so a leading punctuation mark gives "".
        return TextUtils.isEmpty(name) ? "" : cn2FirstSpell(name.substring(0, 1));
    }
}
