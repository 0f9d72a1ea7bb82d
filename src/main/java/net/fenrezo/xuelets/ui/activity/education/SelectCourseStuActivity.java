/*
 * Lets a student see their course selections and pick a teacher, cancel a pick, or confirm the
 * result. The list comes from studentSelectMessage and goes through setData, which either shows
 * the empty indicator or hands the wrapper to the sticky-header adapter. Row buttons lead to
 * cancelling a pick, choosing a teacher in a full-screen popup, or final confirmation. Each
 * request is sent through XLCallSeqUtil with a ReRefreshCallBack, which by default reloads the
 * list on success so the screen matches the server. The latest wrapper is kept because
 * confirmation needs its schemeId.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.adapters.SelectCourseStuAdapter;
import net.fenrezo.xuelets.ui.adapters.SelectCourseTeaAdapter;
import net.fenrezo.xuelets.ui.model.re.RE_StuSelectMessage;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.XLCallSeqUtil;

@Route("main/selectCourse")
public class SelectCourseStuActivity extends XLBaseNotifySwipeBackActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener {


    private XLRecyclerView mXLRecyclerView;
    /**
     * True until the first successful load, so the course red point is cleared only once per
     * activity instance, not on every refresh.
     */
    private boolean mFirst = true;
    private SelectCourseStuAdapter mCourseStuAdapter;
    /**
     * Wrapper from the most recent load, replaced on every setData call, even when null;
     * confirmCourse reads its schemeId.
     */
    private RE_StuSelectMessage.WrapperDTO mWrapperDTO;

    /**
     * A null context is ignored, so callers need no check of their own.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SelectCourseStuActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        // Shows the full loading indicator before fetching; pull-to-refresh calls fetchData
        // directly and skips this.
        mXLRecyclerView.indicatorLoading();
        fetchData();
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        // Overscroll drag and load-more are turned off because the whole selection state arrives
        // in one response.
        mXLRecyclerView.setEnableOverScrollDragAct(false);
        mXLRecyclerView.switchLoadMore(false);
        mXLRecyclerView.setOnRefreshListener(this);
        // The error reload listener leads to onErrorReLoadData, which shows the loading indicator
        // again and refetches.
        mXLRecyclerView.setErrorReloadListener(this);

        mCourseStuAdapter = new SelectCourseStuAdapter(mXLRecyclerView);

        // The same decoration instance is given to the adapter and added to the list, so both work
        // with one object.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(mCourseStuAdapter);
        mCourseStuAdapter.setHeaderDecoration(decoration);
        mXLRecyclerView.addItemDecoration(decoration);

        mXLRecyclerView.setAdapter(mCourseStuAdapter);

        mCourseStuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Dispatches by button id: cancel a pick, open teacher choice, or confirm. Any
                // other child view does nothing.
                int id = view.getId();
                if (id == R.id.tv_re_select) {
                    reSelect(mCourseStuAdapter.getItem(position));
                } else if (id == R.id.tv_select_teacher) {
                    selectCourse(mCourseStuAdapter.getItem(position));
                } else if (id == R.id.tv_confirm_select) {
                    confirmCourse();
                }
            }
        });
    }

    private void confirmCourse() {
        // Without a loaded wrapper or a schemeId there is nothing to confirm, so the tap is
        // ignored.
        if (mWrapperDTO == null || TextUtils.isEmpty(mWrapperDTO.schemeId)) {
            return;
        }
        displayLoadingDlg();
        // This success override does not call super, so the list is not reloaded; the failure path
        // keeps the inherited loading-dismiss and toast.
        XLCallSeqUtil.callSeq(this, Api.ready.studentConfirm(mWrapperDTO.schemeId), new ReRefreshCallBack() {
            @Override
            public void onPreCallSuccess(RE_Result simpleResult, LifecycleOwner owner) {
                dismissLoadingDlg();
                new XLAlertPopup.Builder(SelectCourseStuActivity.this, mXLRecyclerView)
                        .setTouchOutsideCancelable(false)
                        .setNegativeText("")
                        .setContent("加入班级成功，请重新登录")
                        .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                BusinessHelper.logOut(SelectCourseStuActivity.this);
                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    private void fetchData() {
        Api.ready.studentSelectMessage()
                .requestV2(this, new ReqCallBackV2<RE_StuSelectMessage>() {
                    @Override
                    public void onReqSuccess(RE_StuSelectMessage simpleResult) {
                        // This callback is passed along so that a null wrapper is sent to
                        // onReqFailed below and shown as an error.
                        setData(simpleResult, this);
                        if (mFirst) {
                            mFirst = false;
                            RedPointManager.getInstance().disableAndUpdateRedNode("R_COURSE");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Ends any pull-to-refresh in progress and clears old rows before showing
                        // the error indicator with its reload action.
                        mXLRecyclerView.refreshComplete();
                        mCourseStuAdapter.clear();
                        mXLRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    private void reSelect(RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO item) {
        // Cancelling works by classId, so an item without one cannot be cancelled.
        if (item == null || TextUtils.isEmpty(item.classId)) {
            return;
        }
        displayLoadingDlg();
        XLCallSeqUtil.callSeq(this, Api.ready.studentSelectCancel(item.classId), new ReRefreshCallBack() {
            @Override
            public void onPreCallSuccess(RE_Result simpleResult, LifecycleOwner owner) {
                ToastUtil.xToastGreen("已取消，请重新选择");
                // Calling super starts the list reload; the loading dialog stays up until that
                // reload succeeds or fails.
                super.onPreCallSuccess(simpleResult, owner);
            }
        });
    }

    private void selectCourse(RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO item) {
        // Without teachers there is nothing to pick, so no popup opens.
        if (item == null || CommonUtil.isEmpty(item.teacherList)) {
            return;
        }
        XLPopup.Builder builder = new XLPopup.Builder(this, mXLRecyclerView)
                .setLayout(R.layout.app_pop_stu_select_course_tea);
        builder.setPopupCallback((view, window) -> {
            SelectCourseTeaAdapter adapter = new SelectCourseTeaAdapter(item.teacherList);
            // Tapping a row only records the choice in the adapter; nothing is sent until confirm.
            adapter.setOnItemClickListener((quickAdapter, view1, position) -> adapter.setSelectTeaDto(position));
            View.OnClickListener onClickListener = clickView -> {
                // The popup root acts as the backdrop: tapping it or cancel closes the popup
                // without selecting.
                if (clickView == view || clickView.getId() == R.id.tv_cancel) {
                    window.dismiss();
                } else if (clickView.getId() == R.id.tv_confirm) {
                    // Confirm needs a chosen teacher. Without one, a prompt appears and the popup
                    // stays open.
                    if (adapter.getSelectTeaDto() == null) {
                        ToastUtil.xToast("请选择教师");
                        return;
                    }
                    window.dismiss();
                    // The popup is closed before the request so the loading dialog is not covered.
                    selectCourse(item, adapter.getSelectTeaDto());
                }
            };
            view.setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
            view.findViewById(R.id.tv_confirm).setOnClickListener(onClickListener);
            View rlContent = view.findViewById(R.id.rl_content);
            // rl_content shares the listener but matches no branch. Its click does nothing and
            // stops taps inside the card from reaching the root, which would close the popup.
            rlContent.setOnClickListener(onClickListener);
            ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
            if (layoutParams != null) {
                // The card is capped at 80% of screen width. For example, with a width of 900 on a
                // 1080-wide screen, min(900, 864) gives 864.
                layoutParams.width = (int) Math.min(layoutParams.width, DisplayUtil.getScreenWidth() * 0.8);
                rlContent.setLayoutParams(layoutParams);
            }

            TextView tvSelectCourseTea = ((TextView) view.findViewById(R.id.tv_select_course_tea));
            // A null subject name becomes an empty string, so the title never shows the text
            // "null".
            tvSelectCourseTea.setText(String.format("选择%s教师", item.subjectName == null ? "" : item.subjectName));
            XLRecyclerView recyclerView = ((XLRecyclerView) view.findViewById(R.id.xl_recycleview));
            recyclerView.setAdapter(adapter);
            recyclerView.setEnableOverScrollDragAct(false);
            recyclerView.setEnableRefresh(false);
            recyclerView.switchLoadMore(false);
            // The popup list turns off its indicator, refresh and load-more, since it only shows
            // the teachers already on the item.
            recyclerView.isUseIndicator(false);
            recyclerView.setVerticalScrollBarEnabled(true);
        }).build()
                .showFullScreen();

    }


    /**
     * Sends the pick for the item's scheme and subject with the chosen teacher's id.
     */
    private void selectCourse(@NonNull RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO item, @NonNull RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO.CourseTeacherDTO teacherDTO) {
        displayLoadingDlg();
        XLCallSeqUtil.callSeq(this, Api.ready.studentSelect(item.schemeId, item.subjectId, teacherDTO.teacherId), new ReRefreshCallBack() {
            @Override
            public void onPreCallFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();

                // On failure, an alert showing the error code replaces the inherited toast.
                new XLAlertPopup.Builder(SelectCourseStuActivity.this, mXLRecyclerView)
                        .setTitle("选课失败")
                        .setContent(errorCode)
                        .setPositiveText("确定")
                        .build()
                        .show();
            }

            @Override
            public void onPreCallSuccess(RE_Result simpleResult, LifecycleOwner owner) {
                ToastUtil.xToastGreen("选课成功");
                // super reloads the list so the row shows the new teacher.
                super.onPreCallSuccess(simpleResult, owner);
            }
        });
    }

    private void setData(RE_StuSelectMessage simpleResult, ReqCallBackV2<RE_StuSelectMessage> reqCallBackV2) {
        // Kept before the null check, so after a wrapper-less response mWrapperDTO is null and
        // confirmCourse does nothing.
        mWrapperDTO = simpleResult.wrapper;
        if (mWrapperDTO == null) {
            // A missing wrapper uses the caller's failure path with empty code and message, so the
            // error indicator appears.
            reqCallBackV2.onReqFailed("", "");
            return;
        }
        mXLRecyclerView.refreshComplete();
        // The empty state shows when both lists are empty, or when stage is 0 even if rows exist.
        if ((CommonUtil.isEmpty(simpleResult.wrapper.selectList) && CommonUtil.isEmpty(simpleResult.wrapper.toBeSelectedList))
                || simpleResult.wrapper.stage == 0) {
            mCourseStuAdapter.clear();
            mXLRecyclerView.indicatorEmpty();
        } else {
            mXLRecyclerView.indicatorSuccess();
            mCourseStuAdapter.bindData(simpleResult.wrapper);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is handled here; it closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course_stu);

        // The status bar color is set after setContentView, once the layout is in place.
        setStatusBarColorRes(R.color.color_1e70eb);
    }

    @Override
    public void onErrorReLoadData() {
        // Goes through bindDatas rather than fetchData so the loading indicator replaces the error
        // view during the retry.
        bindDatas();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    // After the preceding call succeeds, reloads the selection data and rebinds the list.
    private class ReRefreshCallBack implements XLCallSeqUtil.CallBack, ReqCallBackV2<RE_StuSelectMessage> {

        @Override
        public void onPreCallFailed(String errorCode, String errorMessage) {
            // The sequenced call failed: the dialog is closed and the list keeps its current rows.
            dismissLoadingDlg();
            ToastUtil.xToast(errorCode, "请求失败，请重试");
        }

        @Override
        public void onPreCallSuccess(RE_Result simpleResult, LifecycleOwner owner) {
            // This same object is passed as the reload callback, so the result comes back to
            // onReqSuccess or onReqFailed below under the owner given by the sequenced call.
            Api.ready.studentSelectMessage().requestV2(owner, this);
        }

        @Override
        public void onReqSuccess(RE_StuSelectMessage simpleResult) {
            dismissLoadingDlg();
            // Passing this means a null wrapper in the reload goes to this class's onReqFailed.
            setData(simpleResult, this);

        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            dismissLoadingDlg();
            // A failed reload clears the list, and the error indicator offers a reload.
            mCourseStuAdapter.clear();
            mXLRecyclerView.indicatorError(errorCode, errorMessage);
        }

    }
}
