/*
 * Shows the currently bound address in an input field and leads to the screen for entering a new
 * one. The address arrives through show in the "email_address" extra, is read in initParams and is
 * written into the field in initViews. Next opens ChangeBindEmailActivity with request code 0, and
 * back cancels.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ClearEditText;

public class ChangeEmailActivity extends XLBaseActivity {
    /**
     * Read from the intent in initParams and used only to prefill the field in initViews.
     */
    private String email_address;

    public static void show(Activity activity, int requestCode, String email_address) {
        Intent intent = new Intent();
        intent.putExtra("email_address", email_address);
        show(activity, requestCode, intent, ChangeEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_change_email);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
       this.email_address = intent.getStringExtra("email_address");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.change_email_next:
                // Opens the new-address screen; the address in this screen's field is not passed
                // on.
                ChangeBindEmailActivity.show(this,0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        ImageButton left_View = bindViewWithClick(R.id.title_left_button);
        left_View.setVisibility(View.VISIBLE);
        left_View.setImageResource(R.mipmap.arrow_white_left);
        TextView title_tv = bindView(R.id.title_text);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("绑定邮箱");
        ClearEditText change_email = bindView(R.id.change_email);
        bindViewWithClick(R.id.change_email_next);
        // Relies on initParams having set email_address before initViews runs.
        change_email.setText(email_address);
    }
}
