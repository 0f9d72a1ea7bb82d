/*
 * Static feature-introduction screen for the work mode, with a blue-tinted status bar and title;
 * it reads no extras, and the back image closes it.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/**
 * 描述：作业模式-功能介绍页面
 */
public class MagicWorkIntroActivity extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_work_intro);
        // Status bar is tinted to match the light blue page background.
        setStatusBarColor(getResources().getColor(R.color.blue_lightest));
    }

    /**
     * Left empty on purpose because this screen needs no launch parameters.
     */
    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        /**
         * magic_work title 蓝色
         */
        TextView textView = (TextView) findViewById(R.id.title_text);
        // The shared title text defaults to another colour, so it is recoloured dark blue here.
        textView.setTextColor(getResources().getColor(R.color.blue_darkest));
    }

    @Override
    public void onClick(View v) {
        // The title-bar back image is the only click this screen reacts to.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }
}
