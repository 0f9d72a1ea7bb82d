/*
 * Shows a three-page image intro and, once the user finishes it, stores the guide value it was
 * launched with and closes. start puts that value into the launching intent, and init reads it
 * into mGuideTime and builds the slides. Both onDonePressed and getStarted lead to startActivity,
 * which saves the value through SettingUtil and then finishes. The activity registers itself with
 * ActivityCollector on creation and removes itself on destroy.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.annotation.Nullable;
import android.view.View;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.intro.AppIntro2;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.IntroSingleImageFragment;

public class CustomIntroSlidePageActivity extends AppIntro2 {
    /**
     * Launches the intro with guideTime under PARAM_GUIDE_TIME; init reads it back and falls back
     * to 0 when the extra is absent.
     */
    public static void start(Context context, int guideTime) {
        Intent intent = new Intent(context, CustomIntroSlidePageActivity.class);
        intent.putExtra(PARAM_GUIDE_TIME, guideTime);
        context.startActivity(intent);
    }

    private static final String PARAM_GUIDE_TIME = "PARAM_GUIDE_TIME";
    private int mGuideTime;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        DisplayUtil.immersiveWindow(this);
        mGuideTime = getIntent().getIntExtra(PARAM_GUIDE_TIME, 0);
        addSlide(IntroSingleImageFragment.newInstance(R.layout.fragment_intro_un_click, R.mipmap.learn_evaluation_bg));
        addSlide(IntroSingleImageFragment.newInstance(R.layout.fragment_intro_un_click, R.mipmap.smart_coach_bg));
        // Only this final slide uses the click layout; the two before it use the un-click layout.
        addSlide(IntroSingleImageFragment.newInstance(R.layout.fragment_intro_click, R.mipmap.teacher_class_bg));

        setProgressButtonEnabled(false);
        setIndicatorColor(getResources().getColor(R.color.black),
                Color.parseColor("#4b000000"));
    }

    @Override
    public void onDonePressed() {
        startActivity();
    }

    @Override
    public void onNextPressed() {

    }

    @Override
    public void onSlideChanged() {
    }

    void startActivity() {
        // The value is saved before finish, so it is stored by the time the screen closes; an
        // intro started without the extra stores 0.
        SettingUtil.setAppIntroVersion(mGuideTime);
        finish();
    }

    public void getStarted(View v) {
        startActivity();
    }
}
