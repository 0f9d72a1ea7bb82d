/*
 * Converts text that may contain simple HTML tags into displayable HTML. Newlines become <br/>,
 * spaces become &nbsp;, and a '<' that does not open a recognised tag becomes &lt;. Characters
 * inside tags or quoted attribute values pass through unchanged. decorateText scans character by
 * character, tracking whether it is inside a tag or a quoted value. At each '<' it asks isHtml
 * whether the rest looks like a tag, and isHtml uses isHasCloseTag to require a closing tag after
 * an opening one.
 */
package net.fenrezo.xuelets.ui.widget.custom.hybirdText;

public class TextProcessor {

    /**
     * Accepts the ASCII space and the full-width ideographic space U+3000.
     */
    public static boolean isSpace(char c) {
        return c == ' ' || c == '　';
    }

    public static String decorateText(String text) {
        boolean innerLabel = false;//是否处于html标签内
        // The scanning copy turns double quotes into single quotes, so both kinds drive
        // quoteStyle. Output characters are still read from the original text at the same index,
        // which lines up because the replacement keeps the length.
        String source = text.replace("\"", "'");
        int length = source.length();
        //同样连带双引号修饰字段记为1
        int quoteStyle = 0;
        StringBuilder builder = new StringBuilder(length + 50);
        for (int i = 0; i < length; i++) {
            char chara = source.charAt(i);
            switch (chara) {
                case '\n':
                    // Inside a quoted value or a tag, newlines and spaces pass through unchanged;
                    // outside they become <br/> and &nbsp;.
                    if (quoteStyle % 2 != 0 || innerLabel) {
                        builder.append(chara);
                    } else {
                        builder.append("<br/>");
                        break;
                    }
                    break;
                case ' ':
                case '　':
                    if (quoteStyle % 2 == 0 && !innerLabel) {
                        builder.append("&nbsp;");
                        break;
                    } else {
                        builder.append(chara);
                        break;
                    }
                default:
                    boolean link = true;
                    if (chara == '\'') {
                        if (quoteStyle % 2 == 0) {
                            if (i > 0) {
                                char formerChar = source.charAt(i - 1);
                                if (formerChar == '=') {
                                    quoteStyle++;
                                } else if (isSpace(formerChar)) {
                                    if (i > 1) {
                                        if (source.charAt(i - 2) == '=') {
                                            quoteStyle++;
                                        }
                                    }
                                }
                            }
                        } else {
                            quoteStyle++;
                        }
                    }
                    // In "<b>hi</b>", isHtml("b>hi</b>") finds '>' followed by a closing tag, so
                    // '<' is kept and innerLabel is set. In "a < b", isHtml(" b") fails at the
                    // space, so "&lt;" is written instead. A '<' as the last character skips this
                    // check and is copied as is.
                    if (chara == '<' && quoteStyle % 2 == 0 && i < length - 1) {
                        link = innerLabel = isHtml(source.substring(i + 1));
                        if (!link) {
                            builder.append("&lt;");//html转义字符'<'
                        }
                    }
                    // A '>' outside a quoted value ends the tag, so later spaces and newlines are
                    // converted again.
                    if (chara == '>' && quoteStyle % 2 == 0) {
                        innerLabel = false;
                    }
                    if (link) {
                        builder.append(text.charAt(i));
                    }
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * 判断html后面是否有闭合标签
     */
    public static boolean isHasCloseTag(String str) {
        boolean firstSlash = false;
        int size = str.length();
        for (int i = 0; i < size; i++) {
            char c = str.charAt(i);
            if (c == '>') {
                break;
            } else if (c == '<' && i < size - 1) {
                c = str.charAt(++i);
                if (c == '/') {
                    firstSlash = true;
                }
                break;
            }
        }
        return firstSlash;
    }

    public static boolean isHtml(String s) {
        int length = s.length();
        boolean xmlLabel = true;
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // The first character decides the kind: '/' marks a closing tag, a letter an opening
            // tag, and anything else means no tag.
            if (i == 0) {
                if (c == '/') {
                    xmlLabel = false;
                } else if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                } else {
                    return false;
                }
            } else {
                if (c == '<') {
                    return false;
                } else if (c == '\'') {
                    if (i > 0) {
                        char formerChar = s.charAt(i - 1);
                        if (formerChar == '=') {
                            return true;
                        } else if (isSpace(formerChar)) {
                            if (i > 1) {
                                if (s.charAt(i - 2) == '=') {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                } else if (c == '>') {
                    // An opening tag counts only if a closing tag follows its '>', so "b>hi</b>"
                    // passes but "b>hi" does not. A closing tag passes at once.
                    if (xmlLabel) {
                        return isHasCloseTag(s.substring(i + 1));
                    }
                    return true;
                } else if (c == '/') {
                    //'<br/>'的形式,该公式在与后面引号匹配不成立,判断为临时闭合关系成立;
                    if (i < length - 1 && s.charAt(i + 1) == '>') {
                        //认为不会出现诸如:' <name/a b t=\'e\' ' 的情况
                        return true;
                    }
                }
            }
        }
        // Reaching the end without finding '>' or '/>' means the text is not treated as a tag.
        return false;
    }
}
