/*
 * Converts plain text with embedded HTML tags into HTML-safe text. decorateText guards and reports
 * failures, decorateTextImpl scans one character at a time, and isHtml looks ahead at each
 * unquoted '<' to decide whether a real tag starts there. The scan shares two pieces of state: a
 * count of quotes that opened attribute values, and an in-tag flag. Newlines and spaces are
 * converted only when both say plain text. isHtml in turn calls isHasCloseTag, so an opening tag
 * is accepted only if its close tag appears later.
 */
package net.fenrezo.android.common.text;

import android.text.TextUtils;

import net.fenrezo.android.core.http.XLErrorReporter;

public class TextProcessor {

    public static String decorateText(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return decorateTextImpl(str);
        } catch (Exception e) {
            // Null or empty input gives "" above. Any exception here is reported with the input
            // attached, and the input is returned unescaped, so callers always get a non-null
            // string.
            XLErrorReporter.get().handle(new Exception(str + " decorateText失败", e));
            return str;
        }
    }

    /**
     * Escapes plain text for HTML while leaving real tags alone. Outside tags and quoted attribute
     * values, '\n' becomes <br/>, spaces become &nbsp; and a '<' that starts no tag becomes &lt;.
     * Inside them, characters are copied unchanged.
     */
    private static String decorateTextImpl(String str) {
        int quotationMarkCount = 0;
        boolean isInTag = false;
        boolean isOutputFlag = true;
        // Double quotes are scanned as single quotes so one counter tracks both kinds, but the
        // final append reads from str, so the original character is still emitted.
        String content = str.replace("\"", "'");
        int len = content.length();
        // The extra 50 characters of capacity leave room for the longer escapes.
        StringBuilder output = new StringBuilder(len + 50);
        char c;
        for (int i = 0; i < len; i++) {
            c = content.charAt(i);
            // Each character is appended at the end unless an earlier branch already wrote or
            // escaped it.
            isOutputFlag = true;

            //处理换行
            if (c == '\n') {
                // An odd count means an attribute value is open; there, and inside a tag, the
                // newline is copied raw.
                if (quotationMarkCount % 2 == 0 && !isInTag) {
                    //没找到没结束的引号标记。
                    output.append("<br/>");
                } else {
                    output.append(c);
                }
                isOutputFlag = false;
            }

            //处理空格
            if (isSpace(c)) {
                if (quotationMarkCount % 2 == 0 && !isInTag) {
                    //没找到没结束的引号标记。
                    output.append("&nbsp;");
                } else {
                    output.append(c);
                }
                isOutputFlag = false;
            }

            if (c == '\'') {
                if (quotationMarkCount % 2 == 0) {
                    //没找到没结束的引号标记。
                    if (i > 0) {
                        //向前看
                        char before = content.charAt(i - 1);
                        // A quote opens a value only right after '=' or '= ', as in href='x' but
                        // not in it's; once a value is open, the next quote closes it.
                        if (before == '=' || (isSpace(before) && i > 1 && content.charAt(i - 2) == '=')) {
                            quotationMarkCount++;
                        }
                    }
                } else {
                    //找到了没结束的引号标记
                    quotationMarkCount++;
                }
            }

            //处理特殊标签
            if (c == '<' && quotationMarkCount % 2 == 0) {
                // A '<' at the very end is escaped without lookahead; e.g. "a b\n<c" becomes
                // "a&nbsp;b<br/>&lt;c" because "c" has no '>'.
                isInTag = i < len - 1 && isHtml(content.substring(i + 1));
                if (!isInTag) {
                    output.append("&lt;");
                }
                // A real tag's '<' falls through and is appended as is; an escaped one must not be
                // appended again.
                isOutputFlag = isInTag;
            }

            //处理特殊标签
            if (c == '>' && quotationMarkCount % 2 == 0) {
                // The '>' itself is still appended by the final step.
                isInTag = false;
            }

            if (isOutputFlag) {
                output.append(str.charAt(i));
            }
        }

        return output.toString();
    }

    public static boolean isHasCloseTag(String label, String str) {
        // A plain substring test, e.g. label "b" looks for "</b>" anywhere in str.
        return str.contains(String.format("</%s>", label));
    }

    /**
     * 判断 '<' 之后的内容是否构成HTML标签。
     *
     * @param str 截正当前位置开始的剩余字符串
     * @return 是否是HTML标签
     */
    public static boolean isHtml(String str) {
        boolean isOpen = true;
        boolean isSingleQuote = false;
        // isMatch stays false unless a rule below sets it, so text that runs out before any '>',
        // quote or "/>" is not a tag.
        boolean isMatch = false;
        int len = str.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = str.charAt(i);
            //第一个字符必须是 <a >, <A >, 或者 </a>
            if (i == 0) {
                // The first character must be '/' or an ASCII letter; e.g. "3 < 5" passes " 5"
                // here and is rejected.
                if (c == '/') {
                    isOpen = false;
                } else if (c < 'A'
                        || (c > 'Z' && c < 'a')
                        || c > 'z') {
                    isMatch = false;
                    break;
                }
                continue;
            }

            //中间不允许出现'<'
            if (c == '<') {
                isMatch = false;
                break;
            }

            // A quote ends the lookahead at once. It counts as a tag only when it follows '=' or
            // '= ', so "a href='x'" is accepted before its '>' is reached.
            if (c == '\'') {
                //查找单引号后的=
                if (i > 0) {
                    //向前看
                    char before = str.charAt(i - 1);
                    if (before == '=') {
                        isSingleQuote = true;
                    } else if (isSpace(before) && i > 1) {
                        if (str.charAt(i - 2) == '=') {
                            isSingleQuote = true;
                        }
                    }
                }
                isMatch = isSingleQuote;
                // 返回是否找到=
                break;
            }

            if (c == '>') {
                // <a />
                if (isOpen) {
                    //<img/> 视情况而定
                    isMatch = isHasCloseTag(str.substring(0, i), str.substring(i + 1));
                } else {
                    //</a>
                    isMatch = true;
                }
                break;
            }

            // </img/>  <br/>
            if (c == '/' && i < len - 1 && str.charAt(i + 1) == '>') {
                isMatch = true;
                break;
            }

        }
        return isMatch;
    }

    /**
     * 判断字符串是否全部由空格组成
     */
    public static boolean isSpace(String str) {
        // Null or empty does not count as all spaces.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isSpace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否空格字符
     *
     * @param c 待判断字符
     */
    public static boolean isSpace(char c) {
        // Both the ASCII space and the full-width ideographic space U+3000 count.
        return c == ' ' ||
                c == '　';
    }

    public static String replaceSpaceWith(String text, String replacedText) {
        // replaceAll treats replacedText as a regex replacement string, so '$' and '\' in it are
        // special; the two patterns have no metacharacters.
        return text.replaceAll(" ", replacedText).replaceAll("　", replacedText);
    }
}
