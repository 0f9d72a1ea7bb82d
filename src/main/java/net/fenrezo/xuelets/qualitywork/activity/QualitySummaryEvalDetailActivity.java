/*
 * Evaluation detail screen that shows one pager page per section returned for an evaluation id.
 * bindDatas requests the detail, and doProcessData turns each section into a flat list of typed
 * rows, storing it in mDatas under the section's index while filling the base class's mPageTitles
 * with that section's title. Fragments are created knowing only their position and fetch their
 * rows through getData, the IQualitySummeryProcessor callback, so titles, mDatas keys and pager
 * positions share one index.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryEvalDetailFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualitySummeryProcessor;
import net.fenrezo.xuelets.qualitywork.model.QualitySumEvalDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualitySummaryHelper;

public class QualitySummaryEvalDetailActivity extends BaseQualitySummaryDetailActivity implements IQualitySummeryProcessor<QualitySumEvalDetailEntity> {
    private static final String PARAM_EVAID = "PARAM_EVAID";
    private String mEvaId;


    /**
     * Keyed by page position, the same index used for mPageTitles; a position that has not been
     * filled yet maps to null.
     */
    private SparseArray<List<QualitySumEvalDetailEntity>> mDatas = new SparseArray<>();

    public static void actionStart(Context context, String evaId) {
        Intent intent = new Intent(context, QualitySummaryEvalDetailActivity.class);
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
        mActionbarLayout.setTitle("评价详情");
    }

    @Override
    protected XLBaseFragment getFragment(int position, String title) {
        // The fragment gets only its position and reads its rows back through getData.
        return QualitySummaryEvalDetailFragment.newInstance(position);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        mIndicatorView.loading();
        Api.ready.getEvalDetail(mEvaId)
                .requestV2(this, new ReqCallBackV2<RE_QualitySummaryEvalDetail>() {
                    @Override
                    public void onReqFailed(String errorMsg, String error) {
                        mIndicatorView.error(errorMsg, error);
                    }

                    @Override
                    public void onReqSuccess(RE_QualitySummaryEvalDetail re_qualitySummaryEvalDetail) {
                        doProcessData(re_qualitySummaryEvalDetail);
                    }
                });

        mPagerAdapter.notifyDataSetChanged();
    }

    private void doProcessData(RE_QualitySummaryEvalDetail re_qualitySummaryEvalDetail) {

        // Titles are cleared before the empty check, so a reload rebuilds the tabs and an empty
        // response leaves none.
        mPageTitles.clear();
        if (CommonUtil.isEmpty(re_qualitySummaryEvalDetail.wrapper)) {
            mIndicatorView.empty();
            return;
        }
        // Section i becomes page i; for example, sections titled A and B give titles [A, B] and
        // mDatas keys 0 and 1.
        for (int i = 0; i < re_qualitySummaryEvalDetail.wrapper.size(); i++) {
            List<QualitySumEvalDetailEntity> datas = new ArrayList<>();
            RE_QualitySummaryEvalDetail.WrapperBean wrapperBean = re_qualitySummaryEvalDetail.wrapper.get(i);
            mPageTitles.add(wrapperBean.title);

            for (int j = 0; j < wrapperBean.subjectList.size(); j++) {
                RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean subjectListBeans = wrapperBean.subjectList.get(j);


                //1.添加评价人
                if (subjectListBeans.tchCommentDTO != null) {
                    QualitySumEvalDetailEntity datum = new QualitySumEvalDetailEntity();

                    // itemType 0 marks the evaluator header row, which is added only when the
                    // subject has teacher comment data and always comes before the rows the switch
                    // below appends for that subject.
                    datum.itemType = 0;
                    datum.mobileTitle = subjectListBeans.mobileTitle;
                    datum.tchCommentDTO = subjectListBeans.tchCommentDTO;
                    datas.add(datum);
                }

                //2.判断 projectType
                switch (subjectListBeans.projectType) {
                    // projectType 1 and 2 share the subject builder, and 3 uses the physical
                    // builder on itemList; any other value adds no detail rows. Each helper
                    // returns the list to keep using, so datas is reassigned rather than assumed
                    // to be changed in place.
                    case 1:
                    case 2:
                        datas = QualitySummaryHelper.doSubjectData(subjectListBeans, datas);
                        break;
                    case 3:
                        datas = QualitySummaryHelper.doPhysicalData(subjectListBeans.itemList, datas);
                        break;
                }
            }
            mDatas.put(i, datas);
        }
        // Success is shown only after every section has been built, and then the pager refreshes
        // so new pages can read their rows.
        mIndicatorView.success();
        mPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public List<QualitySumEvalDetailEntity> getData(int position) {
        // Returns null for a position with no stored rows.
        return mDatas.get(position);
    }
}
