/*
 * Evaluation weight screen. It requests the weight sections for an evaluation id and for the
 * current child's student id from the login session, then turns each section into one pager page
 * of rows. doProcessData fills the base class's mPageTitles and mDatas in step, so page i has
 * title i and rows i, then shows success and refreshes the pager. Page fragments are created with
 * only their position and read their rows back through getData.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryWeightFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;
import net.fenrezo.xuelets.qualitywork.model.QualitySumWeightEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryWeight;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualitySummaryWeightActivity extends BaseQualitySummaryDetailActivity implements IQualitySummeryProcessor<QualitySumWeightEntity> {
    private static final String PARAM_EVAID = "PARAM_EVAID";
    private String mEvaId;


    /**
     * Keyed by section index, matching the title position in mPageTitles; unfilled positions
     * return null.
     */
    private SparseArray<List<QualitySumWeightEntity>> mDatas = new SparseArray<>();

    public static void actionStart(Context context, String evaId) {
        Intent intent = new Intent(context, QualitySummaryWeightActivity.class);
        intent.putExtra(PARAM_EVAID, evaId);
        context.startActivity(intent);
    }


    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mEvaId = intent.getStringExtra(PARAM_EVAID);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout.setTitle("评价权重");
    }

    @Override
    protected XLBaseFragment getFragment(int position, String title) {
        return QualitySummaryWeightFragment.newInstance(position);
    }


    @Override
    public void bindDatas() {
        mIndicatorView.loading();

        // The student id comes from the login session, not from the launching intent.
        Api.ready.getEvalWeightList(mEvaId, LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<RE_QualitySummaryWeight>() {
                    @Override
                    public void onReqFailed(String errorMsg, String error) {
                        mIndicatorView.error(errorMsg, error);
                    }

                    @Override
                    public void onReqSuccess(RE_QualitySummaryWeight re_qualitySummaryWeight) {
                        doProcessData(re_qualitySummaryWeight);

                    }
                });

    }

    private void doProcessData(RE_QualitySummaryWeight re_qualitySummaryWeight) {
        mPageTitles.clear();
        // An empty or null section list shows the empty state and builds no pages, after the old
        // titles have already been cleared.
        if (CommonUtil.isEmpty(re_qualitySummaryWeight.wrapper.sectionDTOList)) {
            mIndicatorView.empty();
            return;
        }

        for (int i = 0; i < re_qualitySummaryWeight.wrapper.sectionDTOList.size(); i++) {
            mPageTitles.add(re_qualitySummaryWeight.wrapper.sectionDTOList.get(i).title);

            List<QualitySumWeightEntity> datas = new ArrayList<>();

            for (int j = 0; j < re_qualitySummaryWeight.wrapper.sectionDTOList.get(i).subjectList.size(); j++) {
                RE_QualitySummaryWeight.WrapperBean.SectionDTOListBean.SubjectListBean subjectListBean = re_qualitySummaryWeight.wrapper.sectionDTOList.get(i).subjectList.get(j);


                // Each item of each subject becomes one row, so a subject whose itemList is empty
                // adds no rows at all, not even its title.
                for (int k = 0; k < subjectListBean.itemList.size(); k++) {
                    //设置展示 标题还是 列表
                    QualitySumWeightEntity datum = new QualitySumWeightEntity();
                    // Only a subject's first item is set to itemType 1, so that row shows the
                    // subject title; later items keep the entity's default type. For example,
                    // subject X with three items gives rows typed 1, default, default, all
                    // carrying title X.
                    if (k == 0) {
                        datum.itemType = 1;
                    }
                    datum.title = subjectListBean.title;
                    datum.mItemListBean = subjectListBean.itemList.get(k);
                    datas.add(datum);
                }
            }
            // Rows of every subject in section i are concatenated into page i in subject order.
            mDatas.put(i, datas);
        }

        mIndicatorView.success();
        mPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public List<QualitySumWeightEntity> getData(int position) {
        return mDatas.get(position);
    }
}
