/*
 * A transparent overlay where the user picks a lesson from units cached under a temp key, with the
 * lesson id passed in by the fragment marked as selected. The units are read asynchronously, then
 * bound on the main thread through the layout's post. Tapping the root background closes the
 * layout. When the layout reports it has reached the bottom, the activity hides it and finishes on
 * the UI thread after a delay of 30. The switch button opens the subject setup route and finishes,
 * and every finish fades out through the overridden finish.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.QuesLibSelectLessonLayout;

public class QuesLibSelectLessonActivity extends XLBaseActivity implements QuesLibSelectLessonLayout.IListener {

    private static final String PARAM_SELECT_LESSON_ID = "PARAM_SELECT_LESSON_ID";

    private QuesLibSelectLessonLayout mQuesLibSelectLessonLayout;
    private String mSelectLessonId;

    public static void start(Fragment fragment, String selectLessonId) {
        // A fragment with no attached activity cannot start anything, so the call does nothing.
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), QuesLibSelectLessonActivity.class);
        intent.putExtra(PARAM_SELECT_LESSON_ID, selectLessonId);
        fragment.startActivity(intent);
        // Applies the fade-in after startActivity, on the fragment's host activity.
        alphaTrans(fragment.getActivity());
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        mSelectLessonId = getIntent().getStringExtra(PARAM_SELECT_LESSON_ID);
    }

    @Override
    protected void initViews() {
        mQuesLibSelectLessonLayout = (QuesLibSelectLessonLayout) bindViewWithClick(R.id.ll_quesLibSelect_List);
        mQuesLibSelectLessonLayout.setIListener(this);

        bindViewWithClick(R.id.fl_quesLib_selectBookRoot);

        // The result may be null and is passed to bindData unchanged.
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Temp, "IndexQuesLibFragment_Units_KEY", new IXLDataRequest.DataCallBack<RE_GetUnits>() {
            @Override
            public void onGetData(@Nullable final RE_GetUnits result) {
                // View.post runs the bind on the main thread, whatever thread delivered the
                // callback.
                mQuesLibSelectLessonLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mQuesLibSelectLessonLayout.bindData(result, mSelectLessonId);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // A tap on the root background closes the lesson layout.
        if (v.getId() == R.id.fl_quesLib_selectBookRoot) {
            mQuesLibSelectLessonLayout.close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_queslib_selectlesson);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onLayoutOnBottom() {
        // The layout is hidden first, then the activity finishes on the UI thread.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mQuesLibSelectLessonLayout.setVisibility(View.GONE);
                finish();
            }
        }, 30);
    }

    @Override
    public void onSwitchBtnClick() {
        // Opens the subject setup route and closes this overlay.
        XLRouteHelper.want("main/userInitSubject").by(this).go();
        finish();
    }
}
