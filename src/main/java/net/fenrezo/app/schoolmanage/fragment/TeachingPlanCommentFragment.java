/*
 * Lists lesson plans so several can be commented on at once, following the same pattern as
 * TeachingCommentFragment. It passes 24 to the base class, reads a TeachingPlanFilterHelper from
 * its arguments and pages results through getNewestTeachDesigns. Unlike the log version,
 * submitComment joins the checkbox pool's checked ids into one string and sends them with the
 * fixed value "1". On success it posts refresh code 20 and a finish event. The area code is sent
 * only when the filter has no school id.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.LessonPlanDTO;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachManageHelper;
import net.fenrezo.app.schoolmanage.util.TeachingPlanFilterHelper;

public class TeachingPlanCommentFragment extends ThingCommentBaseFragment<LessonPlanDTO> {
    /**
     * This field is set only by initParams when a bundle is present, and loadMore reads it without
     * a null check.
     */
    protected TeachingPlanFilterHelper mFilterHelper;

    public TeachingPlanCommentFragment() {
        super(24);
    }

    public static TeachingPlanCommentFragment newInstance(TeachingPlanFilterHelper filterHelper, ManageParameterModel<LessonPlanDTO> parameterModel) {
        Bundle args = new Bundle();
        TeachingPlanCommentFragment fragment = new TeachingPlanCommentFragment();
        args.putSerializable("PARAMETER_MODEL", parameterModel);
        // The key must match the one initParams reads.
        args.putSerializable("FILTER_HELPER", filterHelper);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle == null) {
            return;
        }
        // A bundle without FILTER_HELPER leaves the field null.
        mFilterHelper = (TeachingPlanFilterHelper) bundle.getSerializable("FILTER_HELPER");
    }

    @Override
    protected XLCall<RE_CommentCopy> getCommentCall() {
        return SchoolManageApi.ready.getTeachCommentCopy();
    }

    @Override
    protected void loadMore() {
        // With an empty school id, the area code comes from TeachManageHelper.getAreaCodeByFilter;
        // with a school id set, an empty string is sent instead. The start date is formatted for
        // the period and is sent with the period type.
        SchoolManageApi.ready.getNewestTeachDesigns(TextUtils.isEmpty(mFilterHelper.getSchoolId()) ?
                TeachManageHelper.getAreaCodeByFilter(mFilterHelper.getAreaCode()) : "",
                mFilterHelper.getFormatStartDateByPeriod(),
                mFilterHelper.getPeriodType(),
                mFilterHelper.getBookId(),
                mFilterHelper.getCommentStatus(),
                mFilterHelper.getGradeId(),
                mFilterHelper.getSchoolId(),
                mFilterHelper.getSubjectId(),
                mFilterHelper.getTeacherId(),
                mPageHelper.getPage(true),
                mPageHelper.getPageSize())
                .requestV2(this, new ReqCallBackV2<RE_GetLessonPlanList>() {
                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        onRepFailed(errorMsg, code, false);
                    }

                    @Override
                    public void onReqSuccess(RE_GetLessonPlanList result) {
                        // The wrapper is read once; null counts as a failure with the non-network
                        // code.
                        RE_GetLessonPlanList.WrapperBean wrapper = result.wrapper;
                        if (wrapper == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        // The same row list goes to the adapter and to the checkbox pool, after
                        // the page info is stored.
                        mPageHelper.setPageBaseDTO(wrapper);
                        mNewThingAdapter.addAll(result.wrapper.rows);
                        addCheckBox(result.wrapper.rows);
                        mXLRecyclerView.loadMoreComplete();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This override only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void submitComment(String comment) {
        // Ids come from the checkbox pool rather than the data pool and are joined by
        // CommonUtil.stringListToString; no empty check is made before sending.
        SchoolManageApi.ready.addComment(
                comment,
                CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()),
                "1")
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        // Errors go through toastOnError with the code, and the server message is
                        // preferred.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.toastOnError(errorMsg, code);
                        } else {
                            ToastUtil.toastOnError("点评失败，请重试", code);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToastGreen("点评成功");
                        mCommentDialogHelper.dismiss();
                        // Refresh code 20 matches the lesson-plan list tab in
                        // TeachingPlanManageFragment.
                        EventBusManager.post(ManagerOperationEvent.refresh(20));
                        EventBusManager.post(SelectUserEvent.finish());
                    }
                });
    }

    @Override
    protected String getCommentTitle() {
        return "点评教案";
    }
}
