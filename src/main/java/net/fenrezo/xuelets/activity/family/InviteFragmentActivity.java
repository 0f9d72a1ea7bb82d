/*
 * Runs a multi-screen flow for linking a relative to a student. It swaps fragments in one
 * container and drives them with the previous and next buttons of a switch progress bar. The
 * student id and an optional M_FamilyTies come from the intent, and changeFragment picks the first
 * screen from the ties status. Next on the input screen asks the server for the target user, then
 * moves to an SMS-code or user-id verify screen. Next on the SMS screen sends the invite and ends
 * on the finish screen. mCurrentFragment records the active screen and decides what next and
 * previous do.
 */
package net.fenrezo.xuelets.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PhoneUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.InviteFinishFragment;
import net.fenrezo.xuelets.fragment.InviteInputFragment;
import net.fenrezo.xuelets.fragment.InviteSmsVerifyFragment;
import net.fenrezo.xuelets.fragment.InviteUserIdVerifyFragment;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.helper.XLDomHelper;
import net.fenrezo.xuelets.model.M_FamilyTies;
import net.fenrezo.xuelets.model.M_RelationInfo;
import net.fenrezo.xuelets.model.re.RE_GetTargetUserInfo;
import net.fenrezo.xuelets.model.re.RE_MobileInvite;
import net.fenrezo.xuelets.view.CustomSwitchProgressBar;

public class InviteFragmentActivity extends BaseActivity {

    /**
     * Intent extra keys shared by both show overloads and initParams; the ties extra may be null,
     * which starts the flow on the input screen.
     */
    public static final String FAMILY_TIES = "family_ties";
    public static final String STUDENT_ID = "studentId";
    View mSendVerifyLayout;
    TextView mVerifyFinishTipView;
    private CustomSwitchProgressBar mSwitchProgressBar;
    /**
     * The screen the bar buttons act on. changeFragment's input and "4" branches,
     * changeToSmsVerifyFragment, doFragmentPre and changeToUserIdVerifyFragment set it; showing a
     * finish screen leaves it unchanged.
     */
    XLBaseFragment mCurrentFragment;
    private M_FamilyTies mFamilyTies;
    private String mStudentId;
    /**
     * Stored from the target-user lookup when the invite type is not "0".
     * changeToInviteFinishFragment falls back to it when it gets no relation info.
     */
    M_RelationInfo mRelationInfo;

    public InviteFragmentActivity() {

    }

    public static void show(Activity activity, int request, String studentId, M_FamilyTies ties) {
        Intent intent = new Intent();
        intent.putExtra(STUDENT_ID, studentId);
        intent.putExtra(FAMILY_TIES, ties);
        show(activity, request, intent, InviteFragmentActivity.class);
    }

    public static void show(Fragment fragment, int request, String studentId, M_FamilyTies ties) {
        Intent intent = new Intent();
        intent.putExtra(STUDENT_ID, studentId);
        intent.putExtra(FAMILY_TIES, ties);
        show(fragment, request, intent, InviteFragmentActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_invite);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mFamilyTies = (M_FamilyTies) intent.getSerializableExtra(FAMILY_TIES);
        mStudentId = intent.getStringExtra(STUDENT_ID);
    }

    @Override
    protected void initViews() {
        // The bar is set up before changeFragment because several branches there hide or rebind
        // it.
        initSwitchProgressBar();
        mSendVerifyLayout = bindView(R.id.ll_invite_finish_send_verify);
        bindViewWithClick(R.id.tv_invite_finish_cancel);
        mVerifyFinishTipView = (TextView) bindView(R.id.tv_invite_verify_finish_tip);
        XLDomHelper.setBackgroundDrawable(this, R.id.rr_title_back, R.drawable.xuelets_bg_titlebar);
        changeFragment();
    }

