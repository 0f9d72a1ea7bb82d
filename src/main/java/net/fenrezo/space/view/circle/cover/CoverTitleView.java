/*
 * Builds the header of a space page: cover banner, avatar, certification and graduate marks, name,
 * achievement badge, and either a join button or an AttentionView. initView inflates the layout
 * once and caches its children. bindData then fills them from a Re_Space.WrapperBean, and
 * refreshBanner reloads only the cover. An optional BindExpand lets the host fill the operation
 * text, red point, duty text and star mark. setBindExpand has to be called before bindData, or
 * those views are left as inflated.
 */
package net.fenrezo.space.view.circle.cover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class CoverTitleView extends RelativeLayout {

    private TranslationRefreshHeader ivCover;

    private ImageView ivSpaceHead;
    private ImageView ivMark;
    private ImageView mIvMarkGraduate;//毕业标示
    private TextView tvSpaceName;
    private ImageView ivStarMark;
    private TextView tvBlueOperation;
    private View mRedPoint;
    private TextView tvSpaceDuty;
    private View ivRecommend;
    private TextView mTvJoin;
    private TextView tvArchive;
    private ImageView ivArchive;
    private View llArchive;
    private AttentionView mAttentionView;
    private BindExpand mBindExpand;
    /**
     * Shared option that shows the default badge image both while loading and on error.
     */
    private ImageOption mArchiveBadgeOption;

    public CoverTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CoverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CoverTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.space_cover_title_view, this);
        ivCover = (TranslationRefreshHeader) findViewById(R.id.iv_cover);
        ivSpaceHead = (ImageView) findViewById(R.id.iv_space_head);
        ivMark = (ImageView) findViewById(R.id.iv_mark);
        tvBlueOperation = (TextView) findViewById(R.id.tv_blue_operation);
        UIUtils.trySetRippleBg(tvBlueOperation);
        tvSpaceName = (TextView) findViewById(R.id.tv_space_name);
        tvSpaceDuty = (TextView) findViewById(R.id.tv_space_duty);
        ivRecommend = findViewById(R.id.iv_recommend);
        ivStarMark = (ImageView) findViewById(R.id.iv_star_mark);
        llArchive = findViewById(R.id.ll_archive);
        mRedPoint = findViewById(R.id.view_red_point);
        tvArchive = (TextView) findViewById(R.id.tv_archive);
        ivArchive = (ImageView) findViewById(R.id.iv_archive);
        mAttentionView = (AttentionView) findViewById(R.id.view_attention);
        setBackgroundColor(getResources().getColor(R.color.white));

        mIvMarkGraduate = findViewById(R.id.libui_id_mark_graduate);

        mTvJoin = (TextView) findViewById(R.id.tv_space_join);
        mArchiveBadgeOption = new ImageOption();
        mArchiveBadgeOption.setLoadingDrawableId(R.mipmap.space_img_archive_badge_def);
        mArchiveBadgeOption.setErrorDrawableId(R.mipmap.space_img_archive_badge_def);
    }

    /**
     * Spaces where isCreateSelfSpace(type) is false get the follow icon. The others get a join
     * button styled by attention status: "1" joined, "0" apply or cannot-join, "4" pending.
     */
    private void bindJoinView(Re_Space.WrapperBean spaceBean) {
        int iconLeft = 0;

        if (!SpaceUtils.isCreateSelfSpace(spaceBean.getType())) {
            mTvJoin.setVisibility(GONE);
            // Made visible first, but AttentionView.bindData may hide it again.
            mAttentionView.setVisibility(VISIBLE);
            mAttentionView.bindData(spaceBean);
            return;
        }

        mTvJoin.setVisibility(VISIBLE);
        mAttentionView.setVisibility(GONE);
        String text = "";
        int iconRight = 0;
        // A null status throws here, since switching on a null String raises NullPointerException.
        switch (spaceBean.getAttentionStatus()) {
            case "1"://已加入
                iconLeft = R.mipmap.sp_people_apply_gray_true;
                iconRight = R.mipmap.icon_arrow_down_black;
                mTvJoin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setStrokeWidthDp(1).setAllRoundDp(4).setFrameColor(0XFF999999).build());
                mTvJoin.setTextColor(ContextCompat.getColor(mTvJoin.getContext(), R.color.color757575));
                text = "已加入";
                break;
            case "0"://可以加入
                // isCanApply "0" shows a disabled label. This branch sets no text color, so the
                // color from an earlier bind stays.
                if (CommonUtil.equals(spaceBean.getIsCanApply(), "0")) {
                    iconLeft = R.mipmap.sp_people_apply_gray_prohibit;
                    mTvJoin.setBackgroundColor(Color.WHITE);
                    text = "暂不能加入";
                } else {
                    iconLeft = R.mipmap.sp_people_apply_white_plus;
                    mTvJoin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0XFF3782FF).setAllRoundDp(4).build());
                    mTvJoin.setTextColor(Color.WHITE);
                    text = "申请加入";
                }
                break;
            case "4":
                iconLeft = R.mipmap.sp_people_apply_white_verify;
                mTvJoin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.LTGRAY).setAllRoundDp(4).build());
                mTvJoin.setTextColor(Color.WHITE);
                text = "待审核";
                break;
            // Any other status leaves the text empty and shows no icons. The background and text
            // color from an earlier bind stay.
            default:
                break;
        }
        mTvJoin.setText(text);
        // A resource id of 0 means no drawable on that side.
        mTvJoin.setCompoundDrawablesWithIntrinsicBounds(iconLeft, 0, iconRight, 0);
    }

    private void setArchiveBadge(@NonNull final Re_Space.WrapperBean spaceBean) {
        final int count = ConvertUtil.toInt(spaceBean.getAchievedCount());
        // A count of zero or less hides the badge.
        if (count <= 0) {
            llArchive.setVisibility(GONE);
            return;
        }

        llArchive.setVisibility(VISIBLE);
        llArchive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("PARAM_USER_ID", spaceBean.getCreateUserId());
                params.put("PARAM_USER_NAME", spaceBean.getCreateUserName());
                params.put("PARAM_USER_ICON_URL", spaceBean.getCreateUserIcon());
                params.put("PARAM_USER_SCHOOL_NAME", spaceBean.getCreateUserSchool());
                // The cast requires the view to be hosted in an Activity context.
                XLRouteHelper.want("user/achieveList", params).by((Activity) v.getContext()).go();
            }
        });
        //设置部分Span的大小
        SpannableStringBuilder strBuilder = new SpannableStringBuilder("已达成 ");
        // Example: count 12 gives "已达成 12 成就"; the span covers indexes 4 to 6 at 15sp.
        int start = strBuilder.length();
        strBuilder.append(String.valueOf(count));
        CharacterStyle sizeSpan = new AbsoluteSizeSpan(DisplayUtil.sp2px(15));
        // INCLUSIVE_EXCLUSIVE does not stretch over text appended at its end, so " 成就" keeps the
        // normal size.
        strBuilder.setSpan(sizeSpan, start, strBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        strBuilder.append(" 成就");
        tvArchive.setText(strBuilder);
        ImageManager.bindImage(ivArchive, spaceBean.getAchievedIcon(), mArchiveBadgeOption);
    }

    /**
     * The banner loads asynchronously, so it can arrive after the rest of the header is already
     * filled.
     */
    public void bindData(@NonNull Re_Space.WrapperBean spaceBean) {
        setBannerImage(spaceBean.getBanner1());
        ImageManager.bindImage(getContext(), ivSpaceHead, spaceBean.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        CircleUtils.bindCert(!TextUtils.isEmpty(spaceBean.getSmallIcon()), spaceBean.getSmallIcon(), ivMark);
        // Hidden when CommonUtil.isZero holds for recommendType, shown otherwise.
        ivRecommend.setVisibility(CommonUtil.isZero(spaceBean.getRecommendType()) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(spaceBean.getName())) {
            tvSpaceName.setText(spaceBean.getName());
            tvSpaceName.setVisibility(VISIBLE);
        } else {
            tvSpaceName.setVisibility(GONE);
        }

        setArchiveBadge(spaceBean);

        // Without an expander these three views keep whatever the layout or an earlier bind gave
        // them.
        if (mBindExpand != null) {
            mBindExpand.expandBlueOperation(tvBlueOperation, mRedPoint, spaceBean);
            mBindExpand.expandSpaceDuty(tvSpaceDuty, spaceBean);
            mBindExpand.expandStarMark(ivStarMark, spaceBean);
        }
        bindJoinView(spaceBean);

        CircleUtils.bindGraduateMark(spaceBean.getIsGraduate(), spaceBean.getGraduateIcon(), mIvMarkGraduate);
    }

    @IdRes
    public int getLoadMoreImageViewId() {
        // Id of the cover view in the inflated layout, for the host to look up that view.
        return R.id.iv_cover;
    }

    public void refreshBanner(Re_Space.WrapperBean spaceBean) {
        setBannerImage(spaceBean.getBanner1());
    }

    private void setBannerImage(String url) {
        // An empty url leaves the current cover unchanged; no default image is set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //cbanner封面
        ImageManager.loadDrawable(getContext(), url, new ILoadingCallback() {
            @Override
            public void onFail() {
                ivCover.setImageResource(R.mipmap.bg_main_new);
            }

            @Override
            public void onSuccess(Drawable placeholder, Bitmap drawable) {
                // A bitmap with zero height falls back to the same default image as a failed load.
                if (drawable.getHeight() == 0) {
                    ivCover.setImageResource(R.mipmap.bg_main_new);
                } else {
                    ivCover.setImageBitmap(drawable);
                }
            }
        });
    }


    public void setBindExpand(BindExpand bindExpand) {
        mBindExpand = bindExpand;
    }

    public int getBannerIvMesauredHeight() {
        // Zero until the cover has gone through a measure pass.
        return ivCover.getMeasuredHeight();
    }

    /**
     * Hook for the host to fill the views whose content this header does not decide itself.
     */
    public interface BindExpand {
        void expandBlueOperation(TextView tvBlueOperation, View redPoint, Re_Space.WrapperBean data);

        void expandSpaceDuty(TextView tvBlueOperation, Re_Space.WrapperBean data);

        void expandStarMark(ImageView ivStarMark, Re_Space.WrapperBean data);
    }


}
