/*
 * Shows the interaction panel of a learning record: the user's own avatar, with up to three other
 * people placed top, left and right and joined to it by dashed lines, and below that one row per
 * action type with its usage count. bindData stores the ActionDTOV3 and calls updateUI, which
 * binds the people first and then the rows. The dashed lines are drawn in dispatchDraw from the
 * positions of the avatar views, so those views must already be laid out. Row views are kept in a
 * holder list that is reused on later binds. The list only grows, and spare holders are hidden.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.dto.ActionDTOV3;
import net.fenrezo.app.learnrecord.model.dto.ActionLearnDTOV3;
import net.fenrezo.app.learnrecord.model.dto.ActionPeopleDTOV3;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

/**
 * 互动View V3
 */

public class LearnActionViewV3 extends LinearLayout implements LearnRecordIndexViewImp {

    /**
     * 空间功能 ：教师批阅
     */
    public static final int FUNCTION_TYPE_SPACE = 1;
    /**
     * 点赞、评论、阅读
     */
    public static final int FUNCTION_TYPE_COMMONT = 2;
    /**
     * 课堂问答:纠错、疑问
     */
    public static final int FUNCTION_TYPE_CLASS_ASK = 3;
    /**
     * 作业交流 : 答疑、讲题、主题班会
     */
    public static final int FUNCTION_TYPE_HOMEWORK_CHAT = 4;
    /**
     * 作业应用
     */
    public static final int FUNCTION_TYPE_HOMEWORK_EX = 5;
    /**
     * 挑战应用
     */
    public static final int FUNCTION_TYPE_CHALLENGE = 6;
    /**
     * 心灵魔法应用:点评、翻唱、画画
     */
    public static final int FUNCTION_TYPE_MAGIC_EX = 7;
    /**
     * 训练应用
     */
    public static final int FUNCTION_TYPE_TRANING_EX = 8;

    /**
     * Vertical container that each ViewHolder row view is appended to in bindViewGroup.
     */
    LinearLayout mLlLearnUsageContainer;

    /**
     * Holders created so far. Later binds reuse them instead of inflating rows again; no code here
     * removes entries.
     */
    private List<ViewHolder> mViewHolders = new ArrayList<>();
    /**
     * Stroke paint used only for the three connector lines in dispatchDraw.
     */
    private Paint mPaint;
    /**
     * Circle-filtered option with a 1dp white border and a default placeholder, applied to the
     * three other people's avatars; the user's own avatar uses the common provider's option
     * instead.
     */
    private ImageOption mImageOption;
    private ActionDTOV3 mActionDTOV3;
    RelativeLayout mRlInteractionContainer;
    ImageView mTvHeader;
    ImageView mIvTop;
    ImageView mIvLeft;
    ImageView mIvRight;
    TextView mTvTop;
    TextView mTvLeft;
    TextView mTvRight;

