/*
 * Sets a TextView from HTML-formatted text, and shows a row of dashes when the text is null or
 * empty.
 */
package net.fenrezo.android.common.text;

import android.text.TextUtils;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;

public class TextViewUtil {

    public static void setTextOrMidLine(TextView tv, String text) {
        setTextOrMidLine(tv, text, 20);
    }

    /**
     * @param lineLength 横线长度
     */
    public static void setTextOrMidLine(TextView tv, String text, int lineLength) {
        // With the default length, empty text shows 20 hyphens; the dashes still pass through
        // HtmlUtil.fromHtml.
        if (TextUtils.isEmpty(text)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lineLength; i++) {
                sb.append("-");
            }
            text = sb.toString();
        }
        tv.setText(HtmlUtil.fromHtml(text));
    }

}
