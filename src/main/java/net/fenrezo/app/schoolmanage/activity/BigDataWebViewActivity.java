/*
 * Shows one web fragment for a URL given at launch, with the action bar tinted by a colour string
 * the caller supplies. start puts the URL, colour and an optional learning-status filter into
 * intent extras, and initParams reads them back. initViews builds the fragment from the URL and
 * filter. The right title image opens the filter screen for a result. A RESULT_OK reply replaces
 * the filter and is pushed to the fragment as a refresh, while doAction with ACTION_SET_TITLE
 * writes the title text.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.BigDataInfoWebFragment;
import net.fenrezo.app.schoolmanage.model.LearnStatusFilterEntity;

public class BigDataWebViewActivity extends XLBaseActivity {

    /**
     * Public action key handled in doAction, which shows String.valueOf(param) as the title, so a
     * null param shows the text "null".
     */
    public static final String ACTION_SET_TITLE = "ACTION_SET_TITLE";
    /**
     * Extra keys shared by start and initParams; PARAM_FILTER_DATA is also the key read from the
     * filter screen's result intent.
     */
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_ACTIONBAR_COLOR = "PARAM_ACTION_BAR_COLOR";
    private static final String PARAM_FILTER_DATA = "PARAM_FILTER_DATA";
    private String mUrl;
    private String mActionBarColor;

    private BigDataInfoWebFragment mDataInfoWebFragment;
    private TextView mTvTitle;
    private LearnStatusFilterEntity mFilterEntity;

    /**
     * Passed to BigDataFilterActivity.start and matched again in onActivityResult, so both places
     * must use this same value.
     */
    private static final int REQUEST_CODE_FILTER = 0x01;

    @Override
    protected void initParams() {
        mUrl = getIntent().getStringExtra(PARAM_URL);
        mActionBarColor = getIntent().getStringExtra(PARAM_ACTIONBAR_COLOR);
        // getSerializableExtra returns null when the caller put no filter, and that null is then
        // handed on to the fragment.
        mFilterEntity = (LearnStatusFilterEntity) getIntent().getSerializableExtra(PARAM_FILTER_DATA);
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        mTvTitle.setVisibility(View.VISIBLE);

        // The switcher is given a count of 1 and switched to position 0. generateFragment keeps
        // the instance it creates in mDataInfoWebFragment so that later filter results can reach
        // it.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_bigData, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer position) {
                mDataInfoWebFragment = BigDataInfoWebFragment.newInstance(mUrl, mFilterEntity);
                return mDataInfoWebFragment;
            }
        }.changeFragment(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the filter request is handled, and only when the filter screen returned RESULT_OK;
        // any other reply leaves the current filter unchanged.
        switch (requestCode) {
            case REQUEST_CODE_FILTER: {
                if (resultCode == RESULT_OK) {
                    mFilterEntity = (LearnStatusFilterEntity) data.getSerializableExtra(PARAM_FILTER_DATA);
                    // Guards the case where no fragment has been generated yet.
                    if (mDataInfoWebFragment != null) {
                        mDataInfoWebFragment.doAction("ACTION_REFRESH", mFilterEntity);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            // Sends the current filter so the filter screen can start from it; the new filter
            // comes back through onActivityResult.
            BigDataFilterActivity.start(this, mFilterEntity, REQUEST_CODE_FILTER);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_data_web_view);
        intActionBar();
    }

    private void intActionBar() {
        XLActionbarLayout actionBar = bindView(R.id.xl_action_bar);
        // mActionBarColor must be a colour string in the form Color.parseColor accepts, such as
        // "#RRGGBB" or "#AARRGGBB"; it is filled from the intent extra of the same key.
        actionBar.setBackgroundColor(Color.parseColor(mActionBarColor));

        StatusBarUtil.setTranslucent(this);
    }

    public static void start(Context context, String url, String actionBarColor, LearnStatusFilterEntity filterEntity) {
        Intent intent = new Intent(context, BigDataWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_ACTIONBAR_COLOR, actionBarColor);
        intent.putExtra(PARAM_FILTER_DATA, filterEntity);
        context.startActivity(intent);
    }

    @Override
    public boolean doAction(String action, Object param) {
        super.doAction(action, param);
        switch (action) {
            case ACTION_SET_TITLE:
                mTvTitle.setText(String.valueOf(param));
                break;
        }
        // Returns false in every case, including after the title has been set.
        return false;
    }
}
