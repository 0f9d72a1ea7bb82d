/*
 * Turns Chinese text into pinyin initials with pinyin4j: one method builds an uppercase initials
 * string for a whole string, the other picks a single A-Z index letter for the first character,
 * with '#' as the fallback.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    /**
     * 汉字转拼音首字母
     *
     * @param src
     * @return String 转成拼音首字母后的字符串
     */
    public static String cn2FirstSpell(String src) {
        // src must not be null, since toCharArray would throw.
        char[] chars = null;
        chars = src.toCharArray();
        String[] pinyins;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        // Uppercase without tone marks, so each reading begins with a letter A-Z.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuffer initials = new StringBuffer();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            // 判断是否为汉字字符
            if (chars[i] > 128) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    if (pinyins != null) {
                        initials.append(pinyins[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e1) {
                    e1.printStackTrace();
                }

            } else {
                // ASCII characters are kept unchanged, lowercase letters included.
                initials.append(chars[i]);
            }
        }
        // Removes every non-word character, keeping letters, digits and underscore; "中国 a-1"
        // becomes "ZGa1".
        return initials.toString().replaceAll("\\W", "").trim();
    }

    public static String getFirstCharUpper(String chinese) {
        if (TextUtils.isEmpty(chinese)) {
            return "#";
        }
        try {
            // Uppercasing first lets a Latin initial pass the A-Z test directly; "apple" gives
            // "A".
            chinese = chinese.toUpperCase();
            char c = chinese.charAt(0);
            if (inRangA2Z(c)) {
                return String.valueOf(c);
            } else {
                // For a character with no reading the lookup yields null and indexing it throws;
                // the catch turns that into '#'.
                c = PinyinHelper.toHanyuPinyinStringArray(c)[0].toUpperCase().charAt(0);
                if (inRangA2Z(c)) {
                    return String.valueOf(c);
                }
            }
        } catch (Exception e) {

        }
        return "#";
    }

    private static boolean inRangA2Z(char c) {
        // 65 and 90 are the ASCII codes of 'A' and 'Z'.
        return 65 <= c && c <= 90;
    }
}
