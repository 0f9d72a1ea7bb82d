/*
 * Base screen for coach results. It sets the content view from getLayoutId, binds the title bar,
 * record link, time label and loading indicator, and sends clicks to the subclass hooks goHistory
 * and onBeingExerciseClick. bindDatas and the loading indicator's reload callback both call
 * requestApi, so a subclass's request must be safe to repeat. Every exit here, back press
 * included, finishes with RESULT_OK.
 */
package net.fenrezo.app.learnrecord.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;

public abstract class CoachResultV2Activity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent-extra key under which subclasses store and read their serialized parameters.
     */
    static final String PARAM_COACHRESULT = "param_coachresultparma";
    static final String PARAM_RESULT_TYPE = "param_result_type";
    static final String PARAM_PRACTISE_SELF = "param_practise_self";
    static final String PARAM_FROM_STU = "param_from_stu";
    static final int RESULT_TYPE_DIAGNOSE = 2;
    XLActionbarLayout mXLActionbarLayout;
    TextView mTvGoRecord;
    TextView tvAnswerTime;
    LoadingIndicatorView mLoadingIndicatorView;

    public abstract int getLayoutId();

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xl_action_bar_title);
        mTvGoRecord = bindViewWithClick(R.id.tv_coach_result_record);
        tvAnswerTime = bindView(R.id.tv_answer_time);
        // The right title text doubles as the share button: it gets a share icon on its left with
        // 5dp padding, and this activity as its click listener.
        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_share, 0, 0, 0);
        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        mXLActionbarLayout.getTitleRightTextView().setOnClickListener(this);
        bindViewWithClick(R.id.title_left_image);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.title_right_text));
        mLoadingIndicatorView = bindView(R.id.view_loadingindicator);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        requestApi();
    }

    protected abstract void requestApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set right after super.onCreate, so every id bound in initViews must exist
        // in the subclass layout.
        setContentView(getLayoutId());
        setStatusBarColor(Color.parseColor("#FF0076e4"));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same exit as the close buttons, so the caller gets RESULT_OK.
        onFinishClick();
    }

    private void onFinishClick() {
        setResult(RESULT_OK);
        finish();
    }

    public abstract void goHistory();

    protected abstract void onBeingExerciseClick();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The close icon and quit button exit, the record link opens history, and the practise
        // button is left to the subclass.
        if (id == R.id.title_left_image || id == R.id.tv_bottom_btn_quit) {
            onFinishClick();
        } else if (v == mTvGoRecord) {
            goHistory();
        } else if (id == R.id.tv_bottom_btn_being_exercise) {
            onBeingExerciseClick();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying from the error state re-runs the request the subclass chose.
        requestApi();
    }
}
