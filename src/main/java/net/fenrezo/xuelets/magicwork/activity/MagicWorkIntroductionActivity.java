/*
 * Shows the magic-work introduction screen before practice starts. The text depends on whether the
 * user is a teacher. A feature button opens a dialog sized to the screen, and the start button
 * passes the unit, practice, pay and app-type values unchanged to MagicWorkQuestionActivity, then
 * closes this screen. Creating the screen stores SP_IS_SHOWN as true in settings. show builds the
 * intent with the same extra keys that initParams reads.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.magicwork.R;

/**
 * 描述：作业介绍页
 */

public class MagicWorkIntroductionActivity extends XLBaseActivity {

    /**
     * Dialog height as a fraction of screen height: a 1920 px tall display gives a 1344 px dialog.
     */
    private static final float WINDOW_HEIGHT_SCALE = 0.7f;
    /**
     * Settings key, written true in onCreate every time this screen is created.
     */
    public static final String SP_IS_SHOWN = "MAGIC_WORK_IS_SHOWN";

    private TextView mTvIntroduction;

    private String mUnitId;
    private String mPracticeId;
    private String mIsPay;
    private String mAppType;

    @Override
    protected void initParams() {
        // All four values are read as strings, including the pay flag, with keys matching those
        // written in show.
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


        // Teachers get the teacher text; every other role gets the student text.
        int introRes = LoginManager.getInstance().isTeacher()
                ? R.string.magic_work_introduction_teacher
                : R.string.magic_work_introduction_student;

        mTvIntroduction.setText(introRes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_feature) {
            createIntroductionDialog().show();
        } else if (id == R.id.btn_start) {
            // Finishing after the launch means going back from the question screen skips this one.
            MagicWorkQuestionActivity.startAnswer(this, mUnitId, mPracticeId, mIsPay, mAppType);
            finish();
        } else if (id == R.id.title_left_button) {
            finish();
        }
    }

    /**
     * Each call builds a new dialog. Its feature text follows the same teacher-or-other choice as
     * the main screen.
     */
    private Dialog createIntroductionDialog() {
        final Dialog dialog = new XLDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_magic_work_introduction, null);
        TextView tvIntroduction = (TextView) dialogView.findViewById(R.id.tv_magic_work_feature);
        tvIntroduction.setText(LoginManager.getInstance().isTeacher()
                ? R.string.magic_work_feature_teacher
                : R.string.magic_work_feature_student);

        dialog.setContentView(dialogView);

        // Full display width and 70 percent of display height come from the default display's
        // metrics.
        Point screenSize = new Point();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenSize.x = displayMetrics.widthPixels;
        screenSize.y = displayMetrics.heightPixels;

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(screenSize.x, (int) (screenSize.y * WINDOW_HEIGHT_SCALE));

        // The OK button is found through the dialog, so it must come after setContentView.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_work_introduction);
        SettingUtil.setBoolean(SP_IS_SHOWN, true);
    }

    public static void show(Context context, String unitId, String practiceId, String isPay, String appType) {
        Intent intent = new Intent(context, MagicWorkIntroductionActivity.class);
        intent.putExtra("PARAM_UNIT_ID", unitId);
        intent.putExtra("PARAM_PRACTICE_ID", practiceId);
        intent.putExtra("PARAM_IS_PAY", isPay);
        intent.putExtra("PARAM_APP_TYPE", appType);
        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown. The launch goes through the base class with the value 1.
        XLBaseActivity.show((Activity) context, 1, intent, MagicWorkIntroductionActivity.class);
    }
}
