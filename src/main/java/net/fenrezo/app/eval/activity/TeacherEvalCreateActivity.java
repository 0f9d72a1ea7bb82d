/*
 * Shows an evaluation the user started, with the status icon in the title. It hosts a single
 * BaseEvalIndexFragment with first argument 0 (TeacherEvalMySelfActivity passes 1). The top-right
 * image lets the user void the evaluation through a fixed sequence. A one-item ArrowMenuPopup
 * leads to a confirmation XLAlertPopup. After confirmation, the cancelEva request runs, and on
 * success the activity shows a toast, posts a DeleteEvent and finishes. The void entry is hidden
 * when TeacherEvalHelper reports the status as canceled.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.model.MenuPopDTO;
import net.fenrezo.android.extension.tools.ArrowMenuPopup;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.eval.constant.EvalConstants;
import net.fenrezo.app.eval.event.DeleteEvent;
import net.fenrezo.app.eval.fragment.BaseEvalIndexFragment;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

@Route(value = "schoolmanage/teacherEvalCreate")
public class TeacherEvalCreateActivity extends XLBaseNotifyActivity {


    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_STATUS = "PARAM_STATUS";
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";


    private String mSchoolId;
    private String mEvalId;
    private int mStatus;
    private String mTitleText;
    private ImageView mIvTitleRight;
    private TextView mTvTitle;

    public static void actionStart(Context context, String title, String evalId, String schoolId, int status) {
        Intent intent = new Intent(context, TeacherEvalCreateActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_STATUS, status);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_eval_create);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mTitleText = getNotifyParam("PARAM_EVAL_TITLE");
            mEvalId = getNotifyParam("PARAM_EVAL_ID");
            // The notification status must be a decimal integer string. Integer.valueOf throws on
            // null or any other text.
            mStatus = Integer.valueOf(getNotifyParam("PARAM_EVAL_STATUS"));
            mSchoolId = getNotifyParam("PARAM_EVAL_SCHOOL_ID");
        } else {
            Intent intent = getIntent();
            mTitleText = intent.getStringExtra(PARAM_TITLE);
            mEvalId = intent.getStringExtra(PARAM_EVAL_ID);
            // An intent without a status gives 0.
            mStatus = intent.getIntExtra(PARAM_STATUS, 0);
            mSchoolId = intent.getStringExtra(PARAM_SCHOOL_ID);
        }
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        mIvTitleRight = bindView(R.id.title_right_image);
        // Status is read after initParams, so the menu entry's visibility follows the status
        // passed in. It is not refreshed later.
        mIvTitleRight.setVisibility(TeacherEvalHelper.isCanceled(mStatus) ? View.GONE : View.VISIBLE);

        // The switcher ignores the key passed to generateFragment. changeFragment(0) therefore
        // always places the same single fragment in fl_rootView.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_rootView, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer integer) {
                return BaseEvalIndexFragment.newInstance(
                        0, mStatus, mEvalId,
                        LoginManager.getInstance().getUserId(), mSchoolId, 1
                );
            }
        }.changeFragment(0);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(mTitleText);
        mTvTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(10));

        // The right-hand title icon is chosen by EvalConstants from the current status.
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(mStatus), 0);
        XLActionbarLayout actionbarLayout = bindView(R.id.xl_action_bar);
        actionbarLayout.refreshTitleLayout();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            List<MenuPopDTO> dtoList = new ArrayList<>();
            // The menu holds exactly one entry, so onMenuClick ignores the position and always
            // goes to the confirmation.
            dtoList.add(new MenuPopDTO(R.mipmap.sm_ic_cancel, "作废"));
            new ArrowMenuPopup.Builder<MenuPopDTO>(this, v)
                    .setIconTextAdapter(dtoList).setMenuOptionListener(new ArrowMenuPopup.IMenuOptionListener<MenuPopDTO>() {
                @Override
                public void onMenuClick(MenuPopDTO menuPopDTO, int position) {
                    // The clicked title-right image is reused as the anchor view for the
                    // confirmation popup.
                    checkDelete(v);
                }
            }).includePadding(true).build().show();
        }
    }

    /**
     * Only the positive button leads to onDelete. The negative button just closes the popup with
     * no request.
     */
    private void checkDelete(View location) {
        new XLAlertPopup.Builder(TeacherEvalCreateActivity.this,
                location)
                .setTitle("作废评价")
                .setContent("作废后，该评价所有数据将无效，且评价不可再恢复，是否确认作废？")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View positiveView, boolean isPositiveButton) {
                        if (isPositiveButton) {
                            onDelete();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The loading dialog is shown before the request, and both callbacks dismiss it first. It
     * never stays up after a reply.
     */
    private void onDelete() {
        displayLoadingDlg();
        // The request is tied to this activity through requestV2(this, ...). mEvalId is the id
        // resolved in initParams.
        EvalApi.ready.cancelEva(mEvalId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result response) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("作废成功");
                // The DeleteEvent is posted through EventBusManager before finish, so it goes out
                // while this screen is still alive.
                EventBusManager.post(new DeleteEvent());
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // On failure the activity stays open and the error code and message go to
                // ToastUtil.
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }
}
