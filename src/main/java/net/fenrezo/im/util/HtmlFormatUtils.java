/*
 * Joins a list of styled message parts into one HTML string for display. Each part's text is
 * decorated by TextProcessor, optionally shortened, wrapped in b when bold, and put in a font tag
 * with its color. A size above 15 adds big, below 15 adds small, and exactly 15 adds neither.
 */
package net.fenrezo.im.util;

import java.util.List;

import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.im.model.message.MessageContent;

public class HtmlFormatUtils {

    public static String getListToHtml(List<MessageContent> mMessageContentList) {
        // -1 turns off shortening, since only a limit above zero is applied.
        return getListToHtml(mMessageContentList, -1);
    }

    public static String getListToHtml(List<MessageContent> messageContentList, int limitNumber) {
        if (CommonUtil.isEmpty(messageContentList)) {
            // A null or empty list gives "", never null.
            return "";
        }
        String conversionHtml = "";
        for (MessageContent mMessageContent : messageContentList) {
            String context = TextProcessor.decorateText(mMessageContent.getContext());
            // The limit applies to each part on its own, so three parts with limit 10 can yield up
            // to thirty characters.
            if (limitNumber > 0) {
                context = StringUtil.ellipsize(context, limitNumber);
            }
            if (CommonUtil.isOne(mMessageContent.getIsBold())) {
                context = String.format("<b>%s</b>", context);
            }
            // The size is compared as an int: e.g. "18" gives big, "12" gives small, and "15"
            // gives only the font tag.
            if (ConvertUtil.toInt(mMessageContent.getFontSize()) > 15) {
                conversionHtml = String.format("%s<big><font color='%s'>%s</font></big>", conversionHtml, mMessageContent.getColor(), context);
            } else if (ConvertUtil.toInt(mMessageContent.getFontSize()) < 15) {
                conversionHtml = String.format("%s<small><font color='%s'>%s</font></small>", conversionHtml, mMessageContent.getColor(), context);
            } else {
                conversionHtml = String.format("%s<font color='%s'>%s</font>", conversionHtml, mMessageContent.getColor(), context);
            }
        }
        return conversionHtml;
    }
}
