/*
 * Shows one teacher's classroom teaching records in a paged, checkable list and lets the user post
 * one comment to several checked records at once. It plugs into the shared comment screen with its
 * own header (a title and a filter button), a page request built from the filter fields plus the
 * teacher id, and a batch comment request built from the checked rows. Each loaded page goes to
 * both the adapter and the shared data pool, so checked rows can later be mapped back to records.
 * A returned filter or a successful comment triggers a non-load-more refresh of the list.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.TeachingDTO;
import net.fenrezo.app.schoolmanage.model.re.ReTeachingPageLogList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachingFilterHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;

public class TeacherTeachingCommentActivity extends TeacherThingCommentActivity<TeachingDTO> {
    TextView mTvTitle;
    TextView mTvFilter;
    private View mHeaderFilterView;

    /**
     * Launch helper. The filter helper travels as a Serializable extra and is merged in initParams
     * through setFilterHelperClassRoom. No school id or total count is passed, so initParams reads
     * those back as null and 0.
     */
    public static void start(Context context, ThingFilterHelper filterHelper, String teacherId, String teacherName) {
        Intent intent = new Intent(context, TeacherTeachingCommentActivity.class);
        intent.putExtra(TEACHER_NAME, teacherName);
        intent.putExtra(FILTER_HELPER, filterHelper);
        intent.putExtra(TEACHER_ID, teacherId);
        context.startActivity(intent);
    }

    @Override
    protected int getType() {
        // This value is handed to the NewThingAdapter constructor in initViews; the lesson plan
        // screen returns 33 instead.
        return 32;
    }

    @Override
    protected ThingFilterHelper createFilter() {
        // initParams reads teacherId from the intent before it calls createFilter, so the filter
        // is built with the id the launcher supplied.
        return new TeachingFilterHelper(teacherId);
    }

    @Override
    protected View getFilterView() {
        // Takes the first adapter header slot in place of the shared ThingFilterHeadView.
        // addHeadView still creates mHeaderView, so the base updateUI can toggle its visibility
        // even though it is not shown.
        mHeaderFilterView = View.inflate(this, R.layout.sm_layout_new_thing_head_tab, null);
        mTvTitle = mHeaderFilterView.findViewById(R.id.tv_new_thing_title);
        mTvFilter = mHeaderFilterView.findViewById(R.id.tv_new_thing_filter);
        // Clicks route to this activity's onClick, which checks for tv_new_thing_filter. The base
        // class reacts only to tv_new_thing_head_filter, so without the override this button would
        // do nothing.
        mTvFilter.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvFilter);
        return mHeaderFilterView;
    }

    @Override
    protected void obtainData(final boolean isLoadMore) {
        // Requests one page of teaching logs. isLoadMore picks the next page or restarts paging,
        // and the same flag is passed to the callbacks so the matching refresh or load-more
        // indicator is closed.
        SchoolManageApi.ready.teachingLogList(
                mFilterHelper.getAreaCode(),
                mFilterHelper.getBookId(),
                mFilterHelper.getEndTime(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getStartTime(),
                mFilterHelper.getSubjectId(),
                teacherId,
                mPageHelper.getPage(isLoadMore),
                mPageHelper.getPageSize())
                .requestV2(this, new ReqCallBackV2<ReTeachingPageLogList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        onRepFailed(errorMsg, errorCode, isLoadMore);
                    }

                    @Override
                    public void onReqSuccess(ReTeachingPageLogList result) {
                        // A reply without a wrapper is routed through onReqFailed with the
                        // non-network error code, then the list state is reset before returning.
                        if (result.getWrapper() == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            resetRecyclerViewState(isLoadMore);
                            return;
                        }
                        // Page metadata must be stored before resetRecyclerViewState and updateUI
                        // run, because they read isNoMoreLoading and the record count from it.
                        mPageHelper.setPageBaseDTO(result.getWrapper());
                        if (isLoadMore) {
                            // Load-more appends and a refresh replaces the rows. Both paths then
                            // add the rows to the data pool so that submitComment can resolve
                            // checked rows to records.
                            mNewThingAdapter.addAll(result.getWrapper().getRows());
                        } else {
                            mNewThingAdapter.clearAndAddAll(result.getWrapper().getRows());
                        }
                        addCheckBox(result.getWrapper().getRows());
                        resetRecyclerViewState(isLoadMore);
                        updateUI();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base onClick already handles the back arrow and the comment button; this adds the
        // custom header's filter button.
        if (v.getId() == R.id.tv_new_thing_filter) {
            startFilter();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        TeachingDTO item = mNewThingAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Opens the teaching detail for the tapped row; a null item is ignored.
        TeachDetailActivity.start(this, item.getCclId(), item.getTitle(), item.getSchoolId());
    }

    @Override
    public void startFilter() {
        // 222 is the request code that onActivityResult checks before applying the returned
        // filter.
        ThingFilterActivity.startTeaching(this, mFilterHelper, false, 222);
    }

    @Override
    protected void submitComment(String content) {
        // Nothing is sent when no record is checked. cclIds and schoolIds are parallel arrays:
        // index i of both belongs to the same checked record, so two checked rows give two-element
        // arrays in the order the pool returns them.
        List<TeachingDTO> checkedDataList = mDataPool.getCheckedDataList();
        if (CommonUtil.isEmpty(checkedDataList)) {
            return;
        }
        String[] schoolIds = new String[mCheckBoxPool.checkSize()];
        String[] cclIds = new String[mCheckBoxPool.checkSize()];

        for (int i = 0; i < checkedDataList.size(); i++) {
            TeachingDTO teachingDTO = checkedDataList.get(i);
            cclIds[i] = teachingDTO.getCclId();
            schoolIds[i] = teachingDTO.getSchoolId();
        }

        SchoolManageApi.ready.commentTeachLog(cclIds, content, schoolIds)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        // Prefers the server's message and falls back to a fixed retry prompt when
                        // it is empty.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(TeacherTeachingCommentActivity.this, errorMsg);
                        } else {
                            ToastUtil.shortShow(TeacherTeachingCommentActivity.this, "点评失败，请重试");
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.shortShow(TeacherTeachingCommentActivity.this, "点评成功");
                        // On success the dialog closes and the list is refreshed, so comment
                        // states are re-fetched from the server.
                        mCommentDialogHelper.dismiss();
                        mRecyclerView.refresh();
                    }
                });
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // The title shows the record count from the last page reply, so 15 records give 授课（15）. A
        // zero count or a missing page helper gives the bare title.
        if (mPageHelper == null || mPageHelper.getRecords() == 0) {
            mTvTitle.setText("授课");
        } else {
            mTvTitle.setText(String.format("授课（%s）", mPageHelper.getRecords()));
        }

        // The shared tab row is labelled here on every updateUI call.
        mTvLeftTab.setText("课程/所授教材");
        mTvRightTab.setText("授课时间");
    }

    @Override
    protected String getCommentTitle() {
        return "点评课堂";
    }

    @Override
    protected XLCall<RE_CommentCopy> getCommentCall() {
        // Supplies the preset comment texts that the dialog loads when the base onClick opens it.
        return SchoolManageApi.ready.getDefaultLogComments();
    }
}
