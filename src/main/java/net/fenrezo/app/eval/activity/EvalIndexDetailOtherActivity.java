/*
 * Runs the paged evaluation-detail screen for evaluating others (type 2) in one of two modes
 * chosen by an intent flag: item by item, or teacher by teacher. In item mode the inherited id
 * list from the intent data drives the pages, and initViews builds the header and adapter at once.
 * In teacher mode nothing is paged until fetchTeacherList succeeds. That fetch then fills the
 * teacher list and completion count, rebuilds mIdList from teacher user ids, resets the position
 * to 0 and only then builds the adapter. getPageTitleText, the directory card and updatePageNum
 * all read the same teacher list, id list and completion count.
 */
package net.fenrezo.app.eval.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.eval.fragment.EvalIndexDetailOtherFragment;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.model.RE_TeacherCompleteList;
import net.fenrezo.app.eval.model.TeacherCompleteDTO;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;

public class EvalIndexDetailOtherActivity extends BaseEvalIndexDetailActivity implements LoadingIndicatorView.IListener {

    /**
     * Boolean extra key that selects the mode; initParams defaults it to false, so a caller that
     * omits it gets item-by-item paging.
     */
    private static final String PARAM_ACCORDING_TEACHER = "PARAM_IS_ACCORDING_TEACHER";//是否按老师逐个评价
    protected static final String PARAM_TEACHER_ID = "PARAM_TEACHER_ID";
    private String mTocId;
    private String mTeacherId;
    //因为点击这个要到老师列表，所以他要在这里获取
    private List<TeacherCompleteDTO> mTeacherCompleteDTOS = new ArrayList<>();

