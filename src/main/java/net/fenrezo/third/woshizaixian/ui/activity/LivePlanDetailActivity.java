/*
 * Shows one live tutoring plan. It reads the plan id from the launching intent, fetches the plan
 * log from the server, and fills the header text views and a four-column grid of students. For
 * teachers opening a non-history plan, the title's right icon opens an edit/delete menu, and both
 * commands are refused while the plan's status is 2 or 3. Delete asks for confirmation, calls the
 * delete API and finishes with RESULT_OK. Edit opens PostLiveActivity and, on return, reloads the
 * plan. bindDatas needs mPlanId and the adapter to be set before it runs.
 */
package net.fenrezo.third.woshizaixian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LivePlan;
import net.fenrezo.third.woshizaixian.model.RE_LivePlanDetail;
import net.fenrezo.third.woshizaixian.ui.adapter.LivePlanDetailPersonAdapter;
import net.fenrezo.third.woshizaixian.util.Api;

/**
 * 直播计划详情
 */
public class LivePlanDetailActivity extends XLBaseActivity {
    /**
     * Command keys that link each menu entry to its branch of the switch in onMenuClick; the shown
     * labels are passed separately.
     */
    private static final String CMD_EDIT = "CMD_EDIT";
    private static final String CMD_DELETE = "CMD_DELETE";

    /**
     * Intent extra keys that start writes and that initParams and initViews read back.
     */
    public static final String PARAM_ID = "PARAM_ID";
    public static final String PARAM_HISTORY = "PARAM_HISTORY";

    /**
     * Request code passed to PostLiveActivity; onActivityResult reloads the plan when it comes
     * back.
     */
    public static final int REQUEST_CODE_EDIT = 1;

    private LivePlanDetailPersonAdapter mLivePlanDetailPersonAdapter;
    /**
     * Holds 0 when the launching intent carries no id, because of the default in initParams.
     */
    private Long mPlanId;
    /**
     * Stays null until the first successful load, so onClick ignores taps on the menu icon before
     * then.
     */
    private M_LivePlan mPlan;

    private ImageView mRightImage;
    private XLRecyclerView mRvLivePlanDetailPersons;

