/*
 * Builds text decorators chosen by a policy code. The share-from policy replaces each
 * "[xlFromSource]" placeholder with the caller's numeric source code; any other code, including
 * unknown ones, yields a pass-through decorator.
 */
package net.fenrezo.android.common.share.text;

import android.text.TextUtils;

public class TextShareDecorateFactory {

    public static final int DECORATE_POLICY_NORMAL = 0;
    public static final int DECORATE_POLICY_SHARE_FROM = 1;

    public static ITextShareDecorate createDecorate(int policy) {
        switch (policy) {
            case DECORATE_POLICY_SHARE_FROM:
                return new ITextShareDecorate() {
                    @Override
                    public String decorateText(String text, int from) {
                        // Null or empty text becomes an empty string, never null.
                        if (TextUtils.isEmpty(text)) {
                            return "";
                        }
                        // Example: "a[xlFromSource]b" with from 3 becomes "a3b"; every occurrence
                        // is replaced, not just the first.
                        return text.replace("[xlFromSource]", from+"");
                    }
                };
            default:
                return new ITextShareDecorate() {
                    @Override
                    public String decorateText(String text, int from) {
                        // Returns the input unchanged, null included, and ignores from.
                        return text;
                    }
                };
        }
    }

    public interface ITextShareDecorate {
        String decorateText(String text, int from);
    }
}
