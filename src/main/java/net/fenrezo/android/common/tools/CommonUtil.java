package net.fenrezo.android.common.tools;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

/**
 * Null-safe checks and small conversions shared by the screens. Server flags arrive as "0" / "1"
 * strings or ints, so the flag checks take both.
 */
public class CommonUtil {
    private static final Pattern IMG_SRC_PATTERN = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Iterable<?> iterable) {
        return iterable == null || !iterable.iterator().hasNext();
    }

    public static boolean isEmpty(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmpty(LongSparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * The item at the index, or null when the list is null or the index out of range.
     */
    public static <T> T getItem(List<T> list, int index) {
        return isContain(list, index) ? list.get(index) : null;
    }

    public static boolean isContain(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static <T> List<T> nonNullList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public static String nonNullStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * A null never equals anything, not even null: resources without a url, or a menu without a
     * selected key, match nothing.
     */
    public static boolean equals(Object a, Object b) {
        return a != null && a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Empty values never count as equal, so two objects without an id are told apart.
     */
    public static boolean equalsIgnoreEmpty(String a, String b) {
        return !TextUtils.isEmpty(a) && a.equals(b);
    }

    /**
     * The first of the given strings that is not empty, or "" when all are empty.
     */
    public static String getAvailableStr(String... strs) {
        if (strs != null) {
            for (String str : strs) {
                if (!TextUtils.isEmpty(str)) {
                    return str;
                }
            }
        }
        return "";
    }

    public static boolean isOne(String value) {
        return "1".equals(value);
    }

    public static boolean isOne(int value) {
        return value == 1;
    }

    public static boolean isZero(String value) {
        return "0".equals(value);
    }

    public static boolean isZero(int value) {
        return value == 0;
    }

    /**
     * True for a value that is there and is not "0".
     */
    public static boolean isNotZero(String value) {
        return !TextUtils.isEmpty(value) && !isZero(value);
    }

    public static boolean isNotZero(int value) {
        return value != 0;
    }

    public static boolean moreThanZero(String value) {
        return ConvertUtil.toFloat(value) > 0;
    }

    public static boolean moreThanZero(int value) {
        return value > 0;
    }

    public static boolean isNetworkError(String errorCode) {
        return ReqCallBackV2.CODE_NETWORK_ERROR.equals(errorCode);
    }

    public static boolean isRefNotNull(Reference<?> reference) {
        return reference != null && reference.get() != null;
    }

    /**
     * A list is loaded from its first page when no time line is given yet.
     */
    public static boolean isNewTime(String timeLine) {
        return TextUtils.isEmpty(timeLine) || isZero(timeLine);
    }

    public static boolean isAppTeach() {
        return equals(ConfigManager.getAppType(), XLConstant.APP_TYPE_TEACHER_STUDENT);
    }

    public static boolean isAppJiaowu() {
        return equals(ConfigManager.getAppType(), XLConstant.APP_TYPE_EDUCATION_MANAGER);
    }

    /**
     * The VIP screen returns KEY_PAY_STATUS true after a successful payment.
     */
    public static boolean isPaySuccess(Intent data) {
        return data != null && data.getBooleanExtra("KEY_PAY_STATUS", false);
    }

    public static boolean containStr(String[] array, String str) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (equals(item, str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCharacter(int codePoint) {
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0xFE0F;
    }

    public static int getRowNumber(int count, int columns) {
        if (columns <= 0) {
            return 0;
        }
        return (count + columns - 1) / columns;
    }

    /**
     * Joins the items with commas, e.g. ["a", "b"] gives "a,b"; null gives "".
     */
    public static String stringListToString(List<String> list) {
        if (isEmpty(list)) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /**
     * Fill-in text with its Chinese punctuation turned into the English marks, e.g. "a，b（c）" gives "a,b(c)".
     */
    public static String transInputTextSymbol(String str) {
        if (str == null) {
            return null;
        }
        String from = "，。；：？！（）【】“”‘’";
        String to = ",.;:?!()[]\"\"''";
        StringBuilder sb = new StringBuilder(str.length());
        for (char c : str.toCharArray()) {
            int i = from.indexOf(c);
            sb.append(i < 0 ? c : to.charAt(i));
        }
        return sb.toString();
    }

    public static String transToBR(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    /**
     * Replaces the last count characters with the given character, e.g. ("abcdef", '.', 3) gives
     * "abc...". A shorter string is filled with it entirely.
     */
    public static String replaceEnd(String str, char c, int count) {
        if (str == null) {
            return null;
        }
        int keep = Math.max(0, str.length() - count);
        StringBuilder sb = new StringBuilder(str.substring(0, keep));
        for (int i = keep; i < str.length(); i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Cuts the string to at most limit bytes, counting a non-ASCII character as two, and marks a
     * cut with "...".
     */
    public static String getStringByteLimit(String str, int limit) {
        if (str == null) {
            return "";
        }
        int bytes = 0;
        for (int i = 0; i < str.length(); i++) {
            bytes += str.charAt(i) < 0x80 ? 1 : 2;
            if (bytes > limit) {
                return str.substring(0, i) + "...";
            }
        }
        return str;
    }

    /**
     * The src of the first img tag in the html, or the html itself when it holds none.
     */
    public static String getImgSrcHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        Matcher matcher = IMG_SRC_PATTERN.matcher(html);
        return matcher.find() ? matcher.group(1) : html;
    }

    /**
     * A video's thumbnail sits beside it with the extension jpg.
     */
    public static String getJpgUrlFormVideoUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return videoUrl;
        }
        int dot = videoUrl.lastIndexOf('.');
        int slash = videoUrl.lastIndexOf('/');
        if (dot > slash) {
            return videoUrl.substring(0, dot) + ".jpg";
        }
        return videoUrl + ".jpg";
    }

    /**
     * A copy made by serializing the object. Throws when the object graph is not serializable.
     */
    public static Object deepClone(Object object) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        oos.close();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }

    /**
     * Like deepClone, but gives null instead of throwing.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneSerializable(T object) {
        if (object == null) {
            return null;
        }
        try {
            return (T) deepClone(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** How many times sub occurs in str, not overlapping. */
    public static int countAppearTime(String str, String sub) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(sub)) return 0;
        int count = 0;
        for (int i = str.indexOf(sub); i >= 0; i = str.indexOf(sub, i + sub.length())) count++;
        return count;
    }

    /** True for the object replacement character that stands for an image span in the text. */
    public static boolean isCharUnReadable(char c) {
        return c == '\uFFFC';
    }

    /** The circled number for a 0-based index: 0 gives ①. */
    public static String getCircleNumberChar(int index) {
        return String.valueOf((char) ('\u2460' + index));
    }

    /** The parts of str split by the regular expression regex, in a list that callers may change. */
    public static List<String> getSplitStr(String str, String regex) {
        List<String> list = new ArrayList<>();
        if (str != null) {
            for (String part : str.split(regex)) {
                list.add(part);
            }
        }
        return list;
    }
}