    public LearnActionViewV3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init must finish before the first draw, because dispatchDraw reads the avatar views it
        // looks up.
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_learn_action_v3, this);
        mLlLearnUsageContainer = (LinearLayout) findViewById(R.id.ll_learn_usage_container);
        mRlInteractionContainer = (RelativeLayout) findViewById(R.id.rl_learn_action_container);
        mTvHeader = (ImageView) findViewById(R.id.tv_learn_action_interaction_header);
        mIvTop = (ImageView) findViewById(R.id.iv_learn_action_interaction_top);
        mIvLeft = (ImageView) findViewById(R.id.iv_learn_action_interaction_left);
        mIvRight = (ImageView) findViewById(R.id.iv_learn_action_interaction_right);
        mTvTop = (TextView) findViewById(R.id.tv_learn_action_interaction_top);
        mTvLeft = (TextView) findViewById(R.id.tv_learn_action_interaction_left);
        mTvRight = (TextView) findViewById(R.id.tv_learn_action_interaction_right);
        mTvLab = (TextView) findViewById(R.id.tv_learn_action_interaction_lab);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xffd2f4fe);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(3));
        // Renders the view in a software layer so the dash path effect set below applies to the
        // lines drawn in dispatchDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Dash pattern of 5dp drawn then 5dp gap, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{DisplayUtil.dip2px(5), DisplayUtil.dip2px(5)}, 0));

        //头像
        mImageOption = new ImageOption();
        mImageOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mImageOption.setBorderColor(0xffffffff);
        mImageOption.setBorderPX(XLLibCoreUtils.dip2px(1));
        mImageOption.setLoadingDrawableId(R.mipmap.icon_action_default_header);
        mImageOption.setErrorDrawableId(R.mipmap.icon_action_default_header);
    }


    @Override
    public void bindData(LearnRecordBaseModel model) {
        // The model must be an ActionDTOV3, or the cast throws ClassCastException; updateUI
        // depends on this field being set first.
        mActionDTOV3 = (ActionDTOV3) model;
        updateUI();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each line runs from the centre of the own avatar to the centre of one peer avatar. The
        // lines are drawn before super.dispatchDraw, so the child views paint over the line ends.
        Rect ivHeaderRect = getRect(mTvHeader);
        Rect left = getRect(mIvLeft);
        Rect top = getRect(mIvTop);
        Rect right = getRect(mIvRight);

        canvas.drawLine(ivHeaderRect.centerX(), ivHeaderRect.centerY(), left.centerX(), left.centerY(), mPaint);
        canvas.drawLine(ivHeaderRect.centerX(), ivHeaderRect.centerY(), top.centerX(), top.centerY(), mPaint);
        canvas.drawLine(ivHeaderRect.centerX(), ivHeaderRect.centerY(), right.centerX(), right.centerY(), mPaint);
        super.dispatchDraw(canvas);
    }

    @NonNull
    private Rect getRect(View viewInsideContainer) {
        Rect rect = new Rect();
        viewInsideContainer.getDrawingRect(rect);
        rect.offset((int) viewInsideContainer.getX(), (int) viewInsideContainer.getY());
        rect.offset((int) mRlInteractionContainer.getX(), (int) mRlInteractionContainer.getY());
        return rect;
    }

    @Override
    public void updateUI() {
        bindPeople();
        bindAction();
    }

    private void bindAction() {
        // A null list is treated as empty, so every existing holder ends up hidden.
        List<ActionLearnDTOV3> mActionLearnDTOs = mActionDTOV3.getActionLearn();
        if (mActionLearnDTOs == null) {
            mActionLearnDTOs = new ArrayList<>();
        }
        // Only the shortfall is created: with 5 items and 3 holders it adds 2. With 2 items and 3
        // holders the count is negative, the loop is skipped, and the third holder is hidden
        // below.
        int size = mActionLearnDTOs.size() - mViewHolders.size();
        for (int i = 0; i < size; i++) {
            ViewHolder viewHolder = new ViewHolder(getContext());
            viewHolder.bindViewGroup(mLlLearnUsageContainer);
            mViewHolders.add(viewHolder);
        }

        for (int i = 0; i < mViewHolders.size(); i++) {
            ViewHolder viewHolder = mViewHolders.get(i);
            if (mActionLearnDTOs.size() > i) {
                viewHolder.mView.setVisibility(VISIBLE);
                viewHolder.bindData(mActionLearnDTOs.get(i));
                // Hides the divider only on the last visible row, so there is no line under the
                // final item.
                if (i == mActionLearnDTOs.size() - 1) {
                    viewHolder.mVLearnUsageDetailLine.setVisibility(GONE);
                } else {
                    viewHolder.mVLearnUsageDetailLine.setVisibility(VISIBLE);
                }
            } else {
                // Surplus holders stay in the container as GONE so a later bind with more items
                // can show them again.
                viewHolder.mView.setVisibility(GONE);
            }
        }

    }

    TextView mTvLab;

    private void bindPeople() {
        // 头像
        String avatar;
        // A parent account shows the child's icon instead of its own.
        if (LoginManager.getInstance().isParent()) {
            avatar = LoginManager.getInstance().getChildrenStudentIcon();
        } else {
            avatar = LoginManager.getInstance().getUserIcon();
        }

        ImageManager.bindImage(mTvHeader, avatar, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The label is filled with the child's name or the user's name, formatted with
        // Locale.CHINESE.
        mTvLab.setText(String.format(Locale.CHINESE, "与%s互动最多的人", LoginManager.getInstance().getChildrenStudentNameOrUserName()));

        //其他用户头像
        List<ActionPeopleDTOV3> actionPeopleDTOV3 = mActionDTOV3.getActionPeople();
        // People are placed by list position: index 0 on top, 1 on the left, 2 on the right.
        // Missing positions get the placeholder.
        bindActionPeople(getActionPeople(actionPeopleDTOV3, 0), mIvTop, mTvTop);
        bindActionPeople(getActionPeople(actionPeopleDTOV3, 1), mIvLeft, mTvLeft);
        bindActionPeople(getActionPeople(actionPeopleDTOV3, 2), mIvRight, mTvRight);
    }

    private void bindActionPeople(ActionPeopleDTOV3 actionPeopleDTOV3, ImageView ivHeader, TextView tvName) {
        // A missing person resets both the image and the name, so data from an earlier bind is not
        // left showing.
        if (actionPeopleDTOV3 == null) {
            ivHeader.setImageResource(R.mipmap.icon_action_default_header);//设置头像
            tvName.setText("");
            return;
        }
        ImageManager.bindImage(ivHeader, actionPeopleDTOV3.getAvatar(), mImageOption);
        tvName.setText(actionPeopleDTOV3.getUserName());
    }

    /**
     * Returns null when CommonUtil.isEmpty reports the list empty or when the index is past its
     * end. A two-item list therefore leaves the right slot empty.
     */
    private ActionPeopleDTOV3 getActionPeople(List<ActionPeopleDTOV3> actionPeopleDTOV3s, int index) {
        if (CommonUtil.isEmpty(actionPeopleDTOV3s)) {
            return null;
        }
        if (actionPeopleDTOV3s.size() > index) {
            return actionPeopleDTOV3s.get(index);
        }
        return null;
    }

    /**
     * One row of the usage list: an icon with the function name, a count, and a divider line.
     */
    private class ViewHolder {
        View mView;
        TextView mTvLearnUsageDetail;
        TextView mTvLearnUsageActionCount;
        View mVLearnUsageDetailLine;

        public ViewHolder(Context context) {
            // Inflated with no root; the layout params are supplied when the view is added in
            // bindViewGroup.
            mView = View.inflate(context, R.layout.view_learn_record_detail_v3, null);
            mTvLearnUsageDetail = (TextView) mView.findViewById(R.id.tv_learn_usage_detail);
            mTvLearnUsageActionCount = (TextView) mView.findViewById(R.id.tv_learn_usage_action_count);
            mVLearnUsageDetailLine = mView.findViewById(R.id.v_learn_usage_detail_line);
        }

        public void bindViewGroup(ViewGroup viewGroup) {
            // Each row is full width and 42dp high, with an 18dp left and 8dp top margin. Each
            // call adds the view again, so it is called once per holder, when the holder is
            // created.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(42));
            lp.leftMargin = DisplayUtil.dip2px(18);
            lp.topMargin = DisplayUtil.dip2px(8);
            viewGroup.addView(mView, lp);
        }


        public void bindData(ActionLearnDTOV3 actionLearnDTO) {
            int action;
            // Maps the function type to a left icon; any type outside the eight constants gets the
            // generic icon.
            switch (actionLearnDTO.getFunctionType()) {
                case FUNCTION_TYPE_MAGIC_EX://心灵魔法应用:点评、翻唱、画画
                    action = R.mipmap.icon_magic_ex;
                    break;
                case FUNCTION_TYPE_COMMONT://点赞、评论、阅读
                    action = R.mipmap.icon_comment_count;
                    break;
                case FUNCTION_TYPE_HOMEWORK_EX://作业应用
                    action = R.mipmap.icon_homework_count;
                    break;
                case FUNCTION_TYPE_CHALLENGE:
                    action = R.mipmap.icon_challenge_count;
                    break;
                case FUNCTION_TYPE_SPACE:
                    action = R.mipmap.icon_space_comment_count;
                    break;
                case FUNCTION_TYPE_HOMEWORK_CHAT:
                    action = R.mipmap.icon_homework_chat;
                    break;
                case FUNCTION_TYPE_TRANING_EX:
                    action = R.mipmap.icon_training_ex;
                    break;
                case FUNCTION_TYPE_CLASS_ASK:
                    action = R.mipmap.icon_class_ask;
                    break;
                default:
                    action = R.mipmap.icon_other_perform;
                    break;
            }
            mTvLearnUsageDetail.setCompoundDrawablesWithIntrinsicBounds(action, 0, 0, 0);
            mTvLearnUsageDetail.setText(actionLearnDTO.getFunctionName());
            // The usage count is shown as its plain decimal value.
            mTvLearnUsageActionCount.setText(String.valueOf(actionLearnDTO.getUsageCount()));
        }
    }
}
