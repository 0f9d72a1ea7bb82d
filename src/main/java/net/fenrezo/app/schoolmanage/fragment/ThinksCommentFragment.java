/*
 * Rethink (LessonPlanDTO) version of the batch comment list. newInstance stores a
 * ThinksFilterHelper and the parameter model as arguments, and initParams reads the filter back.
 * loadMore turns the filter's values and the paging state into a getNewestRethinks request and
 * appends each page to the adapter and the check pool. submitComment sends one addComment request
 * for all checked ids as TYPE_RETHINK. On success it closes the dialog, asks the rethink list to
 * refresh and posts a finish event.
 */
package net.fenrezo.app.schoolmanage.fragment;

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
import net.fenrezo.app.schoolmanage.util.ThinksFilterHelper;

public class ThinksCommentFragment extends ThingCommentBaseFragment<LessonPlanDTO> {

    /**
     * Read from the arguments in initParams; loadMore reads every query value from it, so it must
     * be set before loading.
     */
    protected ThinksFilterHelper mFilterHelper;

    public ThinksCommentFragment() {
        // 25 becomes the base fragmentType, which goes to the NewThingAdapter.
        super(25);
    }

    public static ThinksCommentFragment newInstance(ThinksFilterHelper filterHelper,
                                                    ManageParameterModel<LessonPlanDTO> parameterModel) {
        Bundle bundle = new Bundle();
        ThinksCommentFragment fragment = new ThinksCommentFragment();
        bundle.putSerializable(ThinksCommentFragment.PARAMETER_MODEL, parameterModel);
        bundle.putSerializable(ThinksCommentFragment.FILTER_HELPER, filterHelper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle == null) {
            return;
        }
        // Read after super.initParams, which has already picked up the parameter model and the
        // PageHelper.
        mFilterHelper = (ThinksFilterHelper) bundle.getSerializable(FILTER_HELPER);
    }


    @Override
    protected void loadMore() {
        // The area code stays empty when a school is selected, so the area filter is only sent
        // when no school id is set.
        String areaCode = "";
        if (TextUtils.isEmpty(mFilterHelper.getSchoolId())) {

            areaCode = TeachManageHelper.getAreaCodeByFilter(mFilterHelper.getAreaCode());
        }
        // getPage(true) is the value ThinksTeacherStatisticsFragment passes when it is not
        // refreshing, which matches this being a load-more request.
        SchoolManageApi.ready.getNewestRethinks(
                areaCode,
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
                    public void onReqFailed(String message, String code) {
                        // Every failure is reported as a load-more (isRefresh false), so it stops
                        // the footer and shows a toast.
                        onRepFailed(message, code, false);
                    }

                    @Override
                    public void onReqSuccess(RE_GetLessonPlanList result) {
                        RE_GetLessonPlanList.WrapperBean wrapper = result.wrapper;
                        // A reply without a wrapper goes through the failure path with a
                        // non-network code, so it ends in a toast.
                        if (wrapper == null) {
                            onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                            return;
                        }
                        // Paging info is updated from the wrapper before the rows are added.
                        mPageHelper.setPageBaseDTO(wrapper);
                        mNewThingAdapter.addAll(result.wrapper.rows);
                        addCheckBox(result.wrapper.rows);
                        // Success only stops the load-more spinner; the no-more check in
                        // resetRecyclerViewState runs only on the failure path.
                        mXLRecyclerView.loadMoreComplete();
                    }
                });
    }

    @Override
    protected void submitComment(String content) {
        // All checked ids are joined into one string by CommonUtil.stringListToString, so a single
        // request comments on every selected rethink.
        SchoolManageApi.ready.addComment(content,
                CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()),
                TYPE_RETHINK)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String message, String code) {
                        ToastUtil.toastOnError(message, code);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // On success the dialog closes and refresh(22) is posted. 22 is the type
                        // of the rethink list tab in ThinksManageFragment. The finish event is
                        // posted after that.
                        ToastUtil.xToastGreen("点评成功");
                        mCommentDialogHelper.dismiss();
                        EventBusManager.post(ManagerOperationEvent.refresh(22));
                        EventBusManager.post(SelectUserEvent.finish());
                    }
                });
    }

    @Override
    protected XLCall<RE_CommentCopy> getCommentCall() {
        return SchoolManageApi.ready.getReThinkCopy();
    }

    @Override
    protected String getCommentTitle() {
        return "点评反思";
    }

}