    /**
     * The result goes back to the calling fragment, which receives RESULT_OK after a successful
     * delete.
     */
    public static void start(Fragment fragment, Long planId, boolean history, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LivePlanDetailActivity.class);
        intent.putExtra(PARAM_ID, planId);
        intent.putExtra(PARAM_HISTORY, history);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        // Each call replaces all shown data, so the same method serves both the first load and the
        // reload after editing.
        Api.ready.getPlanLog(mPlanId).requestV2(this, new ReqCallBackV2<RE_LivePlanDetail>() {
            @Override
            public void onReqSuccess(RE_LivePlanDetail result) {
                mPlan = result.wrapper;
                // Overwrites the response's id with the requested one, so the plan handed to
                // PostLiveActivity carries this id.
                mPlan.id = mPlanId;

                // Clearing first keeps a reload from listing students twice.
                mLivePlanDetailPersonAdapter.clear();
                // The header count below is the size of this same list, so the grid and the count
                // always agree; a null first attend time shows the "未进入" text instead of a date.
                mLivePlanDetailPersonAdapter.addAll(mPlan.studentDTOList);

                ((TextView) bindView(R.id.tv_postLiveDetail_startTime))
                        .setText(DateTimeUtil.chineseYearMonthDayHHMM(mPlan.startTime));
                ((TextView) bindView(R.id.tv_postLiveDetail_attendTime))
                        .setText(mPlan.firstAttendTime == null ? "未进入" : DateTimeUtil.chineseYearMonthDayHHMM(mPlan.firstAttendTime));
                ((TextView) bindView(R.id.tv_postLiveDetail_post)).setText(mPlan.initiatorName);
                ((TextView) bindView(R.id.tv_postLiveDetail_num)).setText(mPlan.studentDTOList.size() + "人");
                ((TextView) bindView(R.id.tv_postLiveDetail_title)).setText(mPlan.title);
            }

            @Override
            public void onReqFailed(String errMsg, String errCode) {
                ToastUtil.toastOnError(errMsg, errCode);
            }
        });
    }

    @Override
    protected void initParams() {
        // getLongExtra falls back to 0 when the extra is absent.
        mPlanId = getIntent().getLongExtra(PARAM_ID, 0);
    }

    @Override
    protected void initViews() {
        mRightImage = bindView(R.id.title_right_image);
        // The history extra defaults to true, so the icon stays visible only for a teacher whose
        // caller passed false explicitly.
        if (!LoginManager.getInstance().isTeacher() || getIntent().getBooleanExtra(PARAM_HISTORY, true)) {
            mRightImage.setVisibility(View.GONE);
        }

        mRvLivePlanDetailPersons = bindView(R.id.rv_postLiveDetail_persons);

        mLivePlanDetailPersonAdapter = new LivePlanDetailPersonAdapter();

        // Four students per row.
        mRvLivePlanDetailPersons.setLayoutManager(new GridLayoutManager(this, 4));
        mRvLivePlanDetailPersons.setAdapter(mLivePlanDetailPersonAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancelled edit.
        if (requestCode == REQUEST_CODE_EDIT) {//编辑页返回，重新加载
            bindDatas();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_plan_detail);
        // Makes the status bar transparent with dark text so it stays readable over the layout.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            // Returns early before data has loaded, because both menu branches read mPlan.status.
            if (mPlan == null) return;
            //显示Menu
            List<KeyValuePair> options = new ArrayList<>(2);
            options.add(new KeyValuePair(CMD_EDIT, "编辑"));
            options.add(new KeyValuePair(CMD_DELETE, "删除"));

            new XLMenuPopup.Builder(this, v)
                    .setOptionList(options)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String command, String option) {
                            switch (command) {
                                // When the status is 2 or 3, the code shows a notice and returns
                                // without asking for confirmation; any other status reaches the
                                // confirm dialog.
                                case CMD_DELETE:
                                    //辅导即将开始或已开始，不能删除
                                    if (mPlan.status ==3||mPlan.status == 2) {
                                        new XLAlertPopup.Builder(LivePlanDetailActivity.this, mRightImage)
                                                .setTitle("提示")
                                                .setContent("辅导即将开始或已开始，不能删除")
                                                .build().show();
                                        return;
                                    }

                                    //删除
                                    new XLAlertPopup.Builder(LivePlanDetailActivity.this, mRightImage)
                                            .setTitle("提示")
                                            .setContent("删除视频辅导后将不能恢复，是否确定删除")
                                            .setNegativeText("取消")
                                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                                @Override
                                                public void onClick(View dialog, boolean isPositive) {
                                                    // Only the positive button deletes; the negative
                                                    // "取消" just closes the dialog.
                                                    if (isPositive) {
                                                        //删除
                                                        Api.ready.deletePlan(mPlanId).requestV2(LivePlanDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                                                            @Override
                                                            public void onReqSuccess(RE_Result result) {
                                                                ToastUtil.xToast("删除成功");
                                                                // RESULT_OK tells the launching fragment that the
                                                                // plan no longer exists; a failed request leaves the
                                                                // screen open with an error toast.
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }

                                                            @Override
                                                            public void onReqFailed(String errMsg, String errCode) {
                                                                ToastUtil.toastOnError(errMsg, errCode);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).build().show();
                                    break;
                                // Uses the same status 2 or 3 block as delete; otherwise it passes
                                // the loaded plan to the edit screen under REQUEST_CODE_EDIT.
                                case CMD_EDIT:
                                    //辅导即将开始或已开始，不能编辑
                                    if (mPlan.status ==3||mPlan.status == 2) {
                                        new XLAlertPopup.Builder(LivePlanDetailActivity.this, mRightImage)
                                                .setTitle("提示")
                                                .setContent("辅导即将开始或已开始，不能编辑")
                                                .build().show();
                                        return;
                                    }

                                    //编辑
                                    PostLiveActivity.start(LivePlanDetailActivity.this, mPlan, REQUEST_CODE_EDIT);
                                    break;
                            }
                        }
                    }).build().show();
        }
        // Runs for every click after this class's own handling, including right after finish has
        // been called.
        super.onClick(v);
    }
}
