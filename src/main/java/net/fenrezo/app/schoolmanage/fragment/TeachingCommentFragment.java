/*
 * Lists teaching log records so several can be commented on at once. It passes 26 to the shared
 * comment base class and reads a TeachingFilterHelper from its arguments. Each page request sends
 * that helper's filters plus the inherited page helper's values to SchoolManageApi. Rows from a
 * successful page go into both the adapter and the checkbox pool. submitComment then sends the
 * checked rows' log ids and school ids together with the comment text. On success it closes the
 * comment dialog and posts a refresh event tagged 21 and a finish event.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.TeachingDTO;
import net.fenrezo.app.schoolmanage.model.re.ReTeachingPageLogList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachingFilterHelper;

public class TeachingCommentFragment extends ThingCommentBaseFragment<TeachingDTO> {
    /**
     * Every page request reads this field, and it is set only in initParams when a bundle is
     * present, so loadMore needs initParams to have run with FILTER_HELPER in the arguments.
     */
    protected TeachingFilterHelper mFilterHelper;

    public TeachingCommentFragment() {
        super(26);
    }

    public static TeachingCommentFragment newInstance(TeachingFilterHelper filterHelper, ManageParameterModel<TeachingDTO> parameterModel) {
        Bundle args = new Bundle();
        TeachingCommentFragment fragment = new TeachingCommentFragment();
        args.putSerializable("PARAMETER_MODEL", parameterModel);
        // The key must stay FILTER_HELPER to match what initParams reads back.
        args.putSerializable("FILTER_HELPER", filterHelper);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // The base parameters are read first so they are set even when a null bundle makes the
        // method return before the filter is read.
        super.initParams(bundle);
        if (bundle == null) {
            return;
        }
        // This is a cast from Serializable; a bundle without the key leaves mFilterHelper null.
        mFilterHelper = (TeachingFilterHelper) bundle.getSerializable("FILTER_HELPER");
    }

    @Override
    protected XLCall<RE_CommentCopy> getCommentCall() {
        return SchoolManageApi.ready.getDefaultLogComments();
    }

    @Override
    protected void loadMore() {
        // Requests the next page with the nine filter values in the API's parameter order and the
        // page helper's page index and size; passing this ties the request to the fragment.
        SchoolManageApi.ready.teachingLogList(mFilterHelper.getAreaCode(),
                mFilterHelper.getBookId(),
                mFilterHelper.getEndTime(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getStartTime(),
                mFilterHelper.getSubjectId(),
                mFilterHelper.getTeacherId(),
                mPageHelper.getPage(true),
                mPageHelper.getPageSize())
                .requestV2(this, new ReqCallBackV2<ReTeachingPageLogList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        // Failures go to the base handler with false as the third argument.
                        onRepFailed(errorMsg, code, false);
                    }

                    @Override
                    public void onReqSuccess(ReTeachingPageLogList result) {
                        // A response without a wrapper is treated as a failure with the
                        // non-network code, so the base failure path runs instead of adding an
                        // empty page.
                        if (result.getWrapper() == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        // Page info is stored before rows are added, and the same row list is
                        // given to the adapter and to addCheckBox so each displayed row has a
                        // checkbox entry.
                        mPageHelper.setPageBaseDTO(result.getWrapper());
                        mNewThingAdapter.addAll(result.getWrapper().getRows());
                        addCheckBox(result.getWrapper().getRows());
                        mXLRecyclerView.loadMoreComplete();
                    }
                });
    }

    @Override
    protected void submitComment(String comment) {
        // When nothing is checked, no request is sent and no message is shown.
        List<TeachingDTO> checkedDataList = mDataPool.getCheckedDataList();
        if (CommonUtil.isEmpty(checkedDataList)) {
            return;
        }
        // Both arrays share one index per checked record, so lessonLogIds[i] and schoolIds[i]
        // describe the same log; for example, two checked logs give two-element arrays in
        // check-list order.
        String[] schoolIds = new String[mCheckBoxPool.checkSize()];
        String[] lessonLogIds = new String[mCheckBoxPool.checkSize()];

        for (int i = 0; i < checkedDataList.size(); i++) {
            TeachingDTO teachingDTO = checkedDataList.get(i);
            lessonLogIds[i] = teachingDTO.getCclId();
            schoolIds[i] = teachingDTO.getSchoolId();
        }

        SchoolManageApi.ready.commentTeachLog(lessonLogIds, comment, schoolIds)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        // The server message is shown when present; otherwise a fixed retry prompt
                        // is shown.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(getContext(), errorMsg);
                        } else {
                            ToastUtil.shortShow(getContext(), "点评失败，请重试");
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.shortShow(getContext(), "点评成功");
                        // The dialog closes only on success, so a failed submit leaves it open for
                        // another try.
                        mCommentDialogHelper.dismiss();
                        // Refresh code 21 is the same type that TeachingManageFragment maps to its
                        // latest-lessons tab; the finish event is posted after it.
                        EventBusManager.post(ManagerOperationEvent.refresh(21));
                        EventBusManager.post(SelectUserEvent.finish());
                    }
                });
    }

    @Override
    protected String getCommentTitle() {
        return "点评课堂";
    }
}
