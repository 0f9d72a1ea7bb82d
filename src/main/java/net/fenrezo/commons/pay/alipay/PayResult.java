/*
 * Splits Alipay's raw result text on semicolons and keeps the text inside the braces of each known
 * key. Any field that is not found stays null, and all three stay null for null or empty input.
 */
package net.fenrezo.commons.pay.alipay;

import android.text.TextUtils;

/**
 * The text that Alipay's PayTask.pay returns, "resultStatus={9000};memo={...};result={...}",
 * read into its parts.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because a part that starts with resultStatus
            // also starts with result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the first "key={" and the last closing brace, e.g. "memo={ok}"
        // gives "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
