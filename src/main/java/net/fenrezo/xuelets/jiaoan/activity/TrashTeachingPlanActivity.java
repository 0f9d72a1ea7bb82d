/*
 * Shows the recycle bin for either lesson plans or reflections and lets the user empty it. start()
 * launches it for a result from a fragment with a page type, and initViews puts a single
 * TeachingPlanFragment into the container, chosen by that type. The clear button asks for
 * confirmation before sending the empty-trash request. After a successful empty, the current
 * fragment is told to refresh. The clear button hides itself when ACTION_EMPTY_REFRESH arrives
 * through doAction.
 */
package net.fenrezo.xuelets.jiaoan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.fragment.TeachingPlanFragment;
import net.fenrezo.xuelets.jiaoan.util.Api;

public class TrashTeachingPlanActivity extends XLBaseSwipeBackActivity {

    /**
     * Intent extra key for the page type; 1 selects the lesson plan trash, and any other value
     * selects the reflection trash.
     */
    private static final String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";

    /**
     * Action name handled in doAction to hide the clear button.
     */
    public static final String ACTION_EMPTY_REFRESH = "ACTION_EMPTY_REFRESH";

    private TextView mTrashClear;

    /**
     * Page type read from the intent; initParams defaults it to 3, which generateFragment treats
     * like any value other than 1.
     */
    private int mCurPageType;

    private FragmentSwitcher<Integer, XLBaseFragment> mFragmentSwitchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_teaching_plan);

        StatusBarUtil.setTransparent(this);
    }

    /**
     * Because the fragment starts the activity, the result comes back to that fragment with
     * reqCode.
     */
    public static void start(Fragment fragment, int pageType, int reqCode) {
        Intent intent = new Intent(fragment.getContext(), TrashTeachingPlanActivity.class);
        intent.putExtra(PARAM_PAGE_TYPE, pageType);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void initParams() {
        mCurPageType = getIntent().getIntExtra(PARAM_PAGE_TYPE, 3);
    }

    @Override
    protected void initViews() {
        mTrashClear = (TextView) bindViewWithClick(R.id.tv_trash_clear);
        // Gives the clear button a white background with 5dp rounded corners.
        Drawable trashDrawable = XLRoundDrawable.backGroundColor(Color.parseColor("#ffffff")).setAllRoundDp(5.0F).build();
        mTrashClear.setBackgroundDrawable(trashDrawable);

        mFragmentSwitchHelper = new FragmentSwitcher<Integer, XLBaseFragment>(
                getSupportFragmentManager(), R.id.fl_trashTeaching, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer fragmentType) {
                // The requested key is ignored and only mCurPageType decides. For example, page
                // type 1 builds newInstance(3), and the default 3 builds newInstance(4).
                if (mCurPageType == 1) {
                    //教案回收站
                    return TeachingPlanFragment.newInstance(3);
                } else {
                    //反思回收站
                    return TeachingPlanFragment.newInstance(4);
                }
            }
        };
        // Shows the single fragment at start; key 0 is passed, but generateFragment does not use
        // it.
        mFragmentSwitchHelper.changeFragment(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_trash_clear) {
            clearTrash();
        }
    }

    @Override
    public boolean doAction(String action, Object param2) {
        // Base handling runs first, and this method returns false whatever the action.
        super.doAction(action, param2);
        switch (action) {
            case ACTION_EMPTY_REFRESH:
                // The null check covers an action that arrives before initViews has bound the
                // button.
                if (mTrashClear != null) {
                    mTrashClear.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void clearTrash() {
        new XLAlertPopup.Builder(this, mTrashClear)
                .setTitle("清空回收站")
                .setContent("您确定要清空回收站吗？")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        // Cancelling just closes the popup without sending a request.
                        if (!isPositive) {
                            return;
                        }
                        // The loading dialog is dismissed on both success and failure.
                        displayLoadingDlg("加载中...");
                        Api.ready.emptyTrash()
                                .requestV2(TrashTeachingPlanActivity.this, new ReqCallBackV2<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        dismissLoadingDlg();
                                        // The refresh goes to the fragment only if the current one
                                        // is a TeachingPlanFragment; the clear button is not
                                        // hidden here.
                                        if (mFragmentSwitchHelper.getCurrentFragment() instanceof TeachingPlanFragment) {
                                            ((TeachingPlanFragment) mFragmentSwitchHelper.getCurrentFragment())
                                                    .doAction("ACTION_REFRESH", null);
                                        }
                                    }

                                    @Override
                                    public void onReqFailed(String errorCode, String errorMessage) {
                                        dismissLoadingDlg();
                                        // The error code and message are handed to the toast
                                        // helper for display.
                                        ToastUtil.toastOnError(errorCode, errorMessage);
                                    }
                                });
                    }
                })
                .build().show();
    }
}
