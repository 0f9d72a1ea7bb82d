/*
 * Introduction step shown before answering a practice. show() packs the unit, practice, payment
 * and app-type strings into the intent. initParams copies them into fields, and initViews picks
 * teacher or student text from the login state. Creating the screen records a preference flag
 * under SP_IS_SHOWN. The start button forwards the same four values to MagicWorkQuestionActivity
 * and closes this screen. The feature link opens a dialog sized to the display.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.LoginManager;

public class MagicWorkIntroductionActivity extends XLBaseActivity {
    private TextView mTvIntroduction;
    private String mUnitId;
    private String mPracticeId;
    private String mIsPay;
    private String mAppType;
    /**
     * Shared-preference key set to true whenever this screen is created; it is public so other
     * classes can refer to the same key.
     */
    public static final String SP_IS_SHOWN = "MAGIC_WORK_IS_SHOWN";

    /**
     * 跳转到说明界面,再进入answer页面
     *
     * @param context
     * @param unitId   课程id
     * @param practice 知识点
     * @param isPay 是否支付
     * @param appType
     */
    public static void show(Context context, String unitId,String practice,String isPay,String appType) {
        // Extra keys here are literal strings and must match the ones read in initParams.
        Intent intent = new Intent(context, MagicWorkIntroductionActivity.class);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practice);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here; the launch itself goes through the base-class show helper.
        show((Activity) context, 73, intent, MagicWorkIntroductionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_work_introduction);
        // Written on every creation, not only the first, so the flag stays true after any visit.
        SettingUtil.setSpAsBoolean(SP_IS_SHOWN, true);
    }


    @Override
    protected void initParams() {
        mUnitId = getIntent().getStringExtra("PARAM_UNIT_ID");
        mPracticeId = getIntent().getStringExtra("PARAM_PRACTICE_ID");
        mIsPay = getIntent().getStringExtra("PARAM_IS_PAY");
        mAppType = getIntent().getStringExtra("PARAM_APP_TYPE");
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_button);
        bindViewWithClick(R.id.tv_feature);
        bindViewWithClick(R.id.btn_start);
        mTvIntroduction = (TextView) bindView(R.id.tv_introduction);
        // The login role picks the text: teachers get the teacher introduction and everyone else
        // gets the student one.
        int introductionResId = LoginManager.getInstance().isTeacher() ? R.string.magic_work_introduction_teacher : R.string.magic_work_introduction_student;
        mTvIntroduction.setText(introductionResId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.tv_feature:
                createIntroductionDialog().show();
                break;
            case R.id.btn_start:
                // finish() after starting the question screen removes this step from the back
                // stack, so going back from answering skips it.
                MagicWorkQuestionActivity.startAnswer(this,mUnitId,mPracticeId,mIsPay,mAppType);
                finish();
                break;
        }
    }

    /**
     * Dialog height as a fraction of the screen height; for example a 1920-pixel display gives
     * (int)(1920 × 0.7) = 1344 pixels.
     */
    private static final float WINDOW_HEIGHT_SCALE = 0.7f;


    /**
     * Builds but does not show the feature dialog; the caller shows it, and each click creates a
     * fresh instance.
     */
    private Dialog createIntroductionDialog() {
        final Dialog dialog = new Dialog(this);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.dialog_magic_work_introduction, null);
        boolean isTeacher = LoginManager.getInstance().isTeacher();
        int featureResId = isTeacher ? R.string.magic_work_feature_teacher : R.string.magic_work_feature_student;
        ((TextView) view.findViewById(R.id.tv_magic_work_feature)).setText(featureResId);
        dialog.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A transparent window background lets the inflated layout's own shape show, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full display width and 70% of the height, measured from the current display metrics.
        dialog.getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * WINDOW_HEIGHT_SCALE));
        // The OK button is found on the dialog after setContentView, so it must exist in the
        // inflated layout.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        return dialog;

    }
}
