/*
 * Lists one teacher's lesson plans within a school in a checkable, paged list and posts a single
 * comment to all checked plans. Records come from a query that uses the filter's period-based
 * start date and period type, plus the school id and total count passed at launch. After each page
 * loads, the shared header shows the gap between the launch total and the server total until a
 * filter result arrives. Comments are sent as one joined id string with the lesson plan type code,
 * after which the selection is cleared and the list refreshed.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;
import net.fenrezo.app.schoolmanage.model.LessonPlanDTO;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachingPlanFilterHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;

public class TeacherTeachingPlanCommentActivity extends TeacherThingCommentActivity<LessonPlanDTO> {


    /**
     * schoolId becomes mShcoolId, which is used in every query. totalCount becomes mTotalCount,
     * from which the server's total is subtracted for the header.
     */
    public static void start(Context context, ThingFilterHelper filterHelper, String teacherId, String teacherName, String schoolId, int totalCount) {
        Intent intent = new Intent(context, TeacherTeachingPlanCommentActivity.class);
        intent.putExtra(TEACHER_NAME, teacherName);
        intent.putExtra(TEACHER_ID, teacherId);
        intent.putExtra(PARAMS_SCHOOL_ID, schoolId);
        intent.putExtra(FILTER_HELPER, filterHelper);
        intent.putExtra(TOTAL_COUNT,totalCount);
        context.startActivity(intent);
    }

    @Override
    protected int getType() {
        // Passed to NewThingAdapter in the same way as the teaching screen's 32.
        return 33;
    }

    @Override
    protected ThingFilterHelper createFilter() {
        // Unlike the teaching screen, this filter gets no teacher id; teacherId goes into the
        // request instead. initParams merges the launch filter through setFilterHelper rather than
        // the classroom variant.
        return new TeachingPlanFilterHelper();
    }

    @Override
    protected void obtainData(final boolean isLoadMore) {
        // The school comes from mShcoolId, read from the intent, not from the filter.
        SchoolManageApi.ready.getNewestTeachDesigns("",
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getBookId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getGradeId(),
                mShcoolId,
                mFilterHelper.getSubjectId(),
                teacherId,
                mPageHelper.getPage(isLoadMore),
                mPageHelper.getPageSize())
                .requestV2(this, new ReqCallBackV2<RE_GetLessonPlanList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        onRepFailed(errorMsg, errorCode, isLoadMore);
                    }

                    @Override
                    public void onReqSuccess(RE_GetLessonPlanList result) {
                        RE_GetLessonPlanList.WrapperBean resultWrapper = result.wrapper;
                        if (resultWrapper == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            resetRecyclerViewState(isLoadMore);
                            return;
                        }
                        mPageHelper.setPageBaseDTO(resultWrapper);
                        // This re-reads rows from the same wrapper that was null-checked above.
                        List<LessonPlanDTO> data = result.wrapper.rows;
                        if (isLoadMore) {
                            mNewThingAdapter.addAll(data);
                        } else {
                            mNewThingAdapter.clearAndAddAll(data);
                        }
                        addCheckBox(data);
                        resetRecyclerViewState(isLoadMore);
                        updateUI();
                        // Until a filter result is applied, the header shows mTotalCount minus the
                        // server total: a launch total of 20 with 17 returned gives 3. After any
                        // filter the difference is hidden, because isAfterFilter is set in
                        // onActivityResult and is not reset in the shown code.
                        if(!isAfterFilter){
                            mHeaderView.setCountDiffTeachPlan(mTotalCount-mPageHelper.getTotal());
                        }else {
                            mHeaderView.setShowCountDiff(false);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LessonPlanDTO item = mNewThingAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Opens the tapped plan through JiaoAnWebViewHelper by its lessonPlanId; the numeric
        // arguments are passed as they stand.
        JiaoAnWebViewHelper.doJump(3, this, this, 1,item.lessonPlanId);
    }

    @Override
    public void startFilter() {
        // Returns through request code 222, which the base onActivityResult applies.
        ThingFilterV2Activity.startThinks(this,mFilterHelper, 1, 2,222);
    }

    @Override
    protected void submitComment(String comment) {
        String type = TYPE_TEACH_PLAN;
        // The checked ids are joined into one string, so a single request covers every selected
        // plan, and TYPE_TEACH_PLAN marks them as lesson plans.
        String ids = CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds());
        SchoolManageApi.ready.addComment(comment,
                ids, type)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        ToastUtil.toastOnError(errorMsg, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToastGreen("点评成功");
                        // Selection is cleared before the reload, so the unselected bar shows no
                        // later than the updateUI that follows a successful refresh. bindDatas
                        // reloads the list through refresh.
                        mCheckBoxPool.unCheckAll();
                        bindDatas();
                        mCommentDialogHelper.dismiss();
                    }
                });
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        String countStr = "教案";
        // This screen uses getTotal, whereas the teaching screen uses getRecords, so a total of 8
        // gives 教案（8）. The header also receives the filter helper to display the current filter.
        if (mPageHelper != null && mPageHelper.getTotal() != 0) {
            countStr = String.format("教案（%s）", mPageHelper.getTotal());
        }

        mHeaderView.bindData(countStr, mFilterHelper);
        mTvLeftTab.setText("教案标题");
        mTvRightTab.setText("最后更新");
    }

    @Override
    protected String getCommentTitle() {
        return "点评教案";
    }

    @Override
    protected XLCall<RE_CommentCopy> getCommentCall() {
        return SchoolManageApi.ready.getTeachCommentCopy();
    }
}
