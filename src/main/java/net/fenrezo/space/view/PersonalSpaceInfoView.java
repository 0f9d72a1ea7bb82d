/*
 * Renders one "space" card in a list and turns taps on it into bus events, a private chat, or a
 * join request. setSpaceInfo stores the SpaceInfo and its SpaceFromType, then calls updateUI.
 * updateUI resets the shared widgets and hands off to one show* renderer, chosen by from-type and
 * space type. Each renderer sets the visibility, text and RelativeLayout anchor of the same reused
 * child views. mSpaceInfo must be set before updateUI, showSpace or most click branches run,
 * because they read it without a null check. Attention status is handled as the strings "0" to
 * "4", and the button, badge and click branches all switch on it.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

import net.fenrezo.android.common.constant.XLChatUtil;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.fun.XLProviderManager;
import net.fenrezo.android.common.fun.contract.IPrivateChatContract;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

/**
 * One instance is reused across binds, so every renderer must set each view it cares about again;
 * anything a renderer leaves untouched keeps its state from the previous space.
 */
public class PersonalSpaceInfoView extends LinearLayout implements View.OnClickListener {

    /**
     * Selects the renderer in updateUI; SEARCH and HOT divert to showCreateSelf when SpaceUtils
     * reports a self-created type, and the value is also forwarded in every
     * PersonalSpaceInfoItemEvent.
     */
    public enum SpaceFromType {
        SPACE, //空间中的空间
        SEARCH, //搜索到的空间
        HOT, //热门空间
        MAY_INTERESTED, //可能感兴趣的空间
        CREATE_SELF // 我创建的
    }

    ImageView mIvSpaceInfoPhoto;
    TextView mTvSpaceInfoName;
    TextView mTvSpaceTitle;
    TextView mTvSpaceFansCount;
    TextView mTvClassTeacherName;
    ImageView mIvSpaceCertIcon;
    RelativeLayout mRelativeLayout;
    TextView mIvSpaceStatus;
    TextView mTvSpaceTitleOperate;
    LinearLayout mLlSpaceInfo;
    ImageView mIvMarkGraduate;
    /**
     * Title fields are written only by setTitle; mTitleType is echoed back in the event posted
     * when the right-hand title is tapped.
     */
    private String mLeftTitle;
    private String mRightTitle;
    private int mTitleType;
    /**
     * Stays at SPACE until setSpaceInfo gets past its id check, so a hidden placeholder bind keeps
     * the previous from-type.
     */
    private SpaceFromType mSpaceFromType = SpaceFromType.SPACE;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Null until the first setSpaceInfo; only the chat branch of onClick guards against that.
     */
    private SpaceInfo mSpaceInfo;
    private View mViewShadow;
    private View mIvChat;
    TextView mTvSpaceHotDuty;
    private View mLLAttentionStatus;
    private TextView mTvAttentionStatus;
    TextView mTvNewApplyCount;
    LinearLayout mLlNewApply;
    private TextView mTvGoApply; //申请加入，去审核
    TextView mTvEnableApply; // 该空间不支持加入
    private TextView mTvStudentApplyCount;
    private ViewGroup mVgStudentApplyContainer;

    public PersonalSpaceInfoView(Context context) {
        super(context);
        init();
    }

    public PersonalSpaceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalSpaceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Chat is allowed only for "Person" spaces whose user, derived from the space id, passes the
     * social-limit check; a missing chat provider counts as forbidden, and education or school
     * managers are always refused. Only showFocusSpace uses the result.
     */
    private boolean canChat() {
        if (!CommonUtil.equals(mSpaceInfo.getType(), "Person")) {
            return false;
        }
        String userId = SpaceUtils.getSpaceOriginalIdById(mSpaceInfo.getId());

        IPrivateChatContract privateChatProvider = (IPrivateChatContract) XLProviderManager.getInstance().getProvider(IPrivateChatContract.class);
        boolean isForbidSelf = privateChatProvider == null || privateChatProvider.checkSocialLimit(true, userId);
        if (isForbidSelf) {
            return false;
        }

        return !(LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isSchoolManager());
    }

