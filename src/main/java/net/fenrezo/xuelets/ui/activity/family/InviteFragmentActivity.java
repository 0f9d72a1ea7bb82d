/*
 * Runs a three-step flow for inviting a family member for a student: an input step, a verification
 * step, and then a finish screen. initParams reads the student id and the existing family-tie
 * record from a notification or from intent extras. initViews sets up the progress bar and calls
 * changeFragment, which picks the first screen from the record's status string. The bar's previous
 * and next buttons go to doFragmentPre and doFragmentNext. Next on the input step calls
 * getTargetUserInfo, whose success shows the verify step; next on the verify step sends the invite
 * by user id or by mobile. mCurrentFragment is the shared state that decides which step the
 * buttons act on.
 */
package net.fenrezo.xuelets.ui.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.PhoneUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.ui.widget.custom.CustomSwitchProgressBar;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.InviteFinishFragment;
import net.fenrezo.xuelets.ui.fragment.InviteInputFragment;
import net.fenrezo.xuelets.ui.fragment.InviteSmsVerifyFragment;
import net.fenrezo.xuelets.ui.fragment.InviteUserIdVerifyFragment;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;
import net.fenrezo.xuelets.ui.model.M_RelationInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GetTargetUserInfo;
import net.fenrezo.xuelets.utils.Api;

@Route("main/familyInvite")
public class InviteFragmentActivity extends XLBaseNotifyActivity {

    /**
     * These keys serve both as intent extra names in show and as notification parameter names in
     * initParams.
     */
    public static final String FAMILY_TIES = "family_ties";
    public static final String STUDENT_ID = "studentId";

    private CustomSwitchProgressBar mSwitchProgressBar;
    private String mStudentId;//学生id
    /**
     * May be null. Its status string alone decides which screen changeFragment opens.
     */
    private M_FamilyTies mFamilyTies;
    private M_RelationInfo mRelationInfo;

    /**
     * Set only when an input or verify fragment is pushed. When the flow starts on the finish
     * screen it stays null, so doFragmentNext does nothing there.
     */
    private XLBaseFragment mCurrentFragment;

    /**
     * Shown once an invite has been sent, or when the status already waits for verification. The
     * tip text under it depends on how the invite was made.
     */
    private View mSendVerifyLayout;
    private TextView mVerifyFinishTipView;

