/*
 * Renders an interaction card with two parts. One is the account's avatar joined by dashed lines
 * to the avatars of up to three people it interacts with. The other is a list of rows showing
 * per-function usage counts. bindData stores the ActionDTO and calls updateUI, which runs
 * bindPeople and then bindAction; both read that stored DTO. Row ViewHolders are created on
 * demand, kept across binds and reused, and surplus rows are hidden. dispatchDraw recomputes the
 * avatar positions on every frame, so the lines follow whatever layout is current.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.dto.ActionDTO;
import net.fenrezo.app.learnrecord.model.dto.ActionLearnDTO;
import net.fenrezo.app.learnrecord.model.dto.ActionPeopleDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnActionView extends LinearLayout implements LearnRecordIndexViewImp {

    /**
     * Codes compared with ActionLearnDTO.getFunctionType() in ViewHolder.bindData to choose a row
     * icon; any other value gets the fallback icon.
     */
    public static final int FUNCTION_TYPE_COMMONT = 2;
    public static final int FUNCTION_TYPE_SPACE = 1;
    public static final int FUNCTION_TYPE_CLASS_ASK = 3;
    public static final int FUNCTION_TYPE_HOMEWORK_CHAT = 4;
    public static final int FUNCTION_TYPE_HOMEWORK_EX = 5;
    public static final int FUNCTION_TYPE_CHALLENGE = 6;
    public static final int FUNCTION_TYPE_MAGIC_EX = 7;
    public static final int FUNCTION_TYPE_TRANING_EX = 8;


    /**
     * Rows are appended here by ViewHolder.bindViewGroup and are never removed.
     */
    LinearLayout mLlLearnUsageContainer;
    /**
     * Parent of the avatar views; getRect adds its position to convert child coordinates into this
     * view's coordinates.
     */
    RelativeLayout mRlInteractionContainer;

    /**
     * Holds the signed-in account's avatar and is the shared start point of all three dashed
     * lines.
     */
    ImageView mTvHeader;

    ImageView mIvTop;
    ImageView mIvLeft;
    ImageView mIvRight;

    TextView mTvTop;
    TextView mTvLeft;
    TextView mTvRight;
    TextView mTvLab;
    /**
     * Grows to the largest list size bound so far and never shrinks; index i always pairs with
     * list item i.
     */
    private List<ViewHolder> mViewHolders = new ArrayList<>();
    private Paint mPaint;
    /**
     * Null until bindData runs, so updateUI must not be called before it.
     */
    private ActionDTO mActionDTOV3;
    private ImageOption mImageOption;

    public LearnActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reconciles rows with the list. With 2 holders and 4 items, diffCount is 2, so two rows are
     * added and all four are shown. A later bind with 3 items gives diffCount -2, so nothing is
     * added, rows 0 to 2 are rebound and row 3 is hidden.
     */
    private void bindAction() {
        List<ActionLearnDTO> actionLearn = mActionDTOV3.getActionLearn();
        // A null list is treated as empty, so every existing row is hidden.
        if (actionLearn == null) {
            actionLearn = new ArrayList<>();
        }

        int diffCount = actionLearn.size() - mViewHolders.size();
        for (int i = 0; i < diffCount; i++) {
            ViewHolder viewHolder = new ViewHolder(getContext());
            viewHolder.bindViewGroup(mLlLearnUsageContainer);
            mViewHolders.add(viewHolder);
        }
        for (int i = 0; i < mViewHolders.size(); i++) {
            ViewHolder viewHolder = mViewHolders.get(i);
            if (actionLearn.size() > i) {
                viewHolder.mView.setVisibility(VISIBLE);
                viewHolder.bindData(actionLearn.get(i));
                // Only the last visible row hides its divider, so no line trails the list; earlier
                // rows get it back when the list grows.
                if (i == actionLearn.size() - 1) {
                    viewHolder.mVLearnUsageDetailLine.setVisibility(GONE);
                } else {
                    viewHolder.mVLearnUsageDetailLine.setVisibility(VISIBLE);
                }
            } else {
                viewHolder.mView.setVisibility(GONE);
            }
        }
    }

    /**
     * A null person resets the slot to the default image and empty text, so a reused slot never
     * keeps the previous person.
     */
    private void bindActionPeople(ActionPeopleDTO actionPeople, ImageView imageView, TextView textView) {
        if (actionPeople == null) {
            imageView.setImageResource(R.mipmap.icon_action_default_header);
            textView.setText("");
        } else {
            ImageManager.bindImage(imageView
                    , actionPeople.getAvatar(), mImageOption);
            textView.setText(actionPeople.getUserName());
        }
    }

    private void bindPeople() {
        // Parent accounts show the child's icon; other accounts show their own.
        String iconUrl = LoginManager.getInstance().isParent()
                ? LoginManager.getInstance().getChildrenStudentIcon()
                : LoginManager.getInstance().getUserIcon();
        ImageManager.bindImage(mTvHeader
                , iconUrl
                , ImageManager.getCommonProvider().getCircleAvatarOption());
        // The label embeds the child's name if there is one, otherwise the user's name.
        mTvLab.setText(String.format(Locale.CHINESE, "与%s互动最多的人"
                , LoginManager.getInstance().getChildrenStudentNameOrUserName()));
        List<ActionPeopleDTO> actionPeople = mActionDTOV3.getActionPeople();
        // Entries 0, 1 and 2 fill the top, left and right slots; with fewer than three entries the
        // remaining slots fall back to defaults.
        bindActionPeople(getActionPeople(actionPeople, 0), mIvTop, mTvTop);
        bindActionPeople(getActionPeople(actionPeople, 1), mIvLeft, mTvLeft);
        bindActionPeople(getActionPeople(actionPeople, 2), mIvRight, mTvRight);
    }

    /**
     * Returns null for a null or empty list, or when index is past the end; for example, index 2
     * on a two-item list gives null.
     */
    private ActionPeopleDTO getActionPeople(List<ActionPeopleDTO> actionPeopleDTOS
            , int index) {
        ActionPeopleDTO result = null;
        if (!CommonUtil.isEmpty(actionPeopleDTOS)) {
            result = actionPeopleDTOS.size() > index ? actionPeopleDTOS.get(index) : null;
        }
        return result;
    }

    /**
     * Starts from the view's local drawing rect, shifts it by the view's x/y inside its parent,
     * then by the container's x/y inside this view. The result is in this view's coordinates only
     * when the view is a direct child of mRlInteractionContainer and that container is a direct
     * child of this view.
     */
    @NonNull
    private Rect getRect(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        rect.offset((int) view.getX(), (int) view.getY());
        rect.offset((int) mRlInteractionContainer.getX()
                , (int) mRlInteractionContainer.getY());
        return rect;
    }

    private void init() {
        // Inflates the layout into this view, so the findViewById lookups below resolve against it
        // and must come after this call.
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

    /**
     * Stroke is 3dp wide with 5dp dashes and 5dp gaps, all converted to pixels for the current
     * density.
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xFFD2F4FE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DisplayUtil.dip2px(3));
        // dash path effects need software rendering
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setPathEffect(new DashPathEffect(new float[]{DisplayUtil.dip2px(5)
                , DisplayUtil.dip2px(5)}, 0));

        // Avatars are cropped to circles with a 1dp white border. The default header shows while
        // an image loads and on error, the same image a null person gets.
        mImageOption = new ImageOption();
        mImageOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mImageOption.setBorderColor(Color.WHITE);
        mImageOption.setBorderPX(DisplayUtil.dip2px(1));
        mImageOption.setLoadingDrawableId(R.mipmap.icon_action_default_header);
        mImageOption.setErrorDrawableId(R.mipmap.icon_action_default_header);
    }

    /**
     * The cast throws if data is not an ActionDTO; the date wrapper is not used by this view.
     */
    @Override
    public void bindData(LearnRecordBaseModel data, RE_BigDataNewDate.WrapperBean mBigDataNewDate) {
        mActionDTOV3 = (ActionDTO) data;
        updateUI();
    }

    // draws dashed lines from the user's avatar to each interaction avatar, beneath the children
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines run centre to centre and are drawn before super.dispatchDraw, so the avatars paint
        // over the line ends.
        Rect rectHead = getRect(mTvHeader);
        Rect rectLeft = getRect(mIvLeft);
        Rect rectTop = getRect(mIvTop);
        Rect rectRight = getRect(mIvRight);
        canvas.drawLine(rectHead.centerX(), rectHead.centerY()
                , rectLeft.centerX(), rectLeft.centerY(), mPaint);
        canvas.drawLine(rectHead.centerX(), rectHead.centerY()
                , rectTop.centerX(), rectTop.centerY(), mPaint);
        canvas.drawLine(rectHead.centerX(), rectHead.centerY()
                , rectRight.centerX(), rectRight.centerY(), mPaint);
        super.dispatchDraw(canvas);
    }

    /**
     * People are bound before rows; both throw if mActionDTOV3 has not been set.
     */
    @Override
    public void updateUI() {
        bindPeople();
        bindAction();
    }

    /**
     * Wraps one inflated row. The row stays detached until bindViewGroup adds it.
     */
    private class ViewHolder {
        View mView;
        TextView mTvLearnUsageDetail;
        TextView mTvLearnUsageActionCount;
        View mVLearnUsageDetailLine;

        public ViewHolder(Context context) {
            // Inflated with no parent, so the row's layout params come only from bindViewGroup.
            mView = View.inflate(context, R.layout.view_learn_record_detail, null);
            mTvLearnUsageDetail = mView.findViewById(R.id.tv_learn_usage_detail);
            mTvLearnUsageActionCount = mView.findViewById(R.id.tv_learn_usage_action_count);
            mVLearnUsageDetailLine = mView.findViewById(R.id.v_learn_usage_detail_line);
        }

        /**
         * Picks the left icon from the function type; for example, type 3 gives icon_class_ask,
         * while 0 or 9 fall to icon_other_perform.
         */
        public void bindData(ActionLearnDTO actionLearnDTO) {
            int funType = actionLearnDTO.getFunctionType();
            int drawableId;
            switch (funType) {
                case FUNCTION_TYPE_SPACE:
                    drawableId = R.mipmap.icon_space_comment_count;
                    break;
                case FUNCTION_TYPE_COMMONT:
                    drawableId = R.mipmap.icon_comment_count;
                    break;
                case FUNCTION_TYPE_CLASS_ASK:
                    drawableId = R.mipmap.icon_class_ask;
                    break;
                case FUNCTION_TYPE_HOMEWORK_CHAT:
                    drawableId = R.mipmap.icon_homework_chat;
                    break;
                case FUNCTION_TYPE_HOMEWORK_EX:
                    drawableId = R.mipmap.icon_homework_count;
                    break;
                case FUNCTION_TYPE_CHALLENGE:
                    drawableId = R.mipmap.icon_challenge_count;
                    break;
                case FUNCTION_TYPE_MAGIC_EX:
                    drawableId = R.mipmap.icon_magic_ex;
                    break;
                case FUNCTION_TYPE_TRANING_EX:
                    drawableId = R.mipmap.icon_training_ex;
                    break;
                default:
                    drawableId = R.mipmap.icon_other_perform;
                    break;
            }
            // The zeros clear the top, right and bottom drawables, so only the left icon is shown.
            mTvLearnUsageDetail.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            mTvLearnUsageDetail.setText(actionLearnDTO.getFunctionName());
            mTvLearnUsageActionCount.setText(String.valueOf(actionLearnDTO.getUsageCount()));
        }

        /**
         * Called once per holder, when it is created: each row is full width, 42dp tall, with an
         * 18dp left margin and an 8dp top margin.
         */
        public void bindViewGroup(ViewGroup viewGroup) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(42));
            params.leftMargin = DisplayUtil.dip2px(18);
            params.topMargin = DisplayUtil.dip2px(8);
            viewGroup.addView(mView, params);
        }
    }
}
