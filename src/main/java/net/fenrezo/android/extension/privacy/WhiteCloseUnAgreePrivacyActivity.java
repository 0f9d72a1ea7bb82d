/*
 * Agreement web page with a right title button labelled with the revoke text, which opens the
 * withdraw-consent popup; everything else behaves as in WhiteCloseWebViewActivity.
 */
package net.fenrezo.android.extension.privacy;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;

public class WhiteCloseUnAgreePrivacyActivity extends WhiteCloseWebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WhiteCloseUnAgreePrivacyActivity.class);
        // Passes the URL under the PARAM_URL extra key.
        intent.putExtra("PARAM_URL", url);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView tvRight = (TextView) bindViewWithClick(R.id.title_right_text);
        tvRight.setText("撤销");
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The parent handles its own clicks first; this class only adds handling for the right
        // title button.
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.title_right_text) {
            PrivacyDialogUtil.popUnAgreeDialog(view);
        }
    }
}
