/*
 * Holds static helpers that read and rewrite HTML img tags carrying an XLLatex attribute: they
 * pull the formula text out, optionally strip bracketed LaTeX style segments, and recolor the tag.
 * The instance side connects formula edit views to a handwriting screen. onDataPrepared must run
 * first: it marks which MagicLatexEditText views are formula-only and makes this helper their
 * click listener. A click on such a view opens the handwriting route through the fragment and
 * remembers the view. onActivityResult, which the fragment has to forward, then clears that view
 * and fills it with the returned image and formula.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.question.QuestionUtils;

public class XLLatexUIHelper implements View.OnClickListener {

    /**
     * Attribute name that marks a formula image. isLatexImage only checks that the text appears
     * somewhere in the string.
     */
    public static final String XL_LATEX_TAG = "XLLatex";
    /**
     * Color text used by setLatexImageColor, either as a replacement or as an insertion. The
     * leading space is part of the value.
     */
    public static final String XL_LATEX_RED = " \\color{red}";
    public static final String XL_LATEX_GREEN = " \\color{green}";

    /**
     * Sent with the handwriting route. onActivityResult fills the edit view only when a result
     * carries this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE = 120;

    private final Fragment mFragment;//need fragment onActivityForResult

    /**
     * Set in onClick and read in onActivityResult. It is never reset, so a later result goes to
     * the last clicked view.
     */
    private MagicLatexEditText mCurrentEditView;//remember current editView , fill after handWrite return

    public XLLatexUIHelper(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Returns a new list with the same size and order. Each element goes through
     * filterLatexString, so null and empty elements come back unchanged.
     */
    public static List<String> transformUploadValue(List<String> rawNodeList) {
        List<String> transformList = new ArrayList<>(rawNodeList.size());
        for (String node : rawNodeList) {
            node = filterLatexString(node);
            transformList.add(node);
        }

        return transformList;
    }

    //latex Image tag 转换为其 latex 值
    public static String filterLatexString(String source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        // A string that contains the tag text but holds no matching img element comes back as an
        // empty string, because latexImageGetValue maps "no match" to "".
        if (isLatexImage(source)) {
            return latexImageGetValue(source, true);
        }

        return source;
    }

    /**
     * Falls back to the original value when no formula could be read, including the case where the
     * string has no matching img.
     */
    public static String getLatexEditTextContent(String value, boolean keepLatexStyle) {
        String newLatexStr = latexImageGetValue(value, keepLatexStyle);

        if (!TextUtils.isEmpty(newLatexStr)) {
            return newLatexStr;
        }
        //return original value
        return value;
    }

    public static List<String> getLatexImgTag(String source) {
        List<String> result = new ArrayList<>();
        // Matches an img whose two adjacent attributes are each either src or XLLatex, separated
        // only by whitespace. For example, <img src='a.png' XLLatex='x^2'> matches. Each element
        // of the result is the full text of a matched tag.
        String regexImgContent = "<img[^>]+(src|" + XL_LATEX_TAG + ")\\s*=\\s*['\"]([^'\"]+)['\"]\\s*(src|" + XL_LATEX_TAG + ")\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

        Pattern pDivContent = Pattern.compile(regexImgContent);
        Matcher mDivContent = pDivContent.matcher(source);
        while (mDivContent.find()) {
            result.add(mDivContent.group());
        }
        return result;
    }

    /**
     * Blank removal runs only on a non-empty value, so an empty result is returned as it is.
     */
    public static String latexImageGetValueWithoutSpace(String source, boolean withLatexStyle) {
        String value = latexImageGetValue(source, withLatexStyle);
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return FormatUtils.filterBlank(value);
    }

    public static String latexImageGetValue(String source, boolean withLatexStyle) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        // matchLatexValue returns null when there is no match. That case becomes "" here, so
        // callers cannot tell "no tag" apart from an empty formula.
        String value = matchLatexValue(source);
        if (value == null) {
            return "";
        }

        //如果不需要latex附加参数，则用正则去掉 [..LaTeX..] 部分
        if (!withLatexStyle) {
            // The lazy pattern removes each bracketed segment that contains LaTeX. For example,
            // "x^2[size LaTeX]" becomes "x^2".
            value = value.replaceAll("\\[.*?LaTeX.*?\\]", "");
        }

        return value;
    }

    public static String latexImageGetSrc(String source) {
        // Uses the first src value found on an img, or returns "" when there is none.
        List<String> srcGroup = HtmlUtil.matchAttr(source, "img", "src");
        if (CommonUtil.isEmpty(srcGroup)) {
            return "";
        }
        return srcGroup.get(0);
    }

    public static boolean isLatexImage(String src) {
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        return src.contains(XL_LATEX_TAG);
    }

    public static String greenAnswerColor(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        // Formula images are colored inside the tag. Plain text is wrapped by
        // QuestionUtils.greenText instead.
        if (isLatexImage(source)) {
            return setLatexImageColor(source, XL_LATEX_GREEN);
        } else {
            return QuestionUtils.greenText(source);
        }
    }

    public static String matchLatexValue(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        //"(.*?)" 括号中可以取到""中的值，就是一个变量，只不过这个变量我们不用取其名字只是利用其内容 而已
        String regexScriptContent = "<img.*?\\s" + XL_LATEX_TAG + "=['\"](.*?)['\"](.*?)>";

        Pattern pDivContent = Pattern.compile(regexScriptContent);
        Matcher mDivContent = pDivContent.matcher(source);
        if (mDivContent.find()) {
            // Only the first matching img is read. Later ones are ignored.
            return mDivContent.group(1);
        }
        return null;
    }

    //setLatex Img color 要求替换文字颜色.
    public static String setLatexImageColor(String source, String color) {
        String src = latexImageGetSrc(source);
        // The test looks only at the src value, but replaceAll then runs over the whole tag, using
        // color as the replacement string for every \color{...} match.
        if (src.contains("\\color")) {
            return source.replaceAll("\\\\color\\{(.*?)\\}", color);
        } else {
            StringBuilder sb = new StringBuilder(source);
            int fromIndex = 0;
            // The Java literal is the text ?\png. The color is inserted right after each
            // occurrence, so "?\pngx^2" becomes "?\png \color{green}x^2".
            String toReplace = "?\\png";
            while (true) {
                int index = sb.indexOf(toReplace, fromIndex);
                if (index < 0) {
                    break;
                } else {
                    // Searching again from one past the match stops the same occurrence from being
                    // found forever, now that text has been inserted after it.
                    fromIndex = index + 1;//防止死循环
                    sb.insert(index + toReplace.length(), color);
                }
            }

            return sb.toString();
        }
    }


    @Override
    public void onClick(View v) {
        if (v instanceof MagicLatexEditText) {
            MagicLatexEditText editText = (MagicLatexEditText) v;
            // Clicks on other views, and on edits not marked formula-only, do nothing.
            if (editText.isOnlyLatex()) {
                //进入手写公式
                XLRouteHelper.want("handWrite/handWrite").by(mFragment).requestCode(REQUEST_CODE).go();
                // The view is remembered so that the result, which arrives later through
                // onActivityResult, knows which edit to fill.
                mCurrentEditView = editText;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (mCurrentEditView != null) {

                // Clearing first means the returned formula replaces the old content instead of
                // being appended to it.
                mCurrentEditView.clear();

                // Both extras are passed straight to inputLatex: LATEX_IMG is the image and
                // LATEX_FORMULA is the formula text.
                String latexImgUri = data.getStringExtra("LATEX_IMG");
                String r_2txt = data.getStringExtra("LATEX_FORMULA");

                mCurrentEditView.inputLatex(latexImgUri, r_2txt);
            }
        }
    }


    public void onDataPrepared(HashMap<String, String> allCalcFormulaMap, HashMap<String, MagicLatexEditText> latexEditViewMap) {
        // If either map is empty, no view is changed.
        if (CommonUtil.isEmpty(latexEditViewMap) || CommonUtil.isEmpty(allCalcFormulaMap)) {
            return;
        }

        for (Map.Entry<String, String> item : allCalcFormulaMap.entrySet()) {
            String pid = item.getKey();
            String questionType = item.getValue();

            // Keys are shared between the two maps. A key with no matching edit view is skipped.
            MagicLatexEditText editText = latexEditViewMap.get(pid);
            if (editText != null) {
                // Only the type "G" makes a view formula-only. Any other type turns the flag off,
                // still with this helper passed as the listener.
                boolean onlyLatex = questionType.equals("G");
                editText.setOnlyLatex(onlyLatex, this);
            }
        }
    }

}
