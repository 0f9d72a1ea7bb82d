/*
 * Shows a static layout with a light-tinted status bar and no data loading. start opens it from
 * any Context, and the title bar's left image closes it.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.xuelets.homework.R;

@Route("homeWork/qualityEmptyNotify")
public class QualityEmptyNotifyActivity extends XLBaseSwipeBackActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, QualityEmptyNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.quality_empty_notify_activity);
        StatusBarUtil.tintLightThemeStatusBar(this);
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs first, then the back image finishes the screen.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
