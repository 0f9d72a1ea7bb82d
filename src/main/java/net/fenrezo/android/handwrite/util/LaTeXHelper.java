package net.fenrezo.android.handwrite.util;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/**
 * The tag that carries a handwritten formula in rich text: the formula's image with its latex in
 * the XLLatex attribute, the form that MagicLatexEditText and XLLatexUIHelper read back.
 */
public class LaTeXHelper {

    /**
     * @param formula the latex value
     * @param img     the formula's image as an img tag (or its plain src)
     */
    public static String generateTag(String formula, String img) {
        List<String> srcList = HtmlUtil.matchAttr(img, "img", "src");
        String src = CommonUtil.isEmpty(srcList) ? img : srcList.get(0);
        return String.format("<img src=\"%s\" %s=\"%s\"/>", src, XLLatexUIHelper.XL_LATEX_TAG, formula);
    }
}
