/*
 * Opens a screen that hosts LargeScreenFragment under a title and a color taken from the launching
 * intent. show packs both as string extras, initParams reads them back and turns the color string
 * into an int, initViews adds the fragment, and onCreate tints the status bar with that same int.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.LargeScreenFragment;

/**
 * Holds the big-screen statistics (LargeScreenFragment) under a title in the menu's color.
 */
public class LargeScreenActivity extends XLBaseActivity {
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_COLOR = "PARAM_COLOR";

    private String mTitle;
    private int mColor;

    /**
     * The color must be a string that Color.parseColor accepts, such as "#336699". A null or empty
     * string selects the color4285f4 resource instead.
     */
    public static void show(Context context, String title, String color) {
        Intent intent = new Intent(context, LargeScreenActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_COLOR, color);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_large_screen);
        StatusBarUtil.setColor(this, mColor);
    }

    @Override
    protected void initParams() {
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        String color = getIntent().getStringExtra(PARAM_COLOR);
        // If the string is neither empty nor parseable, for example "blue-ish", Color.parseColor
        // throws IllegalArgumentException.
        mColor = TextUtils.isEmpty(color) ? getResources().getColor(R.color.color4285f4) : Color.parseColor(color);
    }

    @Override
    protected void initViews() {
        // When the activity is recreated, its restored fragment manager already holds the
        // fragment, and this check stops a second copy from being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_largeScreen_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_largeScreen_container, LargeScreenFragment.newInstance(mTitle, mColor))
                    .commit();
        }
    }
}
