/*
 * Detail screen built on BaseQualitySummaryDetailActivity. It takes a title, an eval id and a list
 * of tabs from the intent, fills the base class's page titles from the tabs, and picks a fragment
 * per position by the tab's itemId. Title and fragment for a position both come from the same
 * index in mTabs.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryDetailFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryPhysicalDetailFragment;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;

public class QualitySummaryDetailActivity extends BaseQualitySummaryDetailActivity {
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_TABS = "PARAM_TABS";

    private String mTitle;
    private String mEvaId;
    private List<RE_DataReportPage.ReportPageTabDTO> mTabs;

    public static void actionStart(Context context, String title, String evaId, ArrayList<RE_DataReportPage.ReportPageTabDTO> tabs) {
        Intent intent = new Intent(context, QualitySummaryDetailActivity.class);
        intent.putExtra(PARAM_TABS, tabs);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_EVAID, evaId);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        if (CommonUtil.isEmpty(mTabs)) {
            return;
        }

        mPageTitles.clear();
        for (int i = 0; i < mTabs.size(); i++) {
            mPageTitles.add(mTabs.get(i).title);
        }

        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A tab whose itemId equals this value gets the physical-detail fragment; all other tabs get
     * the plain detail fragment.
     */
    private static final String PHICAL_ITEM_ID = "1610";

    @Override
    protected XLBaseFragment getFragment(int position, String item) {
        if (CommonUtil.equals(mTabs.get(position).itemId, PHICAL_ITEM_ID)) {
            return QualitySummaryPhysicalDetailFragment.newInstance(mTabs.get(position).itemId, mEvaId);
        } else {
            return QualitySummaryDetailFragment.newInstance(mTabs.get(position).itemId, mEvaId);
        }
    }

    @Override
    protected void initParams() {
        // Without an intent, all three fields stay null.
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mEvaId = intent.getStringExtra(PARAM_EVAID);
            mTabs = (List<RE_DataReportPage.ReportPageTabDTO>) intent.getSerializableExtra(PARAM_TABS);
        }
    }

    @Override
    protected void initViews() {
        // Base views are set up first so mActionbarLayout exists before its title is set.
        super.initViews();
        mActionbarLayout.setTitle(mTitle);
    }
}
