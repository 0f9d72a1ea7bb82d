/*
 * Shows a composite summary report as a tabbed pager, one page per ReportPageDTO passed in the
 * launch intent with an eval id. Each page's title is its DTO's title, and
 * QualityWorkUtils.createSummaryFragment builds its fragment from the eval id and that DTO.
 * initParams must read the extras before initViews builds the pager.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

/**
 * 综合汇总报告
 */
public class QualitySummaryCompositeReportActivity extends XLBaseActivity {

    /**
     * Cast back from the serializable extra written by start; it is null if the activity was
     * launched without that extra.
     */
    private ArrayList<RE_DataReportPage.ReportPageDTO> mQualityTabEntityList;
    private String mEvaId;

    public static final String PARAM_EVAID = "PARAM_EVAID";
    public static final String PARAM_QUALITY_TAB_LIST = "PARAM_QUALITY_TAB_LIST";

    /**
     * The list travels as a Serializable extra, so each DTO element must be serializable for the
     * launch to succeed.
     */
    public static void start(Context context, String mEvaId, ArrayList<RE_DataReportPage.ReportPageDTO> mQualityTabEntityList) {
        Intent intent = new Intent(context, QualitySummaryCompositeReportActivity.class);
        intent.putExtra(PARAM_EVAID, mEvaId);
        intent.putExtra(PARAM_QUALITY_TAB_LIST, mQualityTabEntityList);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mEvaId = getIntent().getStringExtra(PARAM_EVAID);
        mQualityTabEntityList = (ArrayList<RE_DataReportPage.ReportPageDTO>) getIntent().getSerializableExtra(PARAM_QUALITY_TAB_LIST);
    }

    @Override
    protected void initViews() {
        // With no tabs, the pager gets no adapter and the tab strip stays unbound, leaving only
        // the layout.
        if (CommonUtil.isEmpty(mQualityTabEntityList)) {
            return;
        }

        ViewPager vpViewPager = bindView(R.id.vp_qualitySummaryComposite_content);

        // The page count is fixed when the adapter is built, as the list size, and each position
        // indexes straight into that list.
        FixCountFragmentPagerAdapter adapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mQualityTabEntityList.size()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mQualityTabEntityList.get(position).title;
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return QualityWorkUtils.createSummaryFragment(mEvaId, mQualityTabEntityList.get(position));
            }
        };

        vpViewPager.setAdapter(adapter);

        XLTabLayoutV2 tab = bindView(R.id.hs_qualitySummaryComposite_tab);
        // Links the tab strip to the pager, whose titles come from getPageTitle above.
        tab.bindViewPager(vpViewPager);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_summary_composite_report);
        StatusBarUtil.setTransparent(this);
    }

}
