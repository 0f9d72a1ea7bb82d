/*
 * Shows a challenge ranking screen whose list and header come from one banner request, made by
 * getStudentList when the list's refresh listener fires and when the error view asks to reload.
 * onResume asks the list to refresh. Students see their remaining challenge count; other users get
 * a grade drop-down instead, and choosing a grade stores its key and name and refreshes again. The
 * M_Activities passed to start is read in initParams and decides the header image, the video
 * button and whether the play area is enabled. A one-time intro popup is scheduled after start-up
 * until it has been dismissed once.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.commons.common.CommonWebViewActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.TotalRankAdapter;
import net.fenrezo.xuelets.ui.model.M_Activities;
import net.fenrezo.xuelets.ui.model.M_BannerList;
import net.fenrezo.xuelets.ui.model.M_GradeList;
import net.fenrezo.xuelets.ui.model.re.RE_GetChallengeBanner;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class ChallengeTotalRankActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    @BindView
    LoadingIndicatorView mLoadingIndicatorView;
    @BindView
    XRecyclerView mRecycleView;
    @BindView
    View mEmptyView;
    public static final int PARAM_TYPE_STUDENT = 1;
    public static final int PARAM_TYPE_TEACHER = 2;
    /**
     * Both stay null until a grade is chosen from the drop-down, so the first request sends a null
     * grade and the first grade in the reply becomes the label.
     */
    private String mGradeNum = null, mGradeName = null;
    private M_Activities mActivities;
    private RelativeLayout mRelativeLayout;
    /**
     * Static, so it is shared by every instance and overwritten with the area name on each
     * successful request.
     */
    public static String mArea;
    private String mVideoUrl;

    /**
     * Read once when the instance is created; it picks the adapter type and decides which header
     * controls bindHeadView shows.
     */
    private Boolean mIsStudent = LoginManager.getInstance().isStudent();
    private TotalRankAdapter mAdapter;
    /**
     * Reassigned to the reply's list on each success, so it is the list passed to the adapter's
     * constructor only until the first reply arrives.
     */
    private ArrayList<M_BannerList> mBannerList = new ArrayList<>();
    /**
     * Only replaced while no grade has been chosen; after that the stored list keeps feeding the
     * drop-down.
     */
    private List<M_GradeList> mGradeList = new ArrayList<>();

    private View mView;
    private PopupWindow mPopupWindow;

    /**
     * All three live in the list header view, not in the activity layout.
     */
    TextView mTextViewResidue, mTextViewHint, mTextViewGrade;

    private List<KeyValuePair> mPopItemList = new ArrayList<>();

    private View.OnClickListener mOnClickListener;

    /**
     * Posted with a delay from initViews and removed in onDestroy, so the popup is not shown once
     * the activity is being destroyed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            showPop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chllenge_total_rank);
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
    }


    @Override
    protected void initViews() {
        // Inflated without a parent, which is why layout params are set on it by hand before it is
        // added as the list header.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_totalrank_head, null);
        mRelativeLayout = (RelativeLayout) headView.findViewById(R.id.rl_challenge_play);
        mRelativeLayout.setOnClickListener(this);

        TextView tvLoading = (TextView) bindView(R.id.loadingIndicator_loading);
        TextView tvEmpty = (TextView) bindView(R.id.loadingIndicator_empty);
        TextView tvError = (TextView) bindView(R.id.loadingIndicator_error);
        tvLoading.setTextColor(getResources().getColor(R.color.white));
        tvEmpty.setTextColor(getResources().getColor(R.color.white));
        tvError.setTextColor(getResources().getColor(R.color.white));

        mTextViewResidue = (TextView) headView.findViewById(R.id.tv_challenge_residue);
        mTextViewHint = (TextView) headView.findViewById(R.id.tv_challenge_hint);
        mTextViewGrade = (TextView) headView.findViewById(R.id.tv_current_grade);
        UIUtils.trySetRippleBg(mTextViewGrade, R.drawable.selector_transparent_gray_circle);

        // Passing this registers the activity as the indicator's listener, so its error view can
        // call onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        headView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRecycleView.addHeaderView(headView);
        mRecycleView.setLayoutManager(linearLayoutManager);

        int adapterType;
        if (mIsStudent) {
            adapterType = PARAM_TYPE_STUDENT;
        } else {
            adapterType = PARAM_TYPE_TEACHER;
        }

        mAdapter = new TotalRankAdapter(adapterType, mBannerList);
        mRecycleView.setAdapter(mAdapter);
        mTextViewGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gradeCheck();
            }
        });

        // Shared by the popup's root view and its button: either one fades the popup to a
        // half-white color, dismisses the window when the animation ends, and records that the
        // intro has been read so it is not scheduled again.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator mAnimator = AnimUtil.generateColorAnimator(ChallengeTotalRankActivity.this, R.animator.half_white, mView);
                mAnimator.start();
                mAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                SettingUtil.setIsReadChallengeIntroWindow(true);
            }
        };

        mRecycleView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getStudentList();
            }
        });
        mRecycleView.setRefreshHeadTextColor(getResources().getColor(R.color.white));
        mRecycleView.setRefreshHeadImage(R.mipmap.arrow_white_down);
        mLoadingIndicatorView.loading();

        //未读过说明时延迟弹出说明窗口
        if (!SettingUtil.getIsReadChallengeIntroWindow()) {
            x.task().postDelayed(mRunnable, 500);
        }

        // Without an M_Activities extra the header keeps its default image, the video icon keeps
        // its layout visibility, and the play area stays enabled.
        if (mActivities != null) {
            ImageView ivChallenge = (ImageView) headView.findViewById(R.id.iv_challenge);
            ImageOption od = new ImageOption();
            od.setCenterCrop(false);
            ImageManager.bindImage(this, ivChallenge, mActivities.getInnerPicUrl(), od);
            ImageView ivVideo = (ImageView) headView.findViewById(R.id.iv_challenge_video);
            // isVideo equal to 1 shows the video icon; isVaild equal to 1 enables the play area.
            ivVideo.setVisibility(mActivities.getIsVideo() == 1 ? View.VISIBLE : View.GONE);
            ivVideo.setOnClickListener(this);

            mRelativeLayout.setEnabled(mActivities.getIsVaild() == 1);
        }

    }

    @Override
    protected void initParams() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mActivities = (M_Activities) bundle.getSerializable("mActivities");
            }
        }
    }

    /**
     * On success it ends both the loading state and the pull-to-refresh, keeps the video URL and
     * area name, swaps the adapter's items for the new banner list, and rebinds the header before
     * notifying the adapter. On failure only the indicator switches to its error state.
     */
    private void getStudentList() {
        Api.ready().getChallengeBanner(mGradeNum, new ReqCallBack<RE_GetChallengeBanner>() {
            @Override
            public void onReqSuccess(RE_GetChallengeBanner result) {
                mLoadingIndicatorView.success();
                mRecycleView.refreshComplete();
                mVideoUrl = result.getVideoUrl();
                mArea = result.getAreaName();
                mBannerList = result.getBannerList();
                // The empty hint is shown over the list whenever the reply has no banners, but the
                // header is still rebound below.
                if (CommonUtil.isEmpty(mBannerList)) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mAdapter.getObjects().clear();
                mAdapter.setLeftCount(result.getChallengeTimes());
                mAdapter.addAll(mBannerList);

                bindHeadView(result);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicatorView.error();
            }
        });
    }

    /**
     * For a student with 3 challenges left, the label reads the remaining-count text with the 3
     * colored through the HTML font tag; the grade selector is hidden and the method returns
     * early.
     */
    private void bindHeadView(RE_GetChallengeBanner response) {
        if (mIsStudent) {
            mTextViewResidue.setText(Html.fromHtml(String.format("剩余次数：<font color='#F6FF00'>%d</font>", response.getChallengeTimes())));
            mTextViewResidue.setVisibility(View.VISIBLE);
            mTextViewHint.setVisibility(View.VISIBLE);
            mTextViewGrade.setVisibility(View.GONE);
            return;
        }

        bindCurrentGradeList(response);

        mTextViewResidue.setVisibility(View.GONE);
        mTextViewHint.setVisibility(View.GONE);
        mTextViewGrade.setVisibility(View.VISIBLE);
    }

    private void bindCurrentGradeList(RE_GetChallengeBanner response) {
        // True only while no grade has been chosen and the reply carries grades.
        boolean needInitCurrentGrade = mGradeName == null && !CommonUtil.isEmpty(response.getGradeList());

        if (needInitCurrentGrade) {
            // Example: a first reply with grades G1 and G2 shows G1 and stores both. After G2 is
            // picked, mGradeName is set, so later replies show G2 and keep the stored list.
            mTextViewGrade.setText(((M_GradeList) response.getGradeList().get(0)).getGradeName());
            mGradeList = response.getGradeList();
        } else {
            mTextViewGrade.setText(mGradeName);
        }

        // Rebuilt from mGradeList on every teacher reply; each entry pairs the grade number as a
        // string with its name, and that key is what becomes mGradeNum.
        mPopItemList.clear();

        for (int i = 0; i < mGradeList.size(); i++) {
            KeyValuePair keyValuePair = new KeyValuePair(String.valueOf(mGradeList.get(i).getGradeNum()), mGradeList.get(i).getGradeName());
            mPopItemList.add(keyValuePair);
        }
    }

    public void gradeCheck() {

        // The drop-down is anchored to the grade label and lists the items built by
        // bindCurrentGradeList; it is empty until a reply with grades has arrived.
        PopWindowUtils.showDropDownWindowMenuOption(this, mTextViewGrade, mPopItemList, new PopWindowUtils.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                mGradeNum = key;
                mGradeName = value;
                mRecycleView.refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the title back image, the header play area and the video icon,
        // which are wired to this activity as click listener.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.rl_challenge_play:
                // Opens the web page from the passed activity's root URL.
                CommonWebViewActivity.start(this, "积分夺宝", mActivities.getRootUrl());
                break;
            case R.id.iv_challenge_video:
                playChallenge();
                break;
        }
    }

    private void playChallenge() {
        // Plays the URL from the latest successful reply; before any reply it is still null.
        XLVideoActivity.configPlayer(this, true)
                .setCloseAfterFinish(true)
                .play(mVideoUrl);
    }

    private void showPop() {
        // mView and mPopupWindow are kept in fields because mOnClickListener animates and
        // dismisses them.
        mView = getLayoutInflater().inflate(R.layout.pop_challenge, null);
        // Full-screen and focusable, so the popup covers the screen and takes input until
        // dismissed.
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button btnKnow = (Button) mView.findViewById(R.id.btn_totalrank_konw);
        mView.setOnClickListener(mOnClickListener);
        btnKnow.setOnClickListener(mOnClickListener);

        mPopupWindow.setAnimationStyle(R.style.pop_top_in_out);
        //设置可触摸
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Fades the popup's background from its start color to the translucent dark color as it
        // appears.
        AnimUtil.generateColorAnimator(this, R.animator.transparent_balck_halfalpha, mView).start();
    }

    @Override
    public void onErrorReLoadData() {
        // Puts the indicator back into its loading state before requesting again, since a failed
        // request leaves it in the error state.
        mLoadingIndicatorView.loading();
        getStudentList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first, so data is reloaded each time
        // the screen becomes visible.
        mRecycleView.refresh();
    }

    @Override
    protected void onDestroy() {
        x.task().removeCallbacks(mRunnable);
        super.onDestroy();
    }

    public static void start(Context context, M_Activities activities) {
        Intent intent = new Intent(context, ChallengeTotalRankActivity.class);
        Bundle bundle = new Bundle();
        // Stored under the same key that initParams reads back.
        bundle.putSerializable("mActivities", activities);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
