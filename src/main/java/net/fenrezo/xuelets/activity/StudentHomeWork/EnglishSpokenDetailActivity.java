/*
 * Displays the English spoken-detail layout; initViews and initParams do no setup, so the screen
 * has no bound data or listeners.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class EnglishSpokenDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_spoken_detail);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initParams() {

    }
}
