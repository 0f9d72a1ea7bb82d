/*
 * Blackboard variant of TeacherThingCommentActivity: it supplies the filter, comment copy call and
 * paged list request for one teacher's blackboard images. obtainData fetches a page using the
 * filter fields and page helper, then fills or extends the adapter and calls updateUI. updateUI
 * titles the header with the total record count. Tapping a row previews its full-size image.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.schoolmanage.model.BlackBoardDTO;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.re.ReNewestBlackBoardList;
import net.fenrezo.app.schoolmanage.util.BlackBoardFilterHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;

public class TeacherBlackboardCommentActivity extends TeacherThingCommentActivity<BlackBoardDTO> {

    /**
     * Extras are read by the base class under these keys; the filter helper is passed as an extra
     * value.
     */
    public static void start(Context context, ThingFilterHelper defaultABFilterHelper, String teacherId, String teacherName, int totalCount) {
        Intent intent = new Intent(context, TeacherBlackboardCommentActivity.class);
        intent.putExtra("TEACHER_NAME", teacherName);
        intent.putExtra("TEACHER_ID", teacherId);
        intent.putExtra("TOTAL_COUNT",totalCount);
        intent.putExtra("FILTER_HELPER", defaultABFilterHelper);
        context.startActivity(intent);
    }


    @Override
    protected ThingFilterHelper createFilter() {
        // Filter scoped to the teacher id taken from the launch intent.
        return new BlackBoardFilterHelper(teacherId);
    }

    @Override
    protected XLCall<RE_CommentCopy> getCommentCall() {
        return SchoolManageApi.ready.getDefaultLogComments();
    }

    @Override
    protected void obtainData(final boolean isLoadMore) {
        // Sends every filter field, the teacher id and the page from getPage(isLoadMore), so a
        // load-more asks for the next page and a refresh asks for the first.
        SchoolManageApi.ready.newestBlackBoardList(mFilterHelper.getAreaCode(), mFilterHelper.getFormatStartDateByPeriod(), mFilterHelper.getPeriodType(), mFilterHelper.getGradeId(), mFilterHelper.getSchoolId(),mFilterHelper.getSubjectId(), teacherId, mPageHelper.getPage(isLoadMore), mPageHelper.getPageSize())
                .requestV2(this, new ReqCallBackV2<ReNewestBlackBoardList>() {
                    @Override
                    public void onReqFailed(String errorMessage, String requestTag) {
                        onRepFailed(errorMessage, requestTag, isLoadMore);
                    }

                    @Override
                    public void onReqSuccess(ReNewestBlackBoardList result) {
                        // A reply with no wrapper is handled like a failed request, then the
                        // list's loading state is reset.
                        if (result.getWrapper() == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            resetRecyclerViewState(isLoadMore);
                            return;
                        }

                        // Page info is stored before updateUI, which reads its record count.
                        mPageHelper.setPageBaseDTO(result.getWrapper());
                        List<BlackBoardDTO> includeSelect = result.getWrapper().getRows();
                        // Null rows become an empty list so the adapter and addCheckBox always get
                        // a list.
                        if (includeSelect == null) {
                            includeSelect = Collections.emptyList();
                        }

                        // Load-more appends the page; a refresh replaces the whole list.
                        if (isLoadMore) {
                            mNewThingAdapter.addAll(includeSelect);
                        } else {
                            mNewThingAdapter.clearAndAddAll(includeSelect);
                        }

                        addCheckBox(includeSelect);
                        resetRecyclerViewState(isLoadMore);
                        updateUI();
                    }
                });
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Shows the total in the title only when there are records: 12 records give "板书（12）", zero
        // gives plain "板书".
        String text = mPageHelper != null && mPageHelper.getRecords() != 0 ?
                String.format("板书（%s）",mPageHelper.getRecords()):"板书";
        mHeaderView.bindData(text, mFilterHelper);
        mTvLeftTab.setText("课程名称/课时");
        mTvRightTab.setText("");
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BlackBoardDTO newestBlackBoard = mNewThingAdapter.getItem(position);
        // Items without a full-size URL do nothing; the preview gets both the full and the small
        // URL.
        if (newestBlackBoard == null || TextUtils.isEmpty(newestBlackBoard.getFileUrl())) {
            return;
        }
        XLImagePreviewActivity.start(this,view,newestBlackBoard.getFileUrl(),newestBlackBoard.getFileSmallUrl());
    }

    @Override
    protected String getCommentTitle() {
        return "";
    }

    @Override
    protected int getType() {
        return 38;
    }

    @Override
    public void startFilter() {
        ThingFilterV2Activity.startThinks(this, mFilterHelper, 3, 2, 222);
    }

    @Override
    protected void submitComment(String strComment) {

    }
}