    /**
     * Returns a plain label once the status is finished, otherwise a progress line such as
     * "已完成3/5人" with the 3 wrapped in colour #228AFF; the teacher mode divides by the teacher list
     * size and the item mode by the id count.
     */
    private String getPageTitleText() {
        if (TeacherEvalHelper.isFinished(mStatus)) {
            return mIsAccordingTeacher ? "参评教师" : "目录";
        }
        return mIsAccordingTeacher ? String.format("已完成%s/%d人", HtmlUtil.wrapColor(String.valueOf(mCompleteNum), "#228AFF"), mTeacherCompleteDTOS.size()) :
                String.format("已完成%s/%d项", HtmlUtil.wrapColor(String.valueOf(mCompleteNum), "#228AFF"), mIdList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The extra keys written here must match those read in initParams and the base class;
     * PARAM_TYPE is fixed at 2, and the cast throws ClassCastException if the given list is not
     * Serializable.
     */
    public static void start(Fragment fromFragment, String evalId, List<EvalIndexDTO> dataList, String teacherId, String curTocId, int status, boolean isAccordingTeacher,
                             int completeNum, String schoolId, int requestCode) {
        Intent intent = new Intent(fromFragment.getContext(), EvalIndexDetailOtherActivity.class);
        intent.putExtra("PARAM_EVAL_ID", evalId);
        intent.putExtra("PARAM_DATA", (Serializable) dataList);
        intent.putExtra("PARAM_CUR_TOC_ID", curTocId);
        intent.putExtra("PARAM_TYPE", 2);
        intent.putExtra("PARAM_STATUS", status);
        intent.putExtra(PARAM_ACCORDING_TEACHER, isAccordingTeacher);
        intent.putExtra("PARAM_COMPLETE_NUM", completeNum);
        intent.putExtra(PARAM_TEACHER_ID, teacherId);
        intent.putExtra("PARAM_SCHOOL_ID", schoolId);
        fromFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Status falls back to 1 when the caller supplied none.
        mStatus = getIntent().getIntExtra("PARAM_STATUS", 1);
        mTocId = getIntent().getStringExtra("PARAM_CUR_TOC_ID");
        mTeacherId = getIntent().getStringExtra(PARAM_TEACHER_ID);
        mIsAccordingTeacher = getIntent().getBooleanExtra(PARAM_ACCORDING_TEACHER, false);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Teacher mode has no pages until the server's teacher list arrives, so the fetch starts
        // here.
        if (mIsAccordingTeacher) {
            fetchTeacherList();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Passes this activity as the indicator's listener, which routes its retry action to
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mProgressLayout, mViewPager);

        // Item mode can build pages from intent data now; teacher mode only sets the button texts
        // and defers the header and adapter to the fetch callback.
        if (!mIsAccordingTeacher) {
            mProgressLayout.setPrevNextText("上一项", "下一项");
            mProgressLayout.bindData(getPageTitleText(), mIdList.size());
            initAdapter();
        } else {
            mProgressLayout.setPrevNextText("上一人", "下一人");
        }
    }

    @Override
    protected XLBaseFragment getFragment(int position, String templateTocId) {
        // Teacher mode keeps mTocId as the fixed directory and attaches the teacher at this
        // position, while item mode uses templateTocId as the directory and the single mTeacherId
        // from the intent.
        if (mIsAccordingTeacher) {
            EvalIndexDetailOtherFragment detailOtherFragment = EvalIndexDetailOtherFragment.newInstance(mEvalId, mTocId, mSchoolId,
                    position, mStatus, templateTocId);
            TeacherCompleteDTO curTeacher = CommonUtil.getItem(mTeacherCompleteDTOS, position);
            detailOtherFragment.setCurTeacherInfo(curTeacher);
            return detailOtherFragment;
        } else {
            return EvalIndexDetailOtherFragment.newInstance(mEvalId, templateTocId, mSchoolId, position, mStatus, mTeacherId);
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchTeacherList();
    }

    private void fetchTeacherList() {
        mLoadingIndicatorView.loading();
        // Requests the completion list for type 2 within the current directory; the loading state
        // is shown first so that success or error replaces it.
        EvalApi.ready.queryCompleteTeacher(mEvalId, 2, mSchoolId, mTocId)
                .requestV2(this, new ReqCallBackV2<RE_TeacherCompleteList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_TeacherCompleteList result) {
                        // A reply without a wrapper is sent down the failure path with empty code
                        // and message, so the indicator shows its error state and offers a retry.
                        if (result.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mLoadingIndicatorView.success();
                        // The teacher list and completion count must be assigned before
                        // getPageTitleText runs, because the title reads both.
                        mTeacherCompleteDTOS = result.wrapper.teacherList;
                        mCompleteNum = result.wrapper.completeNum;
                        mProgressLayout.bindData(getPageTitleText(), result.wrapper.totalNum);

                        // Page ids become teacher user ids in list order, so page n, the directory
                        // card and updatePageNum all refer to teacher n; the position is reset
                        // before the adapter is rebuilt.
                        mIdList = new ArrayList<>();
                        for (TeacherCompleteDTO teacherCompleteDTO : mTeacherCompleteDTOS) {
                            mIdList.add(teacherCompleteDTO.userId);
                        }
                        mCurPosition = 0;
                        initAdapter();
                    }
                });
    }


    @Override
    protected void onPageDirectoryClick() {
        // Guards the mIdList.get(mCurPosition) call below when there are no ids.
        if (CommonUtil.isEmpty(mIdList)) {
            return;
        }
        if (mIsAccordingTeacher) {
            mCardView.showTeacher(getPageTitleText(), mTeacherCompleteDTOS, mIdList.get(mCurPosition), mStatus);
        } else {
            mCardView.showIndex(getPageTitleText(), mQuesData, mType, mStatus, mIdList.get(mCurPosition));
        }
    }

    @Override
    protected void updatePageNum(int curPosition, int subCount) {
        if (mIsAccordingTeacher) {
            mTeacherCompleteDTOS.get(curPosition).complete = 1;
        } else {
            EvalIndexDTO leafDTO = TeacherEvalHelper.getLeafDTO(mQuesData, curPosition);
            if (leafDTO != null) {
                leafDTO.evaComplete = 1;
            }
        }
        mProgressLayout.bindData(getPageTitleText(), mIdList.size());
    }
}
