/*
 * Shows the subject-island map with a "big land" entry and a sliding sign-in tag, and routes taps
 * to practice or endless-continent screens. Each onResume requests the island list. On success it
 * builds the endless-continent parameters, preloads their images, updates the sign state, binds
 * the islands, and posts a sticky PopShopSubjectIdEvent with the comma-joined subject ids. A
 * failure, a missing wrapper or an empty list shows the error state and posts an empty id string
 * instead. The success callback uses mUserSignHelper, so bindDatas must have created it before the
 * response arrives.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.endless.EndlessResourceHelper;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.BigLandEntryActivity;
import net.fenrezo.app.learnrecord.activity.EndlessContinentActivity;
import net.fenrezo.app.learnrecord.activity.PracticeBeginActivity;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.PopShopSubjectIdEvent;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserSignHelper;
import net.fenrezo.app.learnrecord.view.BigLandLayout;
import net.fenrezo.app.learnrecord.view.DrawableCenterTextView;

/**
 * Taps are ignored while a host activity that implements GoChallengeListener reports it cannot go
 * to a challenge.
 */
public class SubjectIslandFragment extends XLBaseFragment implements BigLandLayout.ISubjectIslandClick, LoadingIndicatorView.IListener {
    /**
     * SettingUtil key prefix; the user id is appended so each account keeps its own first-entry
     * flag.
     */
    private static final String ENDLESS_CONTINENT_ENTRY = "ENDLESS_CONTINENT_ENTRY";

    public static final String CODE_CHECK_IMAGE = "CODE_IMAGE";

    private BigLandLayout mBigLandLayout;

    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * True until the first list result of either kind, so the island fade-in runs once even though
     * onResume reloads every time.
     */
    private boolean mIsFirstIntro = true;
    /**
     * 签到
     */
    private DrawableCenterTextView mTvSign;
    private UserSignHelper mUserSignHelper;


    private ObjectAnimator mSignAnimator;

    /**
     * Built from the latest successful response and handed to both big-land destinations; null
     * until a successful response with a wrapper arrives.
     */
    private EndlessContinentActivityParam mWrapperBeanParam;

    private GoChallengeListener mAnimationEndListener;

    public static SubjectIslandFragment newInstance() {
        return new SubjectIslandFragment();
    }

