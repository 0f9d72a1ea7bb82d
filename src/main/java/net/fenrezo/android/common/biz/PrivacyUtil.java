/*
 * Builds a consent line in a TextView: 同意 followed by two or three bracketed agreement titles,
 * each a clickable, colored, non-underlined link. The view's selected state serves as the agree
 * checkbox. It is loaded from the boolean setting SET_IS_READ_PRIVACY, written back on each click,
 * and shown by a selector drawable on the left. Link taps go to the hosting Activity when it
 * implements IPrivacyCallBack, and otherwise open a web page screen.
 */
package net.fenrezo.android.common.biz;

import android.app.Activity;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;

public class PrivacyUtil {
    public interface IPrivacyCallBack {
        void openUrl(String url);
    }

    /**
     * Takes all three URLs from HtmlUrlProvider; when its child privacy URL is empty, only two
     * links are built.
     */
    public static void privacyText(TextView tvPrivacy) {
        privacyText(tvPrivacy, HtmlUrlProvider.getInstance().getServiceProtocol(),
                HtmlUrlProvider.getInstance().getPrivacyProtocol(),
                HtmlUrlProvider.getInstance().getChildPrivacyProtocol());
    }

    /**
     * Puts a link span and a color span on the same [start, end) range.
     */
    private static void setClickableSpan(SpannableString span, int start, int end, final String url) {
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                widget.invalidate();
                Activity mActivity = UIUtils.getActivity(widget);
                if (mActivity instanceof IPrivacyCallBack) {
                    ((IPrivacyCallBack) mActivity).openUrl(url);
                } else {
                    WhiteCloseWebViewActivity.start(widget.getContext(), url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Because super is not called, ClickableSpan's default link color and underline
                // are skipped, so the color comes only from the ForegroundColorSpan below.
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        span.setSpan(new ForegroundColorSpan(0xFF228AFF), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void privacyText(TextView tvPrivacy, String protocolUrl, String privacyUrl, String childPrivacyUrl) {
        boolean hadChild = !TextUtils.isEmpty(childPrivacyUrl);

        // The offsets below fit these exact strings: 同意 is 0–1, 《服务协议》 is 2–7, 《隐私协议》 is 8–13 and
        // 《儿童隐私协议》 is 14–21, so the end indices 8, 14 and 22 are exclusive. Any change to the text
        // means recomputing them.
        String content = hadChild ? "同意《服务协议》《隐私协议》《儿童隐私协议》" : "同意《服务协议》《隐私协议》";
        SpannableString str = new SpannableString(content);
        setClickableSpan(str, 2, 8, protocolUrl);
        setClickableSpan(str, 8, 14, privacyUrl);
        if (hadChild) {
            setClickableSpan(str, 14, 22, childPrivacyUrl);
        }

        tvPrivacy.setText(str);

        // Restores the stored choice so the checkbox shows the last answer; it defaults to not
        // agreed.
        boolean isAgree = SettingUtil.getBoolean("SET_IS_READ_PRIVACY", false);
        tvPrivacy.setSelected(isAgree);
        tvPrivacy.setCompoundDrawablesWithIntrinsicBounds(tvPrivacy.getResources().getDrawable(R.drawable.xm_selector_hook_gray_blue), null, null, null);
        tvPrivacy.setCompoundDrawablePadding(DisplayUtil.dip2px(10));

        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());   //不加这句则不起作用
        tvPrivacy.setOnClickListener(v -> {
            // Each click flips the selected state and saves it at once, so the setting matches
            // what is shown.
            boolean agree = !tvPrivacy.isSelected();
            tvPrivacy.setSelected(agree);
            SettingUtil.setBoolean("SET_IS_READ_PRIVACY", agree);
        });
    }
}
