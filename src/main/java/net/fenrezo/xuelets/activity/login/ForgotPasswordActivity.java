/*
 * Lets the user pick phone or email password recovery. Both screens are launched with request code
 * 8. When either returns a positive result code, this screen sets result 1 and finishes, so
 * success passes back to whoever opened it.
 */
package net.fenrezo.xuelets.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class ForgotPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pi_activity_forgot_password_main);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
    	ImageButton title_left_button = bindViewWithClick(R.id.title_left_button);
    	bindViewWithClick(R.id.forgot_telephone);
    	bindViewWithClick(R.id.forgot_email);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.drawable.pi_back_black);
        TextView textView = bindView(R.id.title_text_content);
        textView.setText("找回密码");
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.forgot_telephone:
            	MobileActivity.show(this, 8);
                break;
            case R.id.forgot_email:
            	EmailActivity.show(this, 8);
                break;
            default:
                break;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 8:
			// Only positive result codes count as success; 0 and negative codes keep this screen
			// open.
			if (resultCode > 0) {
				setResult(1);
				finish();
			}
			break;
		default:
			break;
		}
	}
    /**
     * Puts the user id under "userid" and adds FLAG_ACTIVITY_CLEAR_TOP. If an instance of this
     * activity is already in the task, the activities above it are removed rather than another
     * instance being stacked.
     */
    public static void show(Activity activity, int requestCode,String userId) {
		Intent data = new Intent();
		data.putExtra("userid", userId);
		data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		show(activity, requestCode, data, ForgotPasswordActivity.class);
	}
}
