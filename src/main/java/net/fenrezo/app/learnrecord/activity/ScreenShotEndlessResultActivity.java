/*
 * Renders an endless-mode result from an intent extra into a screenshot-only layout, hides the
 * go-record button and action bar, then uploads an image of the root view and closes itself. The
 * capture is scheduled 500 ms after initViews on the UI thread, after updateUI has run. onClick
 * and bindDatas are overridden as empty, so this screen takes no taps and loads no data of its
 * own.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReEndlessResult;
import net.fenrezo.app.learnrecord.util.EndlessImageShareHelper;

public class ScreenShotEndlessResultActivity extends CoachResultEndlessActivity {

    public static final String RESULT = "RESULT";

    public static void start(Context context, ReEndlessResult.WrapperBean result) {
        Intent intent = new Intent(context, ScreenShotEndlessResultActivity.class);
        intent.putExtra(RESULT, result);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coach_endless_screenshot_result;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Whatever the parent's initParams set, mResult is replaced by the serialized result
        // passed to start.
        mResult = (ReEndlessResult.WrapperBean) getIntent().getSerializableExtra(RESULT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        updateUI();
        // 延迟截图上传后关闭页面
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EndlessImageShareHelper.uploadImage(ScreenShotEndlessResultActivity.this, getRootView());
                finish();
            }
        }, 500);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The two views are hidden only when a result was passed. Without one, the parent's
        // updateUI output is left as is.
        if (mResult != null) {
            mTvGoRecord.setVisibility(View.GONE);
            mXLActionbarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindDatas() {

    }
}