    /**
     * Flips the follow state locally on the model, then posts event code 1 with the info so
     * listeners can persist it, and redraws this card at once without waiting for them.
     */
    private void changeAttention(View view) {
        mSpaceInfo.changeFocus();
        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(
                1,
                mSpaceInfo,
                mSpaceFromType)
        );
        updateUI();
    }

    /**
     * The context of mTvGoApply must resolve to an activity that is a LifecycleOwner, or the cast
     * fails. Server status 1 means joined and sets attention "1"; status 0 only toasts a failure;
     * any other status means pending review and sets "4". For example, a pending reply yields "4",
     * which showCreateSelf renders as the grey pending button.
     */
    private void doApply(SpaceInfo spaceInfo) {
        Api.ready.applyJoin(spaceInfo.getId()).requestV2((LifecycleOwner) UIUtils.getActivity(mTvGoApply), new ReqCallBackV2<RE_SpaceJoinApply>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast("申请失败，请重试!");
            }

            @Override
            public void onReqSuccess(RE_SpaceJoinApply result) {
                // A reply without a wrapper is routed into the failure toast, so the model and UI
                // stay unchanged.
                if (result.getWrapper() == null) {
                    onReqFailed("", "");
                    return;
                }
                if (CommonUtil.isOne(result.getWrapper().getStatus())) {
                    ToastUtil.xToastGreen("已成功加入空间");
                    spaceInfo.setAttentionStatus("1");
                } else if (CommonUtil.isZero(result.getWrapper().getStatus())) {
                    ToastUtil.xToast("申请失败，请刷新重试");
                } else {
                    ToastUtil.xToastGreen("申请成功,等待管理员审核");
                    spaceInfo.setAttentionStatus("4");
                }
                // Redraws so the new attention status is reflected; the failure branches return
                // before this, leaving the card as it was.
                updateUI();
            }
        });
    }

    /**
     * Inflating with this as the root attaches the layout directly under the LinearLayout. The
     * row, chat icon and apply button send their clicks to onClick; the loading indicator is tied
     * to the row so empty() and success() in setSpaceInfo can swap between them.
     */
    private void init() {
        View itemView = inflate(getContext(), R.layout.item_space_info, this);
        setOrientation(VERTICAL);
        mTvSpaceTitle = itemView.findViewById(R.id.tv_space_title);
        mLoadingIndicatorView = itemView.findViewById(R.id.load_more_loading_view);
        mTvSpaceTitleOperate = itemView.findViewById(R.id.tv_space_title_operate);
        mIvSpaceInfoPhoto = itemView.findViewById(R.id.iv_space_info_photo);
        mIvSpaceStatus = itemView.findViewById(R.id.iv_space_status);
        mTvSpaceInfoName = itemView.findViewById(R.id.tv_space_info_name);
        mTvSpaceFansCount = itemView.findViewById(R.id.tv_space_fans_count);
        mLlSpaceInfo = itemView.findViewById(R.id.ll_space_info);
        mTvClassTeacherName = itemView.findViewById(R.id.tv_class_teacher_name);
        mRelativeLayout = itemView.findViewById(R.id.rl_space_info);
        mIvSpaceCertIcon = itemView.findViewById(R.id.tv_space_cert_icon);
        mTvSpaceHotDuty = itemView.findViewById(R.id.tv_space_hot_duty);
        mLLAttentionStatus = itemView.findViewById(R.id.ll_attention_status);
        mTvAttentionStatus = itemView.findViewById(R.id.tv_attention_status);
        mTvNewApplyCount = itemView.findViewById(R.id.tv_new_apply_count);
        mLlNewApply = itemView.findViewById(R.id.ll_new_apply_count);
        mTvGoApply = itemView.findViewById(R.id.tv_do_apply);
        mTvEnableApply = itemView.findViewById(R.id.tv_un_enable_apply);
        mIvChat = itemView.findViewById(R.id.iv_chat_space);
        mIvChat.setOnClickListener(this);
        mRelativeLayout.setOnClickListener(this);
        mTvGoApply.setOnClickListener(this);
        UIUtils.trySetRippleBg(mIvChat, R.drawable.white_gray_selector);
        mViewShadow = itemView.findViewById(R.id.view_spaceShadow);
        mRelativeLayout.setBackgroundResource(R.drawable.white_gray_selector);
        mIvMarkGraduate = itemView.findViewById(R.id.libui_id_mark_graduate);
        // Registers the row with the indicator; setSpaceInfo later calls empty() or success() on
        // it on every bind.
        mLoadingIndicatorView.readyForWork(null, mRelativeLayout);

        mVgStudentApplyContainer = itemView.findViewById(R.id.ll_space_studentCount);
        mTvStudentApplyCount = itemView.findViewById(R.id.tv_space_studentCount);
    }

    //聚合空间
    private void showAggregationSpace() {
        // The status badge is made invisible but keeps its space, and its listener is removed, so
        // the follow/unfollow branch of onClick cannot fire for aggregation spaces.
        mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, 0, 0);
        mIvSpaceStatus.setText("已加入");
        mIvSpaceStatus.setVisibility(INVISIBLE);
        mIvSpaceStatus.setOnClickListener(null);
        mLLAttentionStatus.setVisibility(GONE);
        mLlNewApply.setVisibility(GONE);
        // Aggregation cards show the class member count string as-is, with no suffix.
        mTvSpaceFansCount.setText(mSpaceInfo.getClassMemberCount());
        mTvSpaceFansCount.setVisibility(VISIBLE);
        mIvChat.setVisibility(GONE);
        mTvClassTeacherName.setVisibility(GONE);
    }

    //班级空间
    private void showClassItem() {
        // Two layouts: self-created classes show a joined label and a pending-application count,
        // while ordinary classes show the teacher name, member count and student requests.
        mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, 0, 0);
        mIvSpaceStatus.setText("已关注");
        mIvSpaceStatus.setVisibility(INVISIBLE);
        mIvSpaceStatus.setOnClickListener(null);

        if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {
            //班级 是自己创建的
            if (LoginManager.getInstance().isEducation()) {
                mLLAttentionStatus.setVisibility(GONE);
            } else {
                mLLAttentionStatus.setVisibility(VISIBLE);
                mTvAttentionStatus.setText("已加入");
            }

            //班级
            if (mSpaceInfo.isManager() && mSpaceInfo.getApplyCount() != 0) {
                mTvNewApplyCount.setText(String.valueOf(mSpaceInfo.getApplyCount()));
                mLlNewApply.setVisibility(VISIBLE);
            } else {
                mLlNewApply.setVisibility(GONE);
            }
            mTvClassTeacherName.setVisibility(GONE);
            // For example, a follower count of "12" becomes "12 成员".
            mTvSpaceFansCount.setText(String.format(Locale.CHINESE, "%s 成员", mSpaceInfo.getFoucnt()));

        } else {
            //班级 正常的班级
            mLLAttentionStatus.setVisibility(GONE);
            mLlNewApply.setVisibility(GONE);
            mTvClassTeacherName.setVisibility(VISIBLE);
            // The teacher name is shortened by StringUtil.ellipsize with a limit of 10.
            mTvClassTeacherName.setText(StringUtil.ellipsize(mSpaceInfo.getClassTeacherName(), 10));
            mTvSpaceFansCount.setText(mSpaceInfo.getClassMemberCount());
            //新增学生加入申请
            int applyStudentCount = mSpaceInfo.getsCount();
            // Student join requests are shown only for "Class" or "WalkingClass" types, compared
            // case-insensitively; the count is capped at 99, so 150 shows "99" and 0 hides the
            // badge.
            boolean showStudentApplyCount = CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "Class") || CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "WalkingClass");
            if (showStudentApplyCount && applyStudentCount > 0) {
                mVgStudentApplyContainer.setVisibility(VISIBLE);
                mTvStudentApplyCount.setText(String.valueOf(applyStudentCount > 99 ? 99 : applyStudentCount));
            } else {
                mVgStudentApplyContainer.setVisibility(GONE);
            }
        }

        mTvSpaceFansCount.setVisibility(VISIBLE);
        mIvChat.setVisibility(GONE);

    }

    /**
     * Shows the join-request controls for spaces the user created or can join, keyed on attention
     * status; manager request counts override those controls afterwards.
     */
    private void showCreateSelf() {
        mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, 0, 0);
        mIvSpaceStatus.setText("已关注");
        mIvSpaceStatus.setVisibility(INVISIBLE);
        mIvSpaceStatus.setOnClickListener(null);

        // The layout params are changed in place. addRule replaces any earlier LEFT_OF anchor, so
        // each renderer re-anchors the info block to whichever control sits at its right.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlSpaceInfo.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, mTvGoApply.getId());

        // getAttentionStatus must not be null, because switching on a null String throws
        // NullPointerException.
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
            case "2":
                mLLAttentionStatus.setVisibility(VISIBLE);
                mTvAttentionStatus.setText("已加入");
                mTvGoApply.setVisibility(GONE);
                mTvEnableApply.setVisibility(GONE);
                break;
            // Pending review: the grey button is visible, but onClick only applies on status "0"
            // or "3", so tapping it sends nothing.
            case "4":
                //已申请状态
                mLLAttentionStatus.setVisibility(GONE);
                mTvGoApply.setVisibility(VISIBLE);
                mTvEnableApply.setVisibility(GONE);
                mTvGoApply.setText("待审核");
                //添加人
                mTvGoApply.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_small_peopel_none, 0, 0, 0);
                mTvGoApply.setBackgroundResource(R.drawable.shape_corners_cbcbcb);
                break;
            // Covers "0", "3" and any unlisted status; isCanApply decides between the blue apply
            // button and the "cannot join" label.
            default:
                //判断可申请状态
                mLLAttentionStatus.setVisibility(GONE);
                if (mSpaceInfo.isCanApply()) {
                    //可申请加入
                    mTvEnableApply.setVisibility(GONE);
                    mTvGoApply.setText("申请加入");
                    mTvGoApply.setBackgroundResource(R.drawable.shape_corners_3681fe);
                    //添加人
                    mTvGoApply.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_small_peopel_plus, 0, 0, 0);
                    mTvGoApply.setVisibility(VISIBLE);
                } else {
                    mTvEnableApply.setVisibility(VISIBLE);
                    // When joining is not allowed, the info block is re-anchored to the label,
                    // because the apply button becomes GONE.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, mTvEnableApply.getId());
                    mTvGoApply.setVisibility(GONE);
                }
                break;
        }

        // For managers with pending requests, the count (capped at 99) replaces both the apply
        // button and the label chosen above, whatever the attention status.
        if (mSpaceInfo.isManager()) {
            //申请数量
            int applyCount = mSpaceInfo.getApplyCount();
            if (mSpaceInfo.isManager() && applyCount != 0) {
                mTvNewApplyCount.setText(String.valueOf(applyCount > 99 ? 99 : applyCount));
                mLlNewApply.setVisibility(VISIBLE);
                mTvGoApply.setVisibility(GONE);
                mTvEnableApply.setVisibility(GONE);
            } else {
                mLlNewApply.setVisibility(GONE);
            }
        } else {
            mLlNewApply.setVisibility(GONE);
        }

        mTvClassTeacherName.setVisibility(GONE);
        // Shows the follower count followed by a trailing space.
        mTvSpaceFansCount.setText(String.format(Locale.CHINESE, "%s ", mSpaceInfo.getFoucnt()));
        mTvSpaceFansCount.setVisibility(VISIBLE);
        mIvChat.setVisibility(GONE);
    }

    //已关注空间
    private void showFocusSpace() {
        // Duty is hidden for "Famous" spaces; the empty-duty check below runs last and hides it
        // even for other types.
        if ("Famous".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setVisibility(GONE);
        } else {
            mTvSpaceHotDuty.setVisibility(VISIBLE);
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
        }
        if (TextUtils.isEmpty(mSpaceInfo.getDutyName())) {
            mTvSpaceHotDuty.setVisibility(GONE);
        }

        mTvClassTeacherName.setVisibility(INVISIBLE);
        mIvSpaceStatus.setVisibility(GONE);
        mTvSpaceFansCount.setVisibility(VISIBLE);
        mTvSpaceFansCount.setText(mSpaceInfo.getFoucnt());
        // The info block is anchored to the chat icon even when canChat hides it.
        mIvChat.setVisibility(canChat() ? VISIBLE : GONE);
        ((RelativeLayout.LayoutParams) mLlSpaceInfo.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mIvChat.getId());

        // The status badge is GONE in this view, so the label here is display-only: "1" reads
        // joined for self-created types and followed otherwise, "2" shows the mutual icon, and
        // anything else hides it.
        switch (mSpaceInfo.getAttentionStatus()) {
            case "1":
                mLLAttentionStatus.setVisibility(VISIBLE);
                mTvAttentionStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_attention, 0, 0, 0);
                if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {
                    mTvAttentionStatus.setText("已加入");
                } else {
                    mTvAttentionStatus.setText("已关注");
                }
                break;
            case "2":
                mLLAttentionStatus.setVisibility(VISIBLE);
                mTvAttentionStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_mutual_attention, 0, 0, 0);
                mTvAttentionStatus.setText("相互关注");
                break;
            default:
                mLLAttentionStatus.setVisibility(GONE);
                break;
        }
    }

    //热门空间
    private void showHotSpace() {
        // For example, dcount 5 and follower count "20" give "5 | 20".
        mTvSpaceFansCount.setVisibility(VISIBLE);
        mTvSpaceFansCount.setText(mSpaceInfo.getDcount() + " | " + mSpaceInfo.getFoucnt());
        mTvClassTeacherName.setVisibility(INVISIBLE);
        mTvGoApply.setVisibility(GONE);
        mTvEnableApply.setVisibility(GONE);
        ((RelativeLayout.LayoutParams) mLlSpaceInfo.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mIvSpaceStatus.getId());
        // Person names are limited to 4 ems to leave room for the duty text; other types allow 25.
        if ("Person".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(VISIBLE);
            mTvSpaceInfoName.setMaxEms(4);
        } else {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(GONE);
            mTvSpaceInfoName.setMaxEms(25);

        }
        mIvSpaceStatus.setVisibility(VISIBLE);
        //处理关注状态
        switch (mSpaceInfo.getAttentionStatus()) {
            case "3":
            case "0":
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            case "1":
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
        }
        // Routes badge taps to the follow/unfollow branch of onClick.
        mIvSpaceStatus.setOnClickListener(this);
        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    //可能感兴趣的空间
    private void showMayInterestedSpace() {
        mTvSpaceFansCount.setVisibility(VISIBLE);
        // For example, dcount 5 and follower count "20" give "5 动态  |  20".
        mTvSpaceFansCount.setText(mSpaceInfo.getDcount() + " 动态  |  " + mSpaceInfo.getFoucnt());
        mTvClassTeacherName.setVisibility(INVISIBLE);
        if ("Person".equals(mSpaceInfo.getType())) {
            mTvSpaceHotDuty.setText(mSpaceInfo.getDutyName());
            mTvSpaceHotDuty.setVisibility(VISIBLE);
            mTvSpaceInfoName.setMaxEms(4);
        } else {
            mTvSpaceHotDuty.setVisibility(GONE);
            mTvSpaceInfoName.setMaxEms(25);
        }
        mIvSpaceStatus.setVisibility(VISIBLE);
        //处理关注状态
        switch (mSpaceInfo.getAttentionStatus()) {
            // default is listed first, so every status except "1" and "2", including "4", shows
            // the follow action.
            default:
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            case "1":
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
        }
        mIvSpaceStatus.setOnClickListener(this);
        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    //添加 搜索到的空间
    private void showSearchSpace() {
        mTvSpaceFansCount.setText(mSpaceInfo.getFoucnt());
        mTvSpaceFansCount.setVisibility(VISIBLE);
        ((RelativeLayout.LayoutParams) mLlSpaceInfo.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, mIvSpaceStatus.getId());
        mTvGoApply.setVisibility(GONE);
        mTvEnableApply.setVisibility(GONE);

        // Default spaces hide the badge; onClick refuses to unfollow them anyway.
        mIvSpaceStatus.setVisibility(mSpaceInfo.isDefault() ? GONE : VISIBLE);
        //处理关注状态
        switch (mSpaceInfo.getAttentionStatus()) {
            case "3":
            case "0":
                mIvSpaceStatus.setText("关注");
                mIvSpaceStatus.setTextColor(0xFF4285F4);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            case "1":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("已关注");
                break;
            // Mutual follow uses the double-arrow icon, in place of the single followed icon used
            // for "1".
            case "2":
                mIvSpaceStatus.setTextColor(0xFF757575);
                mIvSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_double_arrow, 0, R.mipmap.ic_add_book_triangle_down, 0);
                mIvSpaceStatus.setText("互相关注");
                break;
        }
        mIvSpaceStatus.setOnClickListener(this);
        // When present, the spannable name replaces the plain name updateUI set just before this
        // renderer ran.
        if (mSpaceInfo.getSpannableName() != null) {
            mTvSpaceInfoName.setText(mSpaceInfo.getSpannableName());
        }
        mTvClassTeacherName.setVisibility(INVISIBLE);
        mLLAttentionStatus.setVisibility(GONE);
        mIvChat.setVisibility(GONE);
    }

    /**
     * Empty or null titles hide their view; the right title gets its click listener and ripple
     * background only when it has text.
     */
    private void updateTitle() {
        if (TextUtils.isEmpty(mLeftTitle)) {
            mTvSpaceTitle.setVisibility(GONE);
        } else {
            mTvSpaceTitle.setVisibility(VISIBLE);
            mTvSpaceTitle.setText(mLeftTitle);
        }
        if (TextUtils.isEmpty(mRightTitle)) {
            mTvSpaceTitleOperate.setVisibility(GONE);
        } else {
            mTvSpaceTitleOperate.setText(mRightTitle);
            mTvSpaceTitleOperate.setVisibility(VISIBLE);
            mTvSpaceTitleOperate.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvSpaceTitleOperate, R.drawable.transparent_gray_selector);
        }
    }

    /**
     * Empty strings hide both title views, and -1 is stored as the title type.
     */
    public void clearTitle() {
        setTitle("", "", -1);
    }

    /**
     * The title branch returns early. Later checks compare the clicked view against different
     * views, so at most one of them matches a given click.
     */
    @Override
    public void onClick(final View v) {

        if (v.getId() == R.id.tv_space_title_operate) {
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(3, mTitleType, mSpaceFromType));
            return;
        }

        if (v.getId() == R.id.iv_space_status) {
            // Default spaces cannot be unfollowed; only a toast is shown.
            if (mSpaceInfo.isDefault()) {
                ToastUtil.shortShow(getContext(), "默认关注的空间不允许取消关注");
            } else {
                String content = "确定取消关注该空间？";
                // For mutual follows ("2"), the confirmation text adds the space name and warns
                // that the chat history with that friend will be deleted.
                if ("2".equals(mSpaceInfo.getAttentionStatus())) {
                    content = String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？", mSpaceInfo.getName());
                }
                final String desc = content;
                // "0"/"3" follow at once. "1"/"2" first show a menu, then a confirmation popup,
                // and call changeAttention only if the user confirms. Other statuses do nothing.
                switch (mSpaceInfo.getAttentionStatus()) {
                    case "3":
                    case "0": //未关注，点击关注
                        changeAttention(v);
                        break;
                    case "1": //已关注，点击取消关注
                    case "2": //已关注，点击取消关注
                        CircleUtils.showDeleteAttentionPopWindow(getContext(), v, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String tag, String value) {
                                new XLAlertPopup.Builder(getContext(), v)
                                        .setTitle("取消关注")
                                        .setContent(desc)
                                        .setNegativeText("取消")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View dialogView, boolean confirm) {
                                                if (confirm) {
                                                    changeAttention(v);
                                                }
                                            }
                                        }).build().show();
                            }
                        });
                        break;
                }
            }
        }
        // Opens a private chat with the user id derived from the space id, the same id canChat
        // checked.
        if (v.getId() == R.id.iv_chat_space && mSpaceInfo != null && getContext() != null) {
            XLChatUtil.startPrivateChat(getContext(), SpaceUtils.getSpaceOriginalIdById(mSpaceInfo.getId()), mSpaceInfo.getName());
        }
        if (v == mRelativeLayout) {
            // Row taps post event code 2 with the space info and from-type.
            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(2, mSpaceInfo, mSpaceFromType));
        }
        // Only status "0" or "3" with isCanApply triggers a request. A pending "4" or any other
        // status makes the click do nothing.
        if (v == mTvGoApply && (CommonUtil.equals(mSpaceInfo.getAttentionStatus(), "0") || CommonUtil.equals(mSpaceInfo.getAttentionStatus(), "3")) && mSpaceInfo.isCanApply()) {
            doApply(mSpaceInfo);
        }
    }

    /**
     * Passes no holder, so the apply button keeps this view as its click listener.
     */
    public void setSpaceInfo(SpaceInfo spaceInfo, SpaceFromType spaceFromType) {
        setSpaceInfo(spaceInfo, spaceFromType, null);
    }

    /**
     * Stores the titles and refreshes the title views at once; this does not depend on mSpaceInfo
     * and can be called before setSpaceInfo.
     */
    public void setTitle(String leftTitle, String rightTitle, int type) {
        mLeftTitle = leftTitle;
        mRightTitle = rightTitle;
        mTitleType = type;
        updateTitle();
    }

    /**
     * Aggregation is checked before class, so an info that is both renders as aggregation.
     */
    public void showSpace() {
        if (mSpaceInfo.isAggregationSpace()) {
            showAggregationSpace();
        } else if (mSpaceInfo.isClass()) {
            showClassItem();
        } else {
            showFocusSpace();
        }
    }

    /**
     * Name, certificate icon and photo are rebound from mSpaceInfo. The duty, apply-count and
     * student-count views are hidden first, so a renderer that does not touch them leaves them
     * hidden.
     */
    public void updateUI() {
        mTvSpaceInfoName.setText(mSpaceInfo.getName());
        CircleUtils.bindCert(mSpaceInfo.isCert(), mSpaceInfo.getSmallIcon(), mIvSpaceCertIcon);
        ImageManager.bindImage(mIvSpaceInfoPhoto, mSpaceInfo.getIcon());
        mTvSpaceHotDuty.setVisibility(GONE);
        mLlNewApply.setVisibility(GONE);
        mVgStudentApplyContainer.setVisibility(GONE);

        switch (mSpaceFromType) {
            case SPACE:
                showSpace();
                break;

            case SEARCH:
                if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {
                    showCreateSelf();
                } else {
                    showSearchSpace();
                }
                break;

            case HOT:
                if (SpaceUtils.isCreateSelfSpace(mSpaceInfo.getType())) {
                    showCreateSelf();
                } else {
                    showHotSpace();
                }
                break;

            case MAY_INTERESTED:
                showMayInterestedSpace();
                break;
            case CREATE_SELF:
                showCreateSelf();
                break;
        }

        // Runs after the renderer, so for "YunCloudTeach" and "HelpCenter" it overrides whatever
        // the renderer made visible for the follower count and attention label.
        if (CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "YunCloudTeach") || CommonUtil.equalsIgnoreCase(mSpaceInfo.getType(), "HelpCenter")) {
            mTvSpaceFansCount.setVisibility(GONE);
            mLLAttentionStatus.setVisibility(GONE);
        }

        // The graduate mark is bound only for "Person" spaces; every other type hides it, so a
        // reused view never shows a stale mark.
        if (CommonUtil.equals(mSpaceInfo.getType(), "Person")) {
            CircleUtils.bindGraduateMark(mSpaceInfo.getIsGraduate(), mSpaceInfo.getGraduateIcon(), mIvMarkGraduate);
        } else {
            mIvMarkGraduate.setVisibility(GONE);
        }
    }

    public void setSpaceInfo(SpaceInfo spaceInfo, SpaceFromType spaceFromType, @Nullable XLBaseViewHolder holder) {
        // isEmpty switches the loading indicator to its empty state and hides the shadow;
        // everything else shows the loaded content.
        if (spaceInfo.isEmpty) {
            mViewShadow.setVisibility(GONE);
            mLoadingIndicatorView.empty();
        } else {
            mViewShadow.setVisibility(VISIBLE);
            mLoadingIndicatorView.success();
        }

        // The info is stored before the visibility check, so even a hidden bind replaces
        // mSpaceInfo.
        mSpaceInfo = spaceInfo;
        // A space with no id is hidden unless it is an aggregation space, and the method returns
        // before updating the from-type or calling updateUI.
        if (!TextUtils.isEmpty(mSpaceInfo.getId()) || mSpaceInfo.isAggregationSpace()) {
            mRelativeLayout.setVisibility(VISIBLE);
        } else {
            mRelativeLayout.setVisibility(GONE);
            return;
        }

        mSpaceFromType = spaceFromType;
        // With a holder, the apply button's id is registered with that holder; without one, this
        // view listens to the button itself.
        if (holder != null) {
            holder.addOnClickListener(mTvGoApply.getId()); //申请加入
        } else {
            mTvGoApply.setOnClickListener(this);
        }
        updateUI();
    }
}
