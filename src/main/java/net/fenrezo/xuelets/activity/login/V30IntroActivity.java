/*
 * Shows a four-slide introduction in immersive full screen, and the last slide uses its own
 * layout. Both the done action and getStarted record intro version 4 in settings and close the
 * screen.
 */
package net.fenrezo.xuelets.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.widget.intro.AppIntro2;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.NormalIntroFragment;

public class V30IntroActivity extends AppIntro2 {


    @Override
    public void init(Bundle savedInstanceState) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Hides the navigation bar; sticky immersive mode lets a swipe show it briefly before it
        // hides again.
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(attrs);

        addSlide(NormalIntroFragment.newInstance(R.layout.fm_intro_normal, "快捷导航", "顶部快捷导航，操作更加方便快捷", R.mipmap.intro_quick_nav, R.color.intro_quick_nav_bg));
        addSlide(NormalIntroFragment.newInstance(R.layout.fm_intro_normal, "布置作业", "题库系统上线，海量题目随意选择", R.mipmap.intro_assign_homework, R.color.intro_assign_bg));
        addSlide(NormalIntroFragment.newInstance(R.layout.fm_intro_normal, "作业答题", "全新升级答题界面，快捷高效帮助提高成绩", R.mipmap.intro_answer_homework, R.color.intro_answer_bg));
        addSlide(NormalIntroFragment.newInstance(R.layout.fm_intro_last, "作业功能隆重上线", "作业板块界面全新升级，更清爽，更简洁！", R.mipmap.intro_homework_online, R.color.intro_homework_online_bg));

        setProgressButtonEnabled(false);
    }

    /**
     * Takes a View so it can serve as a click handler; it ends the intro the same way
     * onDonePressed does.
     */
    public void getStarted(View v) {
        startActivity();

    }

    /**
     * Starts nothing: it stores 4 as the intro version and finishes this activity.
     */
    void startActivity() {

        SettingUtil.setAppIntroVersion(4);
        finish();
    }

    @Override
    public void onSlideChanged() {
    }

    @Override
    public void onNextPressed() {
    }

    @Override
    public void onDonePressed() {
        startActivity();
    }
}
