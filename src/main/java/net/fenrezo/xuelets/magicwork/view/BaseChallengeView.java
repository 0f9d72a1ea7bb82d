/*
 * Builds one challenge card for the app center. initView inflates a shared layout and places an
 * optional subclass content view inside it. bindData then sets the cover, type label, play icon
 * and principle link, and shows either that content or a role-specific empty message. Clicks go to
 * the video player, the ILChallenge callback, the principle page, or the VIP center. setH5Url has
 * to be called before bindData, because bindData reads mH5Url to decide whether the principle link
 * is visible. mCommodityListBean keeps the last bound data for the go-challenge click.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MentionPrincipleActivity;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;
import net.fenrezo.xuelets.magicwork.v3.util.MagicHelperV3;

public class BaseChallengeView extends BaseAppCenterView implements View.OnClickListener {


    private FrameLayout mFlType;
    protected TextView mTvType;
    private FrameLayout mFrGoChallenge;
    private TextView mTvScientific;
    private FrameLayout mFrContainer;


    private View mViewContent;
    private String mUrl;
    private LinearLayout mLlEmpty;
    private TextView mTvEmpty;
    private String mH5Url;

    protected View mViewBuyTipContainer;
    protected ImageView mIvPlay;

    /**
     * The host may be a Fragment. In that case the VIP route is launched through it rather than
     * through the view's context.
     */
    protected ILChallenge mILChallenge;

    private RE_GetSubCenterList.WrapperDTO mCommodityListBean;


    public BaseChallengeView(Context context) {
        this(context, null);
    }


    /**
     * An unknown type gets the same cover as the T types. A null type throws, because this is a
     * switch on String.
     */
    private int getAppCover(String appType) {
        switch (appType) {
            case "T":
            case "T1":
            case "T2":
            case "T3":
                return R.mipmap.bg_magic;
            case "C":
                return R.mipmap.bg_magic_sync;
            case "TO":
                return R.mipmap.bg_challenge;
            default:
                return R.mipmap.bg_magic;
        }
    }

    /**
     * Teachers see the empty state when no students have joined. Any other role sees it only when
     * all three activity values are zero or below. For example, hasDoneCount 0, practiceAgo 0 and
     * lastPracticeDate 5 still show content.
     */
    private boolean isShowEmpty(RE_GetSubCenterList.WrapperDTO data) {
        boolean noJoin = LoginManager.getInstance().isTeacher() && data.joinStudentsNum <= 0;
        boolean noDo = !LoginManager.getInstance().isTeacher() && data.hasDoneCount <= 0
                && data.practiceAgo <= 0 && data.lastPracticeDate <= 0;
        return noDo || noJoin;
    }


    @Override
    public boolean bindData(RE_GetSubCenterList.WrapperDTO data) {
        mCommodityListBean = data;
        mFlType.setBackgroundResource(getAppCover(data.appType));
        mUrl = data.url;
        mIvPlay.setVisibility(TextUtils.isEmpty(mUrl) ? View.GONE : View.VISIBLE);
        boolean isMagic = MagicHelperV3.isProductMagic(data.appType);

        // The link shows only when an H5 URL was set earlier and the type is one of the T
        // variants. A non-T type hides the link even when the URL is set.
        mTvScientific.setVisibility(!TextUtils.isEmpty(mH5Url) && isMagic ? VISIBLE : GONE);

        // T1 appends a holiday suffix to the subject name. T2 replaces the subject name with a
        // fixed olympiad label. Every other type shows the subject name alone.
        if (TextUtils.equals(data.appType, "T1")) {
            mTvType.setText(data.getSubjectName() + "假期");
        } else if (TextUtils.equals(data.appType, "T2")) {
            mTvType.setText("奥数");
        } else {
            mTvType.setText(data.getSubjectName());
        }
        // The fields, cover and label above are set in both branches. Only the choice between
        // content and empty state depends on this test.
        if (isShowEmpty(data)) {
            empty();
            return false;
        } else {
            mLlEmpty.setVisibility(GONE);
            mViewContent.setVisibility(VISIBLE);
            return true;
        }
    }

    private void empty() {
        mLlEmpty.setVisibility(VISIBLE);
        mViewContent.setVisibility(GONE);
        if (LoginManager.getInstance().isTeacher()) {
            mTvEmpty.setText("暂无学生挑战");
        } else {
            mTvEmpty.setText("从未挑战过");
        }
    }

    public BaseChallengeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChallengeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_white_card_shadow);
        // The inflated layout must contain every id looked up below, otherwise findViewById
        // returns null and the calls that follow fail.
        inflate(getContext(), R.layout.view_base_app_center, this);
        mFlType = (FrameLayout) findViewById(R.id.fl_appCenter_type_bg);
        mTvType = (TextView) findViewById(R.id.tv_appCenter_type);
        mIvPlay = (ImageView) findViewById(R.id.iv_appCenter_play);
        mIvPlay.setOnClickListener(this);
        mFrGoChallenge = (FrameLayout) findViewById(R.id.fr_appCenter_go);
        mFrGoChallenge.setOnClickListener(this);
        mTvScientific = (TextView) findViewById(R.id.tv_scientific_principle);
        mTvScientific.setOnClickListener(this);

        mViewBuyTipContainer = findViewById(R.id.rl_appCenter_buyContainer);
        View action = findViewById(R.id.tv_appCenter_buyAction);
        action.setOnClickListener(this);
        mFrContainer = (FrameLayout) findViewById(R.id.fr_contentContainer);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_appCenter_empty);
        mTvEmpty = (TextView) findViewById(R.id.tv_appCenter_empty);
        //添加内容
        mViewContent = initContentView();
        if (mViewContent != null) {
            mFrContainer.addView(mViewContent);
        }

        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, mIvPlay, mFrGoChallenge, mTvScientific);


    }

    /**
     * The default adds no content, so only the header part of the card is shown.
     */
    protected View initContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_appCenter_play) {
            // Checked again at click time, because the icon's visibility could have been changed
            // elsewhere.
            if (!TextUtils.isEmpty(mUrl)) {
                XLVideoActivity.configPlayer(getContext()).play(mUrl);
            }
        } else if (id == R.id.fr_appCenter_go) {
            // Without a callback the click is ignored. The callback receives the data from the
            // last bindData, which is null if bindData never ran.
            if (mILChallenge != null) {
                mILChallenge.goChallenge(mCommodityListBean);
            }
        } else if (id == R.id.tv_scientific_principle) {
            MentionPrincipleActivity.start(getContext(), mH5Url);
        } else if (id == R.id.tv_appCenter_buyAction) {

            // Two tracking events are written before the VIP center opens.
            BJDotServiceCluster.getInstance().writeDotCluster("3100005", 7);
            BJDotServiceCluster.getInstance().writeDotCluster("3100004", 6);
            if (mILChallenge instanceof Fragment) {
                XLRouteHelper.want("user/vipCenter").by((Fragment) mILChallenge).go();
            } else {
                XLRouteHelper.want("user/vipCenter").by(getContext()).go();
            }
        }
    }

    public void setILChallenge(ILChallenge ILChallenge) {
        mILChallenge = ILChallenge;
    }

    /**
     * This only stores the URL. The link's visibility changes only on the next bindData call.
     */
    public void setH5Url(String h5Url) {
        mH5Url = h5Url;
    }

    public interface ILChallenge {
        void goChallenge(RE_GetSubCenterList.WrapperDTO data);
    }
}