    private XLBaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an XLBaseActivity, or this cast throws.
        mActivity = (XLBaseActivity) context;
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fr_subject_island;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Hosts that do not implement GoChallengeListener leave the listener null, which disables
        // the click gate.
        if (getActivity() instanceof GoChallengeListener) {
            mAnimationEndListener = (GoChallengeListener) getActivity();
        }
    }

    @Override
    protected void initViews() {
        mBigLandLayout = bindView(R.id.bll_island_container);

        initLoadingView();

        // 控制列表和空页面的状态
        mLoadingIndicatorView.loading();
        // Starts in the loading state and links the indicator to the island scroll view, whose
        // visibility it then switches between loading, success and error.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_island_container));

        mBigLandLayout.setISubjectIslandClick(this);

        mTvSign = bindViewWithClick(R.id.tv_tagSign);
        mTvSign.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colorfed52e))
                .setLeftBottomDp(14).setLeftTopDp(14)
                .setFrameColor(getResources().getColor(R.color.colore8c018))
                .setStrokeWidthDp(2).build());
    }

    private void initLoadingView() {
        mLoadingIndicatorView = bindView(R.id.lv_bigLand_empty);
        mLoadingIndicatorView.setErrorIcon(R.mipmap.lr_icon_blue_book);
        mLoadingIndicatorView.setErrorText("暂无可用科目");
        // Restyles the error button as a rounded "back" button; onErrorReLoadData finishes the
        // activity instead of reloading.
        mLoadingIndicatorView.getErrorButton().setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFF00C7FF).setAllRoundDp(18).build());
        mLoadingIndicatorView.getErrorButton().setText("返回");
        mLoadingIndicatorView.getErrorText().setTextColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams errorText = (LinearLayout.LayoutParams) mLoadingIndicatorView.getErrorText().getLayoutParams();
        // Adds a 15dp top margin to the error text by editing its existing LinearLayout params.
        errorText.setMargins(0, DisplayUtil.dip2px(15), 0, 0);
    }

    @Override
    public void bindDatas() {
        mUserSignHelper = new UserSignHelper(mActivity, mTvSign);
        showSign();
    }

    @Override
    public void onResume() {
        super.onResume();
        getIslandList();
    }

    private void getIslandList() {
        LearnRecordApi.ready.getSubjectIslandList()
                .requestV2(this, new ReqCallBackV2<RE_SubjectIslandList>() {
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        showEmptyLand();
                        EventBusManager.postSticky(new PopShopSubjectIdEvent(""));
                    }

                    @Override
                    public void onReqSuccess(RE_SubjectIslandList result) {
                        if (result.wrapper == null) {
                            // A missing wrapper follows the same path as a network failure.
                            onReqFailed("", "");
                            return;
                        }
                        mWrapperBeanParam = new EndlessContinentActivityParam(
                                result.wrapper.endlessBGBig,
                                result.wrapper.endlessBGColorValue,
                                result.wrapper.endlessBGSmallAndroid,
                                result.wrapper.endlessTitleColorValue,
                                result.wrapper.seasonIdKey);
                        new EndlessResourceHelper(mWrapperBeanParam).initImageRes();
                        // The sign flag counts as signed only when CommonUtil.isOne accepts it.
                        mUserSignHelper.setSign(CommonUtil.isOne(result.wrapper.sign));
                        List<RE_SubjectIslandList.SubjectIslandDTO> subjectList = result.wrapper.subjectList;
                        // The indicator is marked successful before the empty check; an empty list
                        // then reverts it to the error state through onReqFailed.
                        mLoadingIndicatorView.success();
                        if (CommonUtil.isEmpty(subjectList)) {
                            onReqFailed("", "");
                        } else {
                            mBigLandLayout.bindSubjectView(subjectList);
                            showBigLand();
                            EventBusManager.postSticky(new PopShopSubjectIdEvent(getSubjectIds(subjectList)));
                        }
                    }
                });
    }

    /**
     * Joins subject ids in list order with commas and no trailing separator, e.g. ids 3, 5 and 8
     * give "3,5,8".
     */
    private String getSubjectIds(List<RE_SubjectIslandList.SubjectIslandDTO> subjectList) {
        StringBuilder builder = new StringBuilder();
        for (RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO : subjectList) {
            int i = subjectList.indexOf(subjectIslandDTO);
            if (i != 0) {
                builder.append(",");
            }
            builder.append(subjectIslandDTO.subjectId);
        }
        return builder.toString();
    }

    private void showEmptyLand() {
        if (mIsFirstIntro) {
            mBigLandLayout.showAlpha();
        }
        mLoadingIndicatorView.error();
        // The sign tag is hidden in the error state and shown again by showBigLand.
        mTvSign.setVisibility(View.GONE);
        mIsFirstIntro = false;
    }

    private void showBigLand() {
        if (mIsFirstIntro) {
            mBigLandLayout.showAlpha();
        }
        mIsFirstIntro = false;
        mTvSign.setVisibility(View.VISIBLE);
    }

    private void showSign() {
        // Slides the tag in along X from an offset of sign_tag_width pixels to its resting
        // position, kept so onDestroy can cancel it.
        mSignAnimator = AnimUtil.generateTranslationXAnim(mTvSign, getResources().getDimensionPixelOffset(R.dimen.sign_tag_width), 0f);
        mSignAnimator.start();
        mTvSign.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_tagSign) {
            mUserSignHelper.showPop(mActivity);
        }
    }

    @Override
    public void onBigLandClick() {
        // Returns early only when the activity is alive, a listener exists and it refuses; in
        // every other case the tap proceeds.
        if (isActAlive() && mAnimationEndListener != null && !mAnimationEndListener.isCanGoChallenge()) {
            return;
        }
        // The first tap per user opens BigLandEntryActivity and records the flag; every later tap
        // goes straight to EndlessContinentActivity.
        if (SettingUtil.getBoolean(ENDLESS_CONTINENT_ENTRY + LoginManager.getInstance().getUserId(), false)) {
            EndlessContinentActivity.start(mActivity, mWrapperBeanParam);
        } else {
            BigLandEntryActivity.show(mActivity, mWrapperBeanParam);
            SettingUtil.setBoolean(ENDLESS_CONTINENT_ENTRY + LoginManager.getInstance().getUserId(), true);
        }
    }

    @Override
    public void onErrorReLoadData() {
        getActivity().finish();
    }

    /**
     * 小岛点击事件
     */
    @Override
    public void onIslandClick(RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO) {
        if (isActAlive() && mAnimationEndListener != null && !mAnimationEndListener.isCanGoChallenge()) {
            return;
        }
        // The tapped island's data is copied into a fresh parameter object for
        // PracticeBeginActivity.
        LearnQuestionNormalParam param = new LearnQuestionNormalParam();
        param.bindSubjectDTO(subjectIslandDTO);

        PracticeBeginActivity.show(mActivity, param);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel so cancel does not fire their cancel or end
        // callbacks after the fragment is destroyed.
        if (mSignAnimator != null && mSignAnimator.isRunning()) {
            mSignAnimator.removeAllListeners();
            mSignAnimator.cancel();
            mSignAnimator = null;
        }
    }

    /**
     * Implemented by a host activity to say whether island and big-land taps may open their
     * screens.
     */
    public interface GoChallengeListener {
        boolean isCanGoChallenge();
    }
}