    private void initSwitchProgressBar() {
        mSwitchProgressBar = (CustomSwitchProgressBar) bindView(R.id.switch_progress_bar);
        // These are the same values doFragmentPre restores when returning to the input screen.
        mSwitchProgressBar.bindValues(1, 3);
        mSwitchProgressBar.setPreText(getResources().getString(R.string.xx_switch_progressbar_pre), false);
        mSwitchProgressBar.setNextText(getResources().getString(R.string.xx_switch_progressbar_next), true);
        mSwitchProgressBar.setOnNext(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFragmentNext();
            }
        });
        mSwitchProgressBar.setOnPre(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFragmentPre();
            }
        });

    }

    /**
     * Does nothing unless the current screen is the input or SMS verify screen and that fragment's
     * canNext accepts its input. The keyboard is hidden before the request starts.
     */
    public void doFragmentNext() {
        if (mCurrentFragment instanceof InviteInputFragment) {
            InviteInputFragment fragment = (InviteInputFragment) mCurrentFragment;
            if (fragment.canNext()) {
                ConfigManager.hideTheKeyboard(InviteFragmentActivity.this, rootView);
                getTargetUserInfo(mStudentId, fragment.getTargetUserId(), fragment.getRelativeName());
            }
        } else if (mCurrentFragment instanceof InviteSmsVerifyFragment) {
            InviteSmsVerifyFragment fragment = (InviteSmsVerifyFragment) mCurrentFragment;
            if (fragment.canNext()) {
                ConfigManager.hideTheKeyboard(InviteFragmentActivity.this, rootView);
                mobileInvite(fragment.getRelativeName(), fragment.getTargetUserId(), fragment.getSmsCode());
            }
        }
    }

    private void getTargetUserInfo(String studentId, String targetId, String name) {
        displayLoadingDlg("请稍候...");
        XLApiHelper.getInstance(this).getTargetUserInfo(studentId, targetId, name, new ReqCallBack<RE_GetTargetUserInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // An empty error message shows nothing, but the loading dialog is still dismissed.
                if (!TextUtils.isEmpty(errorMsg)) {
                    // While the input screen is current, the error appears inside it instead of as
                    // a toast.
                    if (mCurrentFragment != null && mCurrentFragment instanceof InviteInputFragment) {
                        InviteInputFragment fragment = (InviteInputFragment) mCurrentFragment;
                        fragment.setErrorString(errorMsg);
                    } else {
                        showToast(errorMsg);
                    }
                }
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetTargetUserInfo result) {
                dismissLoadingDlg();
                M_RelationInfo info = result.getRelationInfo();
                // Invite type "0" leads to the user-id verify screen. Any other type needs the
                // target user id to be a mobile number before the SMS screen opens; otherwise the
                // flow stays on the input screen with a toast.
                if ("0".equals(info.getInviteType())) {
                    changeToUserIdVerifyFragment(info);
                } else {
                    // Stored before the mobile check, so it is kept even when the number is
                    // rejected.
                    mRelationInfo = info;
                    if (!PhoneUtil.isMobileNO(info.getTargetUserId())) {
                        showToast("输入正确手机号");
                    } else {
                        changeToSmsVerifyFragment(info);
                    }
                }
            }
        });
    }

    private void changeFragment() {
        // Null ties, an empty status or "-1" start on the input screen, prefilled with the
        // relative name when ties exist. A fragment already registered under the same tag is
        // reused instead of created.
        if (mFamilyTies == null || TextUtils.isEmpty(mFamilyTies.getStatus()) || "-1".equals(mFamilyTies.getStatus())) {
            InviteInputFragment fragment = findFragmentByTag(InviteInputFragment.TAG);
            mCurrentFragment = fragment == null ? InviteInputFragment.newInstance(mFamilyTies == null ? null :
                    mFamilyTies.getRelativeName()) : fragment;
            push(mCurrentFragment, InviteInputFragment.TAG);
        } else if ("1".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(fragment == null ? InviteFinishFragment.newInstance(mFamilyTies) : fragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.GONE);
        } else if ("3".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(fragment == null ? InviteFinishFragment.newInstance(mFamilyTies) : fragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(R.string.xx_invite_finish_tip);
        } else if ("4".equals(mFamilyTies.getStatus())) {
            InviteSmsVerifyFragment fragment = findFragmentByTag(InviteSmsVerifyFragment.TAG);
            fragment = fragment == null ? InviteSmsVerifyFragment.newInstance(mFamilyTies.getRelativeName(),
                    TextUtils.isEmpty(mFamilyTies.getMobile()) ? mFamilyTies.getUserId() : mFamilyTies.getMobile(),
                    mFamilyTies.getUserHead(), mStudentId,
                    mFamilyTies.getCompany(), mFamilyTies.getProvince()) : fragment;
            push(fragment, InviteSmsVerifyFragment.TAG);
            mCurrentFragment = fragment;
            mSwitchProgressBar.setVisibility(View.VISIBLE);
            mSwitchProgressBar.bindValues(1, 2);
            mSwitchProgressBar.setPreText(getResources().getString(R.string.xx_switch_progressbar_pre), false);
            mSwitchProgressBar.setNextText(getResources().getString(R.string.xx_switch_progressbar_next), true);
        } else if ("5".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(fragment == null ? InviteFinishFragment.newInstance(mFamilyTies) : fragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(String.format(getResources().getString(R.string.xx_invite_wait_verify_tip), mFamilyTies.getRelativeName()));
        }
    }

    /**
     * Builds M_FamilyTies for the finish screen from the invite response, or from the stored
     * mRelationInfo when that is null; with both null nothing changes. A finish fragment already
     * registered under its tag is reused, and the new ties are not passed to it.
     */
    final void changeToInviteFinishFragment(RE_MobileInvite.RelationInfoEntity info) {
        if (info != null) {
            M_FamilyTies ties = new M_FamilyTies();
            ties.setRelativeName(info.getRelativeName());
            ties.setUserName(info.getUserName());
            ties.setUserHead(info.getUserHead());
            ties.setUserId(info.getUserId());
            // The invitation time is the current epoch milliseconds as a decimal string.
            ties.setInvitationTime("" + System.currentTimeMillis());
            ties.setMobile(info.getMobile());
            ties.setCompany(info.getCompany());
            ties.setProvince(info.getProvince());
            ties.setPassword(info.getPassword());
            ties.setStatus(info.getStatus());

            mSwitchProgressBar.setVisibility(View.GONE);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(String.format(getResources().getString(R.string.xx_invite_wait_verify_tip), info.getRelativeName()));
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(fragment == null ? InviteFinishFragment.newInstance(ties) : fragment, InviteFinishFragment.TAG);
        } else if (mRelationInfo != null) {
            M_FamilyTies ties = new M_FamilyTies();
            ties.setRelativeName(mRelationInfo.getRelativeName());
            ties.setUserName(mRelationInfo.getUserName());
            ties.setUserHead(mRelationInfo.getUserHead());
            ties.setUserId(mRelationInfo.getUserId());
            ties.setInvitationTime("" + System.currentTimeMillis());
            // In this path the mobile comes from the target user id returned by the lookup.
            ties.setMobile(mRelationInfo.getTargetUserId());
            ties.setCompany(mRelationInfo.getCompany());
            ties.setProvince(mRelationInfo.getProvince());
            ties.setPassword(mRelationInfo.getPassword());
            // The status is fixed to "5", the value for which changeFragment shows this same
            // finish screen and waiting tip.
            ties.setStatus("5");

            mSwitchProgressBar.setVisibility(View.GONE);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(String.format(getResources().getString(R.string.xx_invite_wait_verify_tip), mRelationInfo.getRelativeName()));
            InviteFinishFragment fragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(fragment == null ? InviteFinishFragment.newInstance(ties) : fragment, InviteFinishFragment.TAG);
        }

    }

    /**
     * Always creates a new SMS fragment instead of reusing one by tag, so it carries the data just
     * looked up. The bar is rebound with 2 and 3, and previous gets true, unlike on the input
     * screen.
     */
    final void changeToSmsVerifyFragment(M_RelationInfo info) {
        if (info != null) {
            InviteSmsVerifyFragment fragment = InviteSmsVerifyFragment.newInstance(info.getRelativeName(),
                    info.getTargetUserId(), info.getUserHead(), mStudentId, info.getCompany(), info.getProvince());
            push(fragment, InviteSmsVerifyFragment.TAG);
            mCurrentFragment = fragment;
            mSwitchProgressBar.bindValues(2, 3);
            mSwitchProgressBar.setPreText(getResources().getString(R.string.xx_switch_progressbar_pre), true);
            mSwitchProgressBar.setNextText(getResources().getString(R.string.xx_switch_progressbar_next), true);
        }
    }

    /**
     * Acts only from the SMS screen. It goes back by pushing the input screen again rather than
     * popping the back stack. It reuses the input fragment instance registered under its tag when
     * there is one.
     */
    final void doFragmentPre() {
        if (mCurrentFragment instanceof InviteSmsVerifyFragment) {
            ConfigManager.hideTheKeyboard(InviteFragmentActivity.this, rootView);
            InviteInputFragment fragment = findFragmentByTag(InviteInputFragment.TAG);
            mCurrentFragment = fragment == null ? InviteInputFragment.newInstance(mFamilyTies == null ? null :
                    mFamilyTies.getRelativeName()) : fragment;
            push(mCurrentFragment, InviteInputFragment.TAG);
            mSwitchProgressBar.bindValues(1, 3);
            mSwitchProgressBar.setPreText(getResources().getString(R.string.xx_switch_progressbar_pre), false);
            mSwitchProgressBar.setNextText(getResources().getString(R.string.xx_switch_progressbar_next), true);
        }
    }

    /**
     * Hides the bar, so next and previous are unavailable on this screen; inviteParent reacts to
     * success only while this screen is current.
     */
    final void changeToUserIdVerifyFragment(M_RelationInfo info) {
        if (info != null) {
            InviteUserIdVerifyFragment fragment = findFragmentByTag(InviteUserIdVerifyFragment.TAG);
            fragment = fragment == null ? InviteUserIdVerifyFragment.newInstance(info.getRelativeName(),
                    info.getUserId(), info.getUserHead(), info.getUserName()) : fragment;
            push(fragment, InviteUserIdVerifyFragment.TAG);
            mCurrentFragment = fragment;
            mSwitchProgressBar.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Replaces the container content and records the step on the back stack under its tag.
     * commitAllowingStateLoss lets this run from request callbacks after state has been saved,
     * though such a change may not be restored. executePendingTransactions applies it at once, so
     * a following findFragmentByTag sees it.
     */
    private void push(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_content, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /***
     *   关联亲属 短信验证
     * @param relativeName 亲属称谓
     * @param mobile 手机号
     * @param code 短信验证码
     */
    private void mobileInvite(String relativeName, String mobile, String code) {
        displayLoadingDlg("邀请中...");
        XLApiHelper.getInstance(this).mobileInvite(mStudentId, relativeName, mobile, code, new ReqCallBack<RE_MobileInvite>() {
            @Override
            public void onReqSuccess(RE_MobileInvite result) {
                dismissLoadingDlg();
                // A null result or null relation info only dismisses the dialog, leaving the SMS
                // screen in place.
                if (result != null && result.getRelationInfo() != null) {
                    changeToInviteFinishFragment(result.getRelationInfo());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    public void inviteParent(String name, String userId) {
        displayLoadingDlg("邀请中...");
        XLApiHelper.getInstance(this).inviteParent(mStudentId, name, userId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The finish step runs only if the user-id verify screen is still current;
                // otherwise success only dismisses the dialog.
                if (mCurrentFragment != null && mCurrentFragment instanceof InviteUserIdVerifyFragment) {
                    InviteUserIdVerifyFragment fragment = (InviteUserIdVerifyFragment) mCurrentFragment;
                    fragment.finishVerify();
                    mSendVerifyLayout.setVisibility(View.VISIBLE);
                    mVerifyFinishTipView.setText(R.string.xx_invite_finish_tip);
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // The server message is ignored here, and a fixed failure text is always shown.
                showToast("邀请失败");
            }
        });
    }


    @Override
    public void onClick(View view) {
        // super.onClick runs first. Then the cancel button hides the send-verify layout and the
        // title back area closes the activity.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_invite_finish_cancel:
                mSendVerifyLayout.setVisibility(View.GONE);
                break;
            case R.id.rr_title_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Back closes the whole activity on its first press instead of popping the steps that push
        // added. Repeated key events and other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        } else {
            handle = false;
        }
        return handle;
    }


}
