/*
 * Renders the header of a circle post: the poster's avatar, name, role badge and time, the essence
 * and recommend marks, and a label for where the post was shared. Tapping the label either opens
 * the target space or shows the list of circles. bindData stores the post and the ids of the
 * current screen, fills the views, and ends in setShareCircle. setShareCircle styles the label,
 * lets an optional IOperateAction restyle it, and posts ExpandOperateTouchRunnable to widen the
 * label's touch area through the parent. Every click handler reads the post kept by bindData, so
 * bindData must run before any click, and setFreeJumpSource and setIOperateAction only take effect
 * on the next bindData.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.model.SpaceBean;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class CircleTittleView extends RelativeLayout implements View.OnClickListener {

    private TextView mTvOperate;
    /**
     * Created on the first bind that needs a wider touch area and posted again on later binds, so
     * one Rect and one delegate serve the view's whole lifetime.
     */
    private ExpandOperateTouchRunnable mTouchRunnable;
    private RE_PostDetail.PostDetailBean.PostInfoBean mPostInfoBean;
    //当前所在圈子的id
    private String mCurrentSpaceId;
    //详情的创建人id
    private String mCreateUserId;
    //是否为详情
    private boolean mIsDetail;
    //自由跳转的圈子来源
    private boolean mFreeJumpSource;
    private RE_PostDetail.PostDetailBean mPostDetailBean;
    /**
     * Shared by every avatar load: circle-cropped, no border, with the default head shown while
     * loading.
     */
    private ImageOption mDefaultOption = new ImageOption();
    private ImageView mHeadImageView;
    private View mViewMore;
    private ImageView mIvCert;
    private ImageView mIvEssence;
    private ImageView mIvRecommend;
    private TextView tvDuty;

    private OnMoreClick mOnMoreClick;
    private IOperateAction mIOperateAction;
    private boolean mIsShareRangeAct;

    public CircleTittleView(Context context) {
        this(context, null);
    }

    public CircleTittleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTittleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_tittle, this);
        mHeadImageView = (ImageView) findViewById(R.id.iv_circle_head);
        mIvCert = (ImageView) findViewById(R.id.tv_circle_cert);
        tvDuty = findViewById(R.id.tv_circle_class);
        mTvOperate = findViewById(R.id.tv_operate);
        mTvOperate.setOnClickListener(this);
        mIvEssence = findViewById(R.id.iv_essence);
        mIvRecommend = findViewById(R.id.iv_recommend);
        this.mDefaultOption.setLoadingDrawableId(R.mipmap.ic_default_head);
        this.mDefaultOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mDefaultOption.setBorderPX(0);
        // The name and the avatar both lead to the poster's space in onClick; the avatar's
        // listener is attached in bindData instead.
        findViewById(R.id.tv_circle_name).setOnClickListener(this);
        mViewMore = findViewById(R.id.iv_dot_more);
        mViewMore.setOnClickListener(this);
        UIUtils.trySetRippleBg(mViewMore);
    }

    /**
     * Called only from the label click, after bindData. With exactly one target space it maps the
     * space's type code to a local case ("1"→3, "3"→2, "2"→1, "13"→0) and opens that space with a
     * title. Any other code leaves type at -1, so the space opens with its own id and a null
     * title. With no target or several targets it shows the share list instead.
     */
    private void onTvOperateClick() {
        List<SpaceBean> spaceDTOs = mPostDetailBean.getPostInfo().getSpaceDTOs();
        //发布到一个圈子和多个圈子的操作是不一样的
        if (spaceDTOs != null && spaceDTOs.size() == 1) {
            int type = -1;
            String spaceId = spaceDTOs.get(0).getSpaceId();
            String spaceTypeById = SpaceUtils.getSpaceTypeById(spaceId);
            switch (spaceTypeById) {
                case "1":
                    type = 3;
                    break;
                case "3":
                    type = 2;
                    break;
                case "2":
                    type = 1;
                    break;
                case "13":
                    type = 0;
                    break;
            }
            String spaceName = null;
            switch (type) {
                case 0:
                    spaceName = getContext().getString(R.string.circle_name_work);
                    // 原始空间类型有效时跳转到原始空间
                    String spaceIdTemp = SpaceUtils.getSpaceOriginalIdById(spaceId);
                    // The original id replaces the current one only when its type lookup is not
                    // "-1"; otherwise the id of the single target is kept.
                    if (!CommonUtil.equals(SpaceUtils.getSpaceTypeById(spaceIdTemp), "-1")) {
                        spaceId = spaceIdTemp;
                    }
                    break;
                case 1://校级动态
                    spaceName = getContext().getString(R.string.circle_name_school);
                    // The school case and the teacher case both open the id rewritten by
                    // replaceSpaceType with "5", while case 3 keeps the id unchanged.
                    spaceId = SpaceUtils.replaceSpaceType(spaceId, "5");
                    break;
                case 2://老师动态
                    spaceName = getContext().getString(R.string.circle_name_teacher);
                    spaceId = SpaceUtils.replaceSpaceType(spaceId, "5");
                    break;
                case 3://班圈
                    spaceName = getContext().getString(R.string.circle_name_class);
                    break;
            }
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), spaceId, true, spaceName);
        } else {
            // The share list needs the view's context to be an XLBaseActivity, or the cast throws.
            CircleUtils.showShare((XLBaseActivity) getContext(), mPostInfoBean.getShareCircle());
        }
    }

    public void setIOperateAction(IOperateAction IOperateAction) {
        mIOperateAction = IOperateAction;
    }

    /**
     * Runs at the end of every bindData and first resets the label to visible, enabled and
     * clickable, since an earlier bind may have hidden or disabled it. needPost records whether
     * the label stays tappable; only then is its touch area widened.
     */
    private void setShareCircle() {
        mTvOperate.setVisibility(VISIBLE);
        mTvOperate.setEnabled(true);
        mTvOperate.setOnClickListener(this);
        boolean needPost = true;
        // On the share-range screen or inside a CircleActActivity the label is hidden, and no
        // touch expansion is scheduled.
        if (mIsShareRangeAct || (getContext() != null && getContext() instanceof CircleActActivity)) {
            mTvOperate.setVisibility(GONE);
            needPost = false;
        } else {
            // Expects shareCircle and spaceDTOs to be non-empty and in step: the name shown comes
            // from shareCircle, while the enable check uses the first space id.
            if (mPostInfoBean.getShareCircle().size() == 1) {
                mTvOperate.setText(mPostInfoBean.getShareCircle().get(0));

                String spaceId = mPostInfoBean.getSpaceDTOs().get(0).getSpaceId();
                String spaceTypeById = SpaceUtils.getSpaceTypeById(spaceId);
                //非自由跳转时，所在圈子与当前圈子相同或类型为"4"则不可点击
                if (!mFreeJumpSource &&
                        (CommonUtil.equals(spaceId, mCurrentSpaceId) || "4".equals(spaceTypeById))) {
                    mTvOperate.setTextColor(getResources().getColor(R.color.color757575));
                    mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_gray, 0, 0, 0);
                    mTvOperate.setEnabled(false);
                    needPost = false;
                } else {
                    // A tappable single target is shown in blue with a blue arrow.
                    mTvOperate.setTextColor(getResources().getColor(R.color.color4285f4));
                    mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_blue, 0, 0, 0);
                }
            } else {
                // Several targets show a count in gray with the join icon; for example, shareCount
                // 3 gives "3个圈子". The label stays enabled, so a tap opens the share list.
                mTvOperate.setText(mPostInfoBean.getShareCount() + "个圈子");
                mTvOperate.setTextColor(getResources().getColor(R.color.color757575));
                mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_join, 0, 0, 0);
            }
        }

        //让别人拦截发动态样式的变化 尽量让所有拦截发生在最底层
        if (mIOperateAction != null) {
            // Runs after the default styling, so the colors and enabled state set by the action
            // win. needPost is already decided at this point, so disabling the label here does not
            // cancel the touch expansion.
            mIOperateAction.intercept(mTvOperate, mPostInfoBean);
        }

        if (needPost) {
            if (mTouchRunnable == null) {
                mTouchRunnable = new ExpandOperateTouchRunnable();
            }
            // Posted rather than run now because the label's hit rect is only known after layout.
            // Posting on each bind keeps the area in step with the new text width.
            post(mTouchRunnable);
        }
    }

    /**
     * spaceId is the circle being viewed and createUserId is the owner of the detail page;
     * setShareCircle and onClick check against both. The avatar, the name and the time are only
     * overwritten when non-empty, so an empty value leaves what the view showed before.
     */
    public void bindData(RE_PostDetail.PostDetailBean postDetailBean, boolean isDetail, boolean isShareRangeAct, String spaceId, String createUserId) {
        mCurrentSpaceId = spaceId;
        mCreateUserId = createUserId;
        mPostInfoBean = postDetailBean.getPostInfo();
        mPostDetailBean = postDetailBean;
        mIsDetail = isDetail;
        mIsShareRangeAct = isShareRangeAct;
        if (!TextUtils.isEmpty(postDetailBean.getUserHead())) {
            ImageManager.bindImage(mHeadImageView, postDetailBean.getUserHead(), mDefaultOption);
        }
        mHeadImageView.setOnClickListener(this);
        if (!TextUtils.isEmpty(postDetailBean.getUserName())) {
            ((TextView) findViewById(R.id.tv_circle_name)).setText(postDetailBean.getUserName());
        }

        CircleUtils.bindCert(!TextUtils.isEmpty(postDetailBean.getSmallIcon()), postDetailBean.getSmallIcon(), mIvCert);

        final String userDesc = postDetailBean.getUserDesc();
        if (!TextUtils.isEmpty(userDesc)) {
            // isNeedStyle equal to one gives an orange filled badge with white text; any other
            // value gives a transparent badge with gray text.
            if (CommonUtil.isOne(postDetailBean.getIsNeedStyle())) {
                tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                tvDuty.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDuty.setBackgroundResource(R.drawable.round_square_transparent_2);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            }
            tvDuty.setVisibility(VISIBLE);
            tvDuty.setText(userDesc);
        } else {
            tvDuty.setVisibility(GONE);
        }


        if (!TextUtils.isEmpty(mPostInfoBean.getCreateTime())) {
            ((TextView) findViewById(R.id.tv_circle_time)).
                    setText(DateTimeUtil.friendlyTimeVariant2(postDetailBean.getPostInfo().getCreateTime()));
        }
        // The essence icon shows only for mark "2"; the recommend icon shows for any recommendType
        // that isZero rejects.
        mIvEssence.setVisibility("2".equals(mPostInfoBean.getMark()) ? VISIBLE : GONE);
        mIvRecommend.setVisibility(CommonUtil.isZero(mPostInfoBean.getRecommendType()) ? GONE : VISIBLE);
        setShareCircle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_operate) {
            onTvOperateClick();
        } else if (v.getId() == R.id.iv_circle_head || v.getId() == R.id.tv_circle_name) {
            if (getContext() != null) {
                // Navigation is skipped only when the screen is a SpaceMemberDetailActivity and
                // the poster is that page's creator, so tapping the owner on their own detail page
                // does nothing. Any other screen or poster opens the poster's space.
                if (!(getContext() instanceof SpaceMemberDetailActivity) || !mPostDetailBean.getUserId().equals(this.mCreateUserId)) {
                    CircleUtils.turnToSpaceActivityFromPhoto(getContext(), this.mPostDetailBean.getUserId(), false);
                }
            }
        } else if (v.getId() == R.id.iv_dot_more) {
            // Without a listener, the more dot does nothing.
            if (mOnMoreClick != null) {
                mOnMoreClick.onMoreClick(v, mPostDetailBean);
            }
        }
    }

    public void setDotMoreVisible(int visible) {
        mViewMore.setVisibility(visible);
    }

    /**
     * 圈子详情界面跳转到其他圈子是特殊的，因为其他圈子是和当前圈子没有关系的，只是场景相似，所以设计了自由跳转
     */
    public void setFreeJumpSource(boolean freeJumpSource) {
        mFreeJumpSource = freeJumpSource;
    }

    /**
     * Widens the label's touch area by 30dp on the left and right and 20dp on the top and bottom,
     * because inset with negative values grows the rect. For example, if dip2px(30) is 60 and
     * dip2px(20) is 40, a 100×40 hit rect becomes 220×120.
     */
    private class ExpandOperateTouchRunnable implements Runnable {
        private final int dx = -DisplayUtil.dip2px(30);
        private final int dy = -DisplayUtil.dip2px(20);

        private Rect mOperateViewTouchRect;
        private HackedTouchDelegate mTouchDelegate;

        @Override
        public void run() {
            // Returns while the header has no ViewGroup parent, since the delegate must be
            // installed on the parent.
            if (!(getParent() instanceof ViewGroup)) return;
            // Installed once. The delegate holds this same Rect object, so later runs only rewrite
            // it in place.
            if (mOperateViewTouchRect == null) {
                mOperateViewTouchRect = new Rect();
                mTouchDelegate = new HackedTouchDelegate(mOperateViewTouchRect, mTvOperate);
                ((ViewGroup) getParent()).setTouchDelegate(mTouchDelegate);
            }
            // Cleared first so that the new hit rect fully replaces the old bounds before the
            // inset.
            mOperateViewTouchRect.setEmpty();
            mTvOperate.getHitRect(mOperateViewTouchRect);
            mOperateViewTouchRect.inset(dx, dy);
            mTouchDelegate.onBoundChanged();
        }
    }

    /**
     * Hook to restyle or disable the label after setShareCircle's default styling; set it through
     * setIOperateAction before bindData.
     */
    public interface IOperateAction {
        void intercept(TextView operateView, RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean);
    }

    /**
     * Grays out and disables a single-target label when its space type matches the given type or
     * its id matches the given id; labels with several targets are left alone. The type comes from
     * the constructor and the id from the chaining setter, and either can be used alone.
     */
    public static class DisableClickAction implements IOperateAction {
        private String mDisabledSpaceType;
        private String mDisabledSpaceId;

        public DisableClickAction() {
        }

        public DisableClickAction setDisabledSpaceId(String spaceId) {
            mDisabledSpaceId = spaceId;
            return this;
        }

        public DisableClickAction(String disabledSpaceType) {
            mDisabledSpaceType = disabledSpaceType;
        }

        @Override
        public void intercept(TextView operateView, RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean) {
            if (postInfoBean == null) {
                return;
            }
            if (postInfoBean.getShareCircle().size() == 1) {
                String spaceId = postInfoBean.getSpaceDTOs().get(0).getSpaceId();
                String spaceType = SpaceUtils.getSpaceTypeById(spaceId);
                if (CommonUtil.equals(mDisabledSpaceType, spaceType)
                        || CommonUtil.equals(spaceId, mDisabledSpaceId)) {
                    operateView.setTextColor(operateView.getResources().getColor(R.color.color757575));
                    operateView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_gray, 0, 0, 0);
                    operateView.setEnabled(false);
                }
            }
        }
    }


    public void setOnMoreClick(OnMoreClick onMoreClick) {
        mOnMoreClick = onMoreClick;
    }

    /**
     * Called with the tapped dot and the post passed to the last bindData.
     */
    public interface OnMoreClick {
        void onMoreClick(View v, RE_PostDetail.PostDetailBean postDetailBean);
    }
}
