package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers for rich text: html snippets for colours, and spans for sizes and icons.
 */
public class HtmlUtil {
    private static final String COLOR_GREEN = "#40d026";
    private static final String COLOR_RED = "#f14545";

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * Shows the html in the text view; null shows nothing.
     */
    public static void fromHtml(TextView textView, String html) {
        textView.setText(fromHtml(html));
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(source, imageGetter, tagHandler);
    }

    /**
     * e.g. ("3", "#ff0000") gives {@code <font color='#ff0000'>3</font>}.
     */
    public static String wrapColor(String text, String color) {
        return "<font color='" + color + "'>" + (text == null ? "" : text) + "</font>";
    }

    public static String wrapColorBig(String text, String color) {
        return "<big>" + wrapColor(text, color) + "</big>";
    }

    public static String wrapColorGreen(String text) {
        return wrapColor(text, COLOR_GREEN);
    }

    public static String wrapColorRed(String text) {
        return wrapColor(text, COLOR_RED);
    }

    /** Green for a right answer, red for a wrong one. */
    public static String wrapColor(String text, boolean right) {
        return right ? wrapColorGreen(text) : wrapColorRed(text);
    }

    /**
     * The number with a raised "+", meaning "more than", e.g. "99" gives 99⁺.
     */
    public static String addPlus(String number) {
        return (number == null ? "" : number) + "<sup><small>+</small></sup>";
    }

    public static void addPlus(TextView textView, String number) {
        textView.setText(fromHtml(addPlus(number)));
    }

    /**
     * The styled text, in the colour and pixel size, followed by the plain end, e.g. ("+5", " 云朵").
     */
    public static CharSequence wrapColorSizeEnd(String end, String styled, int color, int sizePx) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendStyled(builder, styled, color, sizePx);
        if (!TextUtils.isEmpty(end)) {
            builder.append(end);
        }
        return builder;
    }

    /**
     * The plain prefix followed by the styled text, in the colour and pixel size.
     */
    public static CharSequence wrapColorSizePre(String pre, String styled, int color, int sizePx) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(pre)) {
            builder.append(pre);
        }
        appendStyled(builder, styled, color, sizePx);
        return builder;
    }

    private static void appendStyled(SpannableStringBuilder builder, String styled, int color, int sizePx) {
        if (TextUtils.isEmpty(styled)) {
            return;
        }
        int start = builder.length();
        builder.append(styled);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The text followed by the extra text in the colour, e.g. a count after a title.
     */
    public static CharSequence attachPrefixText(String text, String extra, String color) {
        return fromHtml((text == null ? "" : TextUtils.htmlEncode(text)) + wrapColor(extra, color));
    }

    public static CharSequence attachPrefixImageSpan(String text, Context context, @DrawableRes int iconRes) {
        return attachPrefixImageSpan(text, context, iconRes, 0);
    }

    /**
     * The icon, at its own size, in front of the text; spaceDp widens the gap after it.
     */
    public static CharSequence attachPrefixImageSpan(String text, Context context, @DrawableRes int iconRes, int spaceDp) {
        Drawable drawable = context.getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + DisplayUtil.dip2px(spaceDp), drawable.getIntrinsicHeight());
        SpannableString spannable = new SpannableString("  " + (text == null ? "" : text));
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The given group of every match of the pattern in the text.
     */
    public static List<String> getMatchValues(String text, String regex, int group) {
        List<String> values = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return values;
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            values.add(matcher.group(group));
        }
        return values;
    }

    /**
     * The attribute's values on every such tag, in order, e.g. ("<img src='a.png'/>", "img", "src")
     * gives ["a.png"]; an empty list when there is none.
     */
    public static List<String> matchAttr(String html, String tag, String attr) {
        List<String> values = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return values;
        }
        Pattern pattern = Pattern.compile("<" + tag + "[^>]*?\\s" + attr + "\\s*=\\s*['\"]([^'\"]*)['\"]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            values.add(matcher.group(1));
        }
        return values;
    }
}
