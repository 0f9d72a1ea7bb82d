/*
 * Lists a teacher's lesson reflections as a paged, checkable list and lets the user comment on the
 * checked ones, filling in the hooks of the generic TeacherThingCommentActivity with LessonPlanDTO
 * rows. obtainData fetches a page using the current filter and mPageHelper, then feeds the rows to
 * mNewThingAdapter and the checkbox pool. It then refreshes the header through updateUI.
 * submitComment posts one comment for every checked id and, on success, reloads the list through
 * bindDatas. Tapping a row opens that reflection by its lessonPlanId.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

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
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;
import net.fenrezo.app.schoolmanage.util.ThinksFilterHelper;

public class TeacherThinksCommentActivity extends TeacherThingCommentActivity<LessonPlanDTO> {

    /**
     * Extras are keyed by literal strings, so whatever reads them must use the same spellings.
     * Putting filterHelper compiles only because ThingFilterHelper is Serializable or Parcelable.
     */
    public static void start(Context context, ThingFilterHelper filterHelper, String teacherId, String teacherName, String schoolId, int totalCount) {
        Intent mIntent = new Intent(context, TeacherThinksCommentActivity.class);
        mIntent.putExtra("TEACHER_NAME", teacherName);
        mIntent.putExtra("TEACHER_ID", teacherId);
        mIntent.putExtra("PARAMS_SCHOOL_ID", schoolId);
        mIntent.putExtra("TOTAL_COUNT", totalCount);
        mIntent.putExtra("FILTER_HELPER", filterHelper);
        context.startActivity(mIntent);
    }

    @Override
    protected ThingFilterHelper createFilter() {
        return new ThinksFilterHelper();
    }

    @Override
    protected XLCall<RE_CommentCopy> getCommentCall() {
        return SchoolManageApi.ready.getReThinkCopy();
    }

    @Override
    protected int getType() {
        return 31;
    }

    @Override
    protected void obtainData(final boolean isLoadMore) {
        // isLoadMore decides the page number asked for here. On success it also decides whether
        // the rows are appended or replace the list.
        SchoolManageApi.ready.getNewestRethinks("", mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getBookId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getGradeId(),
                mShcoolId,
                mFilterHelper.getSubjectId(),
                teacherId,
                mPageHelper.getPage(isLoadMore), mPageHelper.getPageSize()).requestV2(this, new ReqCallBackV2<RE_GetLessonPlanList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                onRepFailed(errorCode, errorMessage, isLoadMore);
            }

            @Override
            public void onReqSuccess(RE_GetLessonPlanList result) {

                RE_GetLessonPlanList.WrapperBean wrapper = result.wrapper;
                // A response without a wrapper goes through the failure path, and the list's
                // refresh or load-more state is still reset so the list does not stay in its
                // loading state.
                if (wrapper == null) {
                    onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                    resetRecyclerViewState(isLoadMore);
                    return;
                }
                // mPageHelper is updated from this response before getTotal is read below and in
                // updateUI.
                mPageHelper.setPageBaseDTO(wrapper);

                if (isLoadMore) {
                    mNewThingAdapter.addAll(result.wrapper.rows);
                } else {
                    mNewThingAdapter.clearAndAddAll(result.wrapper.rows);
                }
                // Checkboxes are registered only for the rows in this response, matching what was
                // just added to the adapter.
                addCheckBox(result.wrapper.rows);
                resetRecyclerViewState(isLoadMore);
                updateUI();
                // Without a filter, the header shows the count passed to start minus the server
                // total. For example, 50 passed in and a total of 42 gives 8. After filtering, the
                // difference is hidden.
                if (!isAfterFilter) {
                    mHeaderView.setCountDiff(mTotalCount - mPageHelper.getTotal(), "反思");
                } else {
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
        // Only the row's lessonPlanId varies here; the other arguments are fixed.
        JiaoAnWebViewHelper.doJump(3, this, this, 2,
                item.lessonPlanId);
    }

    @Override
    protected String getCommentTitle() {
        return "点评反思";
    }

    @Override
    public void startFilter() {
        ThingFilterV2Activity.startThinks(this, mFilterHelper, 1, 2, 222);
    }

    @Override
    protected void submitComment(String comment) {
        // Checked ids are joined into one string, so a single request covers every selected
        // reflection.
        SchoolManageApi.ready.addComment(comment, CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()), "2")
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToastGreen("点评成功");
                        // Checks are cleared before the reload on success. On failure only a toast
                        // appears and the comment dialog stays open.
                        mCheckBoxPool.unCheckAll();
                        bindDatas();
                        mCommentDialogHelper.dismiss();
                    }
                });
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        mTvRightTab.setText("创建时间");
        // The title carries the total in full-width parentheses only when a page helper exists and
        // its total is nonzero. For example, a total of 12 yields the label followed by （12）;
        // otherwise the bare label is shown.
        String totalCount = (mPageHelper == null || mPageHelper.getTotal() == 0) ? "反思" : String.format("反思（%s）", Integer.valueOf(mPageHelper.getTotal()));
        mHeaderView.bindData(totalCount, mFilterHelper);
        mTvLeftTab.setText("反思标题");
        mTvRightTab.setText("最后更新");
    }

}
