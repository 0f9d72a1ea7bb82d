/*
 * Shows an animated intro screen before a practice session for one subject. It takes a
 * LearnQuestionNormalParam from the launching Intent or builds one from notification values, and
 * may check membership through a jurisdiction request. It then fetches the question tags for the
 * subject and task. When the tags arrive, the param is filled from them, the texts are set for
 * parent or self mode, and an AnimatorSet slides two panels in, fades the title and then fades in
 * the tag list. The begin button needs both the tags and the jurisdiction result before it opens
 * LearnQuestionNormalActivity, and onActivityResult decides from the practice and buy screens'
 * results whether this screen closes.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import route.compiler.annotation.Route;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.view.TranslateImageView;

@Route("learnRecord/beginCoach")
public class PracticeBeginActivity extends XLBaseNotifySwipeBackActivity implements Animation.AnimationListener, LoadingIndicatorView.IListener {

    /**
     * Extra key under which show() stores the serializable param and from which initParams reads
     * it back.
     */
    private static final String SUBJECT_ISLAND = "SUBJECT_ISLAND";
    /**
     * Extra key for a boolean; initParams reads true when the extra is absent, so the membership
     * check runs by default.
     */
    public static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";

    /**
     * Duration in milliseconds of both slide-in animators built in initAnim.
     */
    public static final int ANIMATOR_DURATION = 1200;

    /**
     * Request code for LearnQuestionNormalActivity; onActivityResult handles it in the same branch
     * as the buy screen's code 303.
     */
    public static final int LEARN_QUESTION_REQUEST_CODE = 111;

    private TranslateImageView mTivTop;
    private TranslateImageView mTivCenter;
    private TranslateImageView mTvBottom;

    private AnimatorSet mAnimatorSet;
    private ObjectAnimator alphaAnimator;

    private XLActionbarLayout mXLActionbarLayout;

    private TextView mTvBegin, mTvDesc, mTvRole, mTvDescTitle, mTvDescHead;
    private View mRlDescContainer;

    private LoadingIndicatorView mLoadingIndicatorView;

    private ImageView mIvTeacher, mIvSubjectBg;

    private FrameLayout mSubjectContainer;

    private ReQueTags mReQueTags;

    /**
     * Highlight colour passed to HtmlUtil.wrapColor for the numbers in the parent-mode
     * description.
     */
    private String mColor = "#ffea02";

    /**
     * Only created for notification launches and null otherwise, which is why onClick checks it
     * for null before asking canGoChallenge.
     */
    private UserImageHelper mUserImageHelper;

    private boolean mNeedCheckVip;

    /**
     * Set only in checkVip's success callback, and onClick will not start practice while it is
     * null, so when mNeedCheckVip is false it stays null and the begin button returns early.
     */
    private Re_Jurisdiction mRe_jurisdiction;

    /**
     * Launches this screen without PARAM_NEED_CHECK_VIP, so the membership check defaults to on.
     */
    public static void show(Context context, LearnQuestionNormalParam param) {
        Intent intent = new Intent(context, PracticeBeginActivity.class);
        intent.putExtra(SUBJECT_ISLAND, param);
        context.startActivity(intent);
    }

    /**
     * Set in initParams, extended by saveParam with data from the tags response, then passed on to
     * LearnQuestionNormalActivity.
     */
    private LearnQuestionNormalParam mParam;

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Data loading goes through initData, which makes no request when mParam is null.
        initData();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry no serialized param, so one is built from the notification's
        // TASK_ID, SUBJECT_ID and SUBJECT_NAME values.
        if (mIsFromNotification) {
            mParam = new LearnQuestionNormalParam();
            mParam.taskId = getNotifyParam("TASK_ID");
            mParam.subjectId = getNotifyParam("SUBJECT_ID");
            mParam.subjectName = getNotifyParam("SUBJECT_NAME");

            mUserImageHelper = new UserImageHelper(this, true);
        } else {
            mParam = (LearnQuestionNormalParam) getIntent().getSerializableExtra(SUBJECT_ISLAND);
        }

        mNeedCheckVip = getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true);
        // The check runs as a request of its own, separate from the tags request that bindDatas
        // starts.
        checkVip();
    }

    private void checkVip() {
        if (!mNeedCheckVip) {
            return;
        }

        // Asks for the jurisdiction of the current child student id or user id.
        LearnRecordApi
                .ready
                .jurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {

                        // Stored before the VIP test so that onClick can proceed for members and
                        // non-members alike.
                        mRe_jurisdiction = result;

                        // Members need nothing more; for others the limit count is kept as a
                        // global temp variable and the buy screen opens with the remaining and
                        // limit counts under request code 303.
                        if (result.wrapper.isVip()) {
                            return;
                        }

                        //存一下变量
                        XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);
                        //显示dialog
                        AutoCoachBuyActivity.start(PracticeBeginActivity.this, result.wrapper.surplusNum, result.wrapper.limitNum, 1, 303);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Without the membership result the screen cannot go on, so a toast is
                        // shown and the activity closes.
                        ToastUtil.xToast(errorCode,"获取会员信息失败，请重试");
                        finish();
                    }
                });
    }

    @Override
    protected void initViews() {
        super.initViews();

        mXLActionbarLayout = bindView(R.id.action_bar_practise_begin);
        // The title is built from the subject name, so mParam must already be set by initParams at
        // this point.
        mXLActionbarLayout.setTitle(String.format("%s岛", mParam.subjectName));
        mTvRole = bindView(R.id.tv_smartCoach_role);
        mTvDescHead = bindView(R.id.tv_smartCoach_descHead);
        mTvDescTitle = bindView(R.id.tv_smartCoach_descTitle);
        mIvTeacher = bindView(R.id.iv_self_image);
        mTvDesc = bindView(R.id.tv_smartCoach_desc);
        mIvSubjectBg = bindView(R.id.iv_subjectBottom);
        mTvBegin = bindViewWithClick(R.id.tv_smartCoach_begin);
        mRlDescContainer = bindView(R.id.fl_smartCoach_head);

        mTivTop = bindView(R.id.tiv_practiceBegin_top);
        mTivCenter = bindView(R.id.tiv_practiceBegin_center);
        mTvBottom = bindView(R.id.tiv_practiceBegin_bottom);
        mSubjectContainer = bindView(R.id.fr_subjectContainer);

        mLoadingIndicatorView = bindView(R.id.loadView_smartCoach);
        // Hands the loading view this activity as its listener along with the content views it
        // manages, so its error button reaches onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mTivTop, mTvBottom, mSubjectContainer, bindView(R.id.sv_smartCoach));
        mLoadingIndicatorView.setErrorIcon(R.mipmap.lr_icon_blue_book);
        mLoadingIndicatorView.setErrorText("题目获取失败");
        mLoadingIndicatorView.getErrorButton().setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(0xFF00C7FF)
                .setAllRoundDp(18)
                .build());
        // onErrorReLoadData closes the screen instead of reloading, and the error button is
        // labelled to match.
        mLoadingIndicatorView.getErrorButton().setText("返回");
        mLoadingIndicatorView.getErrorText().setTextColor(getResources().getColor(R.color.white));

        ((LinearLayout.LayoutParams) mLoadingIndicatorView.getErrorText().getLayoutParams()).setMargins(0, DisplayUtil.dip2px(15), 0, 0);

        mTvBegin.setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(getResources().getColor(R.color.colorfedb37))
                .setAllRoundDp(20)
                .build());
        mRlDescContainer.setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(0xFF54A3FE)
                .setAllRoundDp(10)
                .build());


        // The set is only built here; getTags starts it once the tags have arrived.
        initAnim();

    }

    private void initAnim() {
        mAnimatorSet = new AnimatorSet();
        // When the set starts, the two panels become visible just before they slide in; when it
        // ends, the tag list is filled and faded in.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRlDescContainer.setVisibility(View.VISIBLE);
                mSubjectContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startTagsAnimation();
            }
        });
        // The description panel starts one top-height above its place and the subject container
        // one bottom-height below, and both move to 0 over ANIMATOR_DURATION.
        ObjectAnimator oa1 = AnimUtil.generateTranslationYAnim(mRlDescContainer, -getResources().getDimensionPixelOffset(R.dimen.practice_begin_top_height), 0);
        oa1.setDuration(ANIMATOR_DURATION);

        ObjectAnimator oa2 = AnimUtil.generateTranslationYAnim(mSubjectContainer, getResources().getDimensionPixelOffset(R.dimen.practice_begin_bottom_height), 0);
        oa2.setDuration(ANIMATOR_DURATION);

        alphaAnimator = AnimUtil.generateAlphaAnimator(mTvDescTitle, 400, 0f, 1f);

        // Both slides run together and the 400 ms title fade follows them, so the tag fade in
        // startTagsAnimation comes last.
        mAnimatorSet.play(oa2).with(oa1).before(alphaAnimator);
        // The three TranslateImageViews start their own animation at once, apart from the set.
        mTivTop.start();
        mTivCenter.start();
        mTvBottom.start();
    }

    private void initData() {
        if (mParam != null) {
            getTagsDelay(mParam.subjectId, mParam.taskId);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_ac_practice_begin);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a running set, and removes its listeners first so that cancel's end
        // callback does not call startTagsAnimation on a destroyed activity.
        cancelAnim();
    }

    private void cancelAnim() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }

    }

    private void getTagsDelay(final String subjectId, final String taskId) {
        // The tags request is deferred through QuestionUtil.executePerormance with this activity.
        QuestionUtil.executePerormance(new Runnable() {
            @Override
            public void run() {
                getTags(subjectId, taskId);
            }
        }, this);

    }

    private void getTags(String subjectId, String taskId) {
        LearnRecordApi
                .ready
                .getQueTags(taskId, subjectId, "")
                .requestV2(this, new ReqCallBackV2<ReQueTags>() {
                    @Override
                    public void onReqSuccess(ReQueTags result) {
                        ReQueTags.WrapperBean wrapperBean = result.getWrapper();
                        // A response without a wrapper goes down the failure path and shows the
                        // loading view's error state.
                        if (wrapperBean == null) {
                            onReqFailed("", "");
                            return;
                        }
                        mReQueTags = result;
                        LearnHelper.bindLearnImage(PracticeBeginActivity.this, mIvTeacher, wrapperBean.getParentIcon3x());
                        LearnHelper.loadBitmapByUrl(PracticeBeginActivity.this, mIvSubjectBg, wrapperBean.getSubjectIcon3x());
                        // The param and texts are filled before the animation starts, so the
                        // panels already show their content when they become visible.
                        saveParam();
                        updateUI();
                        mAnimatorSet.start();

                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Shows the error state; its button leads to onErrorReLoadData, which
                        // closes the screen.
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    private void saveParam() {
        if (mReQueTags == null) {
            return;
        }
        ReQueTags.WrapperBean wrapperBean = mReQueTags.getWrapper();
        // Copies the role, tag ids, icon and challenge id into mParam so that
        // LearnQuestionNormalActivity receives them.
        mParam.parentRole = wrapperBean.getParentRole();
        mParam.tagsId = LearnHelper.toTagsIdList(wrapperBean.getTagViews());
        mParam.parentIcon = wrapperBean.getParentIcon3x();
        mParam.challengeId = wrapperBean.getChallengeId();


    }

    private void updateUI() {
        if (mReQueTags == null || mParam == null) {
            return;
        }
        ReQueTags.WrapperBean wrapperBean = mReQueTags.getWrapper();
        // Parent mode and self mode choose different texts. In parent mode a positive itg number
        // adds the rate and cloud count: strength 10, rate 80 and itgNum 3 put highlighted "10题",
        // "80%" and "3个云朵" into the template, while itgNum 0 uses the template with only "10题".
        if (!mParam.isSelfModel()) {
            if (wrapperBean.getItgNum() > 0) {
                mTvDescHead.setText(Html.fromHtml(String.format(getResources().getString(R.string.practice_begin_parent_desc),
                        HtmlUtil.wrapColor(wrapperBean.getStrength() + "题", mColor),
                        HtmlUtil.wrapColor(wrapperBean.getRate() + "%", mColor),
                        HtmlUtil.wrapColor(wrapperBean.getItgNum() + "个云朵", mColor))));
            } else {
                mTvDescHead.setText(Html.fromHtml(String.format(getResources().getString(R.string.practice_begin_parent_desc_no_flower),
                        HtmlUtil.wrapColor(wrapperBean.getStrength() + "题", mColor))));
            }
            mTvBegin.setText("开始答题");
            mTvDescTitle.setText("检查目标:");
            mTvRole.setText(wrapperBean.getParentRole());
        } else {
            mTvDescHead.setText(Html.fromHtml(String.format(getResources().getString(R.string.practice_begin_self_desc), mParam.subjectName)));
            mTvBegin.setText("进入训练");
            mTvDescTitle.setText("训练项目:");
            // Self mode shows the parent role followed by a fixed suffix.
            mTvRole.setText(String.format(Locale.CHINESE, "%s导师", wrapperBean.getParentRole()));
        }
    }

    private void startTagsAnimation() {
        if (mReQueTags == null || mReQueTags.getWrapper() == null) {
            return;
        }
        List<ReQueTags.WrapperBean.TagViewsBean> tagViewsBeans = mReQueTags.getWrapper().getTagViews();
        if (CommonUtil.isEmpty(tagViewsBeans)) {
            return;
        }

        // Joins the tag names with a newline between them and none after the last, so tags A, B
        // and C become "A\nB\nC".
        StringBuilder sb = new StringBuilder();
        int size = tagViewsBeans.size();
        for (int i = 0; i < size; i++) {
            sb.append(tagViewsBeans.get(i).getTName());
            if (i < size - 1) {
                sb.append("\n");
            }
        }

        mTvDesc.setText(sb.toString());
        AnimUtil.generateAlphaAnimator(mTvDesc, 400, 0f, 1f).start();
    }

    @Override
    public void onErrorReLoadData() {
        // Called from the loading view's error button; the screen closes instead of reloading.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The practice and buy screens share one branch. Result 101 from the buy screen (303) only
        // closes this screen. RESULT_OK from either is passed back to the caller before closing,
        // and any other result keeps the screen open.
        switch (requestCode) {
            case LEARN_QUESTION_REQUEST_CODE:
            case 303:
                if (requestCode == 303 && resultCode == 101) {
                    finish();
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            // Request code 1 reports a successful role image result to mUserImageHelper.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    mUserImageHelper.setRoleImageSuccess();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Animation.AnimationListener callback that restarts the AnimatorSet whenever a view
        // Animation reporting to this listener ends.
        mAnimatorSet.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_smartCoach_begin) {

            // Practice needs the tags and the jurisdiction result, and for notification launches
            // the image helper must also allow the challenge.
            if (mReQueTags == null || mReQueTags.getWrapper() == null) {
                return;
            }
            if (mRe_jurisdiction == null) {
                return;
            }
            if (mUserImageHelper != null && !mUserImageHelper.canGoChallenge()) {
                return;
            }

            LearnQuestionNormalActivity.start(this, mParam, LEARN_QUESTION_REQUEST_CODE);

            // A normal launch closes this screen after starting practice; a notification launch
            // stays open, so its onActivityResult receives the practice result.
            if (!mIsFromNotification) {
                finish();
            }
        }
    }
}