    /**
     * Each branch reuses a fragment already registered under its tag before it creates a new one.
     * A status outside null, empty, "-1", "1", "3", "4" and "5" pushes nothing and leaves the
     * container empty.
     */
    private void changeFragment() {
        if (mFamilyTies == null || TextUtils.isEmpty(mFamilyTies.getStatus()) || "-1".equals(mFamilyTies.getStatus())) {
            InviteInputFragment fragment = findFragmentByTag(InviteInputFragment.TAG);
            if (fragment == null) {
                // With no record, the relative name is null and the input starts blank.
                fragment = InviteInputFragment.newInstance(mFamilyTies == null ? null : mFamilyTies.getRelativeName());
            }
            mCurrentFragment = fragment;
            push(fragment, InviteInputFragment.TAG);
        } else if ("1".equals(mFamilyTies.getStatus())) {
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment inviteFinishFragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(inviteFinishFragment == null ? InviteFinishFragment.newInstance(mFamilyTies) : inviteFinishFragment, InviteFinishFragment.TAG);
            // Status "1" shows the finish screen without the sent-verification banner. Statuses
            // "3" to "5" show that banner.
            mSendVerifyLayout.setVisibility(View.GONE);
        } else if ("3".equals(mFamilyTies.getStatus())) {
            //用户id邀请
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment inviteFinishFragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(inviteFinishFragment == null ? InviteFinishFragment.newInstance(mFamilyTies) : inviteFinishFragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(R.string.invite_userid_verify_send);
        } else if ("4".equals(mFamilyTies.getStatus())) {
            //手机号邀请
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment inviteFinishFragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(inviteFinishFragment == null ? InviteFinishFragment.newInstance(mFamilyTies) : inviteFinishFragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            mVerifyFinishTipView.setText(R.string.invite_mobile_verify_send);
        } else if ("5".equals(mFamilyTies.getStatus())) {
            //验证码验证
            mSwitchProgressBar.setVisibility(View.GONE);
            InviteFinishFragment inviteFinishFragment = findFragmentByTag(InviteFinishFragment.TAG);
            push(inviteFinishFragment == null ? InviteFinishFragment.newInstance(mFamilyTies) : inviteFinishFragment, InviteFinishFragment.TAG);
            mSendVerifyLayout.setVisibility(View.VISIBLE);
            // Status "5" puts the relative name into the format string. For example, a name of
            // "Mother" fills the placeholder of invite_sms_code_finish.
            mVerifyFinishTipView.setText(String.format(getResources().getString(R.string.invite_sms_code_finish), mFamilyTies.getRelativeName()));
        }
    }

    /**
     * An empty phone marks a user-id invite, and a non-empty phone marks a mobile invite. A cached
     * verify fragment is reused and refilled only if it holds the same phone; otherwise a new one
     * is built, so data from one mode never fills a fragment made for the other.
     */
    private void changeToUserIdVerifyFragment(M_RelationInfo info, String phone) {
        if (info == null) {
            return;
        }

        InviteUserIdVerifyFragment fragment = findFragmentByTag(InviteUserIdVerifyFragment.TAG);
        if (fragment == null || !TextUtils.equals(phone, fragment.getPhone())) {
            fragment = InviteUserIdVerifyFragment.newInstance(info.getRelativeName(), info.getUserId(), info.getUserHead(), info.getUserName(), phone);
        } else {
            fragment.setData(info.getRelativeName(), info.getUserId(), info.getUserHead(), info.getUserName());
        }
        push(fragment, InviteUserIdVerifyFragment.TAG);
        mCurrentFragment = fragment;
        // Moves the bar from the (1, 3) used on the input step to (2, 3), with text set on both
        // buttons.
        mSwitchProgressBar.bindValues(2, 3);
        mSwitchProgressBar.setPreText(getResources().getString(R.string.invite_pre_process), true);
        mSwitchProgressBar.setNextText(getResources().getString(R.string.invite_verify_ok), true);
    }

    /**
     * Goes back from a verify step to the input fragment. The input fragment comes from the
     * fragment manager when it is still registered, so the user's earlier input comes back with
     * it.
     */
    private void doFragmentPre() {
        if (mCurrentFragment instanceof InviteSmsVerifyFragment) {
            SoftKeyboardUtil.hideSoftKeyboard(this, rootView);
            InviteInputFragment fragment = findFragmentByTag(InviteInputFragment.TAG);
            if (fragment == null) {
                fragment = InviteInputFragment.newInstance(mFamilyTies == null ? null : mFamilyTies.getRelativeName());
            }
            mCurrentFragment = fragment;
            push(fragment, InviteInputFragment.TAG);
            mSwitchProgressBar.bindValues(1, 3);
            mSwitchProgressBar.setPreText(getResources().getString(R.string.invite_pre_process), false);
            mSwitchProgressBar.setNextText(getResources().getString(R.string.invite_next_process), true);
        } else if (mCurrentFragment instanceof InviteUserIdVerifyFragment) {
            InviteInputFragment fragment = findFragmentByTag(InviteInputFragment.TAG);
            if (fragment == null) {
                fragment = InviteInputFragment.newInstance(mFamilyTies == null ? null : mFamilyTies.getRelativeName());
            }
            mCurrentFragment = fragment;
            push(fragment, InviteInputFragment.TAG);
        }

    }

    /**
     * The cast is unchecked. If the fragment under the tag is not the type the caller assigns it
     * to, a ClassCastException is thrown at the call site.
     */
    private <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 获取目标用户信息
     */
    private void getTargetUserInfo(String studentId, final String targetUserId, final String relativeName) {
        // The loading dialog is dismissed on both success and failure.
        displayLoadingDlg("请稍候...");
        Api.ready.getTargetUserInfo(studentId, targetUserId, relativeName).request(new ReqCallBack<RE_GetTargetUserInfo>() {
            @Override
            public void onReqSuccess(RE_GetTargetUserInfo result) {
                dismissLoadingDlg();
                M_RelationInfo relationInfo = result.getRelationInfo();
                // Invite type "0" goes down the user-id path with an empty phone. Any other type
                // needs the target id to pass the loose mobile-number check; otherwise the user
                // stays on the input step with a toast.
                if ("0".equals(relationInfo.getInviteType())) {
                    changeToUserIdVerifyFragment(relationInfo, "");
                } else {
                    mRelationInfo = relationInfo;
                    if (PhoneUtil.isMobileNumNonStrict(relationInfo.getTargetUserId())) {
                        changeToUserIdVerifyFragment(relationInfo, relationInfo.getTargetUserId());
                    } else {
                        showToast("输入正确手机号码");
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // On the input step the server message appears inline through setErrorString, and
                // elsewhere it appears as a toast. An empty message shows nothing at all.
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (mCurrentFragment != null && mCurrentFragment instanceof InviteInputFragment) {
                        ((InviteInputFragment) mCurrentFragment).setErrorString(errorMessage);
                    } else {
                        showToast(errorMessage);
                    }
                }

                dismissLoadingDlg();
            }
        });
    }

    /**
     * Sets the initial step to (1, 3), with the same texts and flags that doFragmentPre restores
     * when it returns to the input step.
     */
    private void initSwitchProgressBar() {
        mSwitchProgressBar = bindView(R.id.custom_switch);
        mSwitchProgressBar.bindValues(1, 3);
        mSwitchProgressBar.setPreText(getResources().getString(R.string.invite_pre_process), false);
        mSwitchProgressBar.setNextText(getResources().getString(R.string.invite_next_process), true);
        mSwitchProgressBar.setOnNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFragmentNext();
            }
        });
        mSwitchProgressBar.setOnPre(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFragmentPre();
            }
        });
    }

    /**
     * The mobile number goes in the same argument of inviteParent that the user-id path uses for
     * the user id.
     */
    private void mobileInvite(String relativeName, final String mobile) {
        displayLoadingDlg("邀请中...");
        Api.ready.inviteParent(mStudentId, mobile, relativeName).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ((InviteUserIdVerifyFragment) mCurrentFragment).finishVerify();
                mSendVerifyLayout.setVisibility(View.VISIBLE);
                mVerifyFinishTipView.setText(R.string.invite_mobile_verify_send);
                mSwitchProgressBar.setVisibility(View.GONE);
                //邀请成功 存储缓存
                SettingUtil.setInviteTime(mobile);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                } else {
                    showToast("邀请失败");
                }
            }
        });
    }

    /**
     * commitAllowingStateLoss keeps a commit made after the state was saved from throwing.
     * executePendingTransactions applies the replace at once, so findFragmentByTag and the new
     * fragment's views are ready as soon as push returns.
     */
    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, fragment, tag);
        transaction.addToBackStack(tag);      //添加到fragment栈 方便管理
        transaction.commitAllowingStateLoss();         //提交事务
        getSupportFragmentManager().executePendingTransactions();
    }


    /**
     * Starts this activity for a result from a fragment. The record must be storable as an extra,
     * because initParams reads it back with a cast.
     */
    public static void show(Fragment fragment, int requestCode, String studentId, M_FamilyTies familyTies) {
        Intent intent = new Intent();
        intent.putExtra(STUDENT_ID, studentId);
        intent.putExtra(FAMILY_TIES, familyTies);
        XLBaseActivity.show(fragment, requestCode, intent, InviteFragmentActivity.class);
    }

    /**
     * fragment 切换next按钮
     */
    public void doFragmentNext() {
        // The input step moves on only when canNext accepts the fields. The actual step change
        // happens later, in the getTargetUserInfo callback.
        if (mCurrentFragment instanceof InviteInputFragment) {
            InviteInputFragment inviteInputFragment = (InviteInputFragment) mCurrentFragment;
            if (inviteInputFragment.canNext()) {
                SoftKeyboardUtil.hideSoftKeyboard(this, rootView);
                getTargetUserInfo(mStudentId, inviteInputFragment.getTargetUserId(), inviteInputFragment.getRelativeName());
            }
            return;
        }

        if (mCurrentFragment instanceof InviteUserIdVerifyFragment) {
            InviteUserIdVerifyFragment inviteUserIdVerifyFragment = (InviteUserIdVerifyFragment) mCurrentFragment;
            SoftKeyboardUtil.hideSoftKeyboard(this, rootView);
            // The empty phone here is the same one getTargetUserInfo passes for invite type "0".
            if ("".equals(inviteUserIdVerifyFragment.getPhone())) {
                inviteParent(inviteUserIdVerifyFragment.getTargetUserId(), inviteUserIdVerifyFragment.getRelativeName());
            } else {
                mobileInvite(inviteUserIdVerifyFragment.getRelativeName(), inviteUserIdVerifyFragment.getPhone());
            }
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch passes the family ties as a JSON string; an empty string leaves
        // mFamilyTies null, which changeFragment treats as a new invite. Other launches use the extras.
        if (mIsFromNotification) {
            mStudentId = getNotifyParam(STUDENT_ID);
            String familyTiesJson = getNotifyParam(FAMILY_TIES);
            if (!TextUtils.isEmpty(familyTiesJson)) {
                mFamilyTies = JsonUtil.jsonToObject(familyTiesJson, M_FamilyTies.class);
            }
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mStudentId = extras.getString(STUDENT_ID);
                // A missing key leaves mFamilyTies null, and changeFragment then opens the input
                // step.
                mFamilyTies = (M_FamilyTies) extras.get(FAMILY_TIES);
            }
        }
    }

    @Override
    protected void initViews() {
        initSwitchProgressBar();
        mSendVerifyLayout = bindView(R.id.send_verify_layout);
        bindViewWithClick(R.id.verify_finish);
        mVerifyFinishTipView = bindView(R.id.verify_finish_tip);
        changeFragment();
    }

    /**
     * The result is applied only if the verify fragment is still current. Otherwise the dialog
     * closes and nothing else changes, including the stored invite time.
     */
    public void inviteParent(final String userId, final String relativeName) {
        displayLoadingDlg("邀请中...");
        Api.ready.inviteParent(mStudentId, userId, relativeName).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                if (mCurrentFragment != null && mCurrentFragment instanceof InviteUserIdVerifyFragment) {
                    ((InviteUserIdVerifyFragment) mCurrentFragment).finishVerify();
                    mSendVerifyLayout.setVisibility(View.VISIBLE);
                    mVerifyFinishTipView.setText(R.string.invite_userid_verify_send);
                    mSwitchProgressBar.setVisibility(View.GONE);
                    //邀请成功 存储缓存
                    SettingUtil.setInviteTime(userId);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast("邀请失败");
                } else {
                    showToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back arrow and the finish button both just close the activity.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.verify_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_invite_fragment);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the whole activity instead of popping the fragment back
        // stack. Any other key returns false without reaching the superclass handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return false;
    }

}
