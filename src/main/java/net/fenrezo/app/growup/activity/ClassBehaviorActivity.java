/*
 * Shows the detail of one classroom behaviour record for a kid. The record either arrives as a
 * serialized GrowRecordDTO in the intent or, when the screen is opened from a notification, is
 * fetched by message and kid ID through GrownUpApi. While that request runs, a
 * LoadingIndicatorView covers the content and offers a retry on error. initParams picks the source
 * and sets mFunctionType, and bindDatas either fetches the record or renders it directly.
 * refreshContentView fills the header, adds either an inner feedback view (types 111 and 115) or
 * an inflated behaviour card, and sets the action bar title from the same type code.
 */
package net.fenrezo.app.growup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordSingleDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.util.GrownUpApi;

/**
 * Implements LoadingIndicatorView.IListener so that the indicator's retry calls onErrorReLoadData,
 * which repeats the network fetch.
 */
public class ClassBehaviorActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra keys. The message, kid and function-type keys are written only by the
     * notification start method, and the DTO key only by the other one. IS_FROM_NOTIFY tells
     * initParams which set to read.
     */
    private static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    private static final String PARAM_KID_ID = "PARAM_KID_ID";
    private static final String PARAM_FUNCTION_TYPE = "PARAM_FUNCTION_TYPE";
    private static final String IS_FROM_NOTIFY = "IS_FROM_NOTIFY";
    private static final String PARAM_GROW_RECORD_DTO = "PARAM_GROW_RECORD_DTO";

    private TextView mTvClassBehaviorTeacher;
    private TextView mTvClassBehaviorTime;
    private LinearLayout mLlClassBehavior;
    private View mView;
    private XLActionbarLayout mXLActionbarLayout;
    /**
     * Record being shown. It comes from the intent or is replaced by the fetched result's log
     * field, and every rendering method reads it.
     */
    private GrowRecordDTO growRecordDTO;
    private LoadingIndicatorView mLoadingIndicatorView;
    private String messageId, kidId;
    /**
     * Type code kept as a string so that both sources fit: the notification passes it as text, and
     * the DTO path turns its int type into text by concatenation. refreshContentView parses it
     * back with ConvertUtil.toInt.
     */
    private String mFunctionType;
    private boolean mIsFromNotify = false;


    /**
     * Opens the screen with a record already loaded, so no request is made; the DTO travels as a
     * Serializable extra.
     */
    public static void start(Context context, GrowRecordDTO growRecordDTO) {
        Intent intent = new Intent(context, ClassBehaviorActivity.class);
        intent.putExtra(IS_FROM_NOTIFY, false);
        intent.putExtra(PARAM_GROW_RECORD_DTO, growRecordDTO);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with identifiers only, and the record is fetched later.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity.
     */
    public static void start(Context context, String messageId, String kidId, String functionType) {
        Intent intent = new Intent(context, ClassBehaviorActivity.class);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_KID_ID, kidId);
        intent.putExtra(PARAM_FUNCTION_TYPE, functionType);
        intent.putExtra(IS_FROM_NOTIFY, true);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_behavior);
        setStatusBarColor(getResources().getColor(R.color.color_00bb6a));
    }

    @Override
    protected void initParams() {

        // This flag decides both which extras are read here and whether bindDatas fetches or
        // renders.
        mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);

        if (mIsFromNotify) {
            messageId = getIntent().getStringExtra(PARAM_MESSAGE_ID);
            kidId = getIntent().getStringExtra(PARAM_KID_ID);
            mFunctionType = getIntent().getStringExtra(PARAM_FUNCTION_TYPE);
        } else {
            growRecordDTO = (GrowRecordDTO) getIntent().getSerializableExtra(PARAM_GROW_RECORD_DTO);
            // With no DTO the method stops early and leaves mFunctionType null.
            if (growRecordDTO == null) {
                return;
            }
            mFunctionType = growRecordDTO.type + "";
        }
    }

    @Override
    protected void initViews() {
        mTvClassBehaviorTime = (TextView) bindView(R.id.tv_class_behavior_time);
        mTvClassBehaviorTeacher = (TextView) bindView(R.id.tv_class_behavior_teacher);
        mLlClassBehavior = (LinearLayout) bindView(R.id.ll_class_behavior);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.grown_xl_action_bar);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.ll_behavior_progress);
        mView = bindView(R.id.view_class_behavior_line);

        // Registers this activity as the retry listener and gives the indicator the content
        // container it is tied to.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_class_behavior));
    }

    @Override
    public void bindDatas() {
        // Needs the fields set in initParams and the views bound in initViews to be ready first.
        if (mIsFromNotify) {
            getGrownDetail();
        } else {
            refreshContentView();
        }
    }

    /**
     * Shows the loading state, then requests the record. On failure the indicator shows the error
     * code and message. On success the response's log replaces growRecordDTO before rendering.
     * Retries also go through here.
     */
    private void getGrownDetail() {
        mLoadingIndicatorView.loading();
        GrownUpApi.ready.getGrowDetail(messageId, kidId)
                .requestV2(this, new ReqCallBackV2<GrowRecordSingleDTO>() {
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        mLoadingIndicatorView.error(errCode, errMsg);
                    }

                    @Override
                    public void onReqSuccess(GrowRecordSingleDTO result) {
                        mLoadingIndicatorView.success();
                        growRecordDTO = result.log;
                        refreshContentView();
                    }
                });
    }

    /**
     * Does nothing when the record has no content; otherwise each call appends another child to
     * mLlClassBehavior.
     */
    private void refreshContentView() {
        if (growRecordDTO.contentDTO == null) {
            return;
        }

        // time is taken as epoch milliseconds and shown as hour and minute, so a moment at 14:05
        // local time becomes "14:05".
        mTvClassBehaviorTime.setText(DateTimeUtil.dateToString(new Date(growRecordDTO.contentDTO.time), "HH:mm"));
        // Joins the title and the teacher name with a bar that has two spaces on each side.
        mTvClassBehaviorTeacher.setText(String.format("%s  |  %s", growRecordDTO.contentDTO.title, growRecordDTO.contentDTO.teacherName));

        int functionType = ConvertUtil.toInt(mFunctionType);
        // Types 111 and 115 get the plain content-and-resources view on a white background with
        // dark text. Every other type gets the illustrated card, with white text over the
        // background image set in bindBehaviorView.
        boolean isInformalFeedback = functionType == 111 || functionType == 115;
        if (isInformalFeedback) {
            GrownInformalFeedback feedback = new GrownInformalFeedback(this);
            feedback.bindData(growRecordDTO);
            mLlClassBehavior.addView(feedback);
            mLlClassBehavior.setBackgroundColor(getResources().getColor(R.color.white));

            mTvClassBehaviorTime.setTextColor(getResources().getColor(R.color.color212121));
            mTvClassBehaviorTeacher.setTextColor(getResources().getColor(R.color.color757575));
            mView.setBackgroundColor(getResources().getColor(R.color.gray));
        } else {
            mLlClassBehavior.addView(initClassBehaviorView());
            mTvClassBehaviorTime.setTextColor(getResources().getColor(R.color.white));
            mTvClassBehaviorTeacher.setTextColor(getResources().getColor(R.color.white));
            mView.setBackgroundColor(getResources().getColor(R.color.color_64cfcfd2));
        }

        String title = "";
        // Codes with no case leave the action bar title empty; 114 and 119 share one title.
        switch (functionType) {
            case 112:
                title = "点名";
                break;
            case 118:
                title = "抢答";
                break;
            case 111:
                title = "随堂反馈";
                break;
            case 113:
                title = "点赞";
                break;
            case 114:
            case 119:
                title = "小组评分";
                break;
            case 115:
                title = "作业点评";
                break;
        }
        mXLActionbarLayout.setTitle(title);
    }

    /**
     * Inflates the behaviour card without a parent, loads the circular icon and hides the thumb
     * image for type 112. It reads growRecordDTO.type directly, not the parsed mFunctionType, and
     * returns the card unattached for the caller to add.
     */
    private View initClassBehaviorView() {
        View behaviorView = LayoutInflater.from(this).inflate(R.layout.ll_class_behavior, null);
        ImageView behaviorHead = (ImageView) behaviorView.findViewById(R.id.iv_class_behavior_head);
        TextView behaviorTitle = (TextView) behaviorView.findViewById(R.id.tv_class_behavior_title);
        TextView behaviorContent = (TextView) behaviorView.findViewById(R.id.tv_class_behavior_content);
        TextView behaviorThumbCount = (TextView) behaviorView.findViewById(R.id.tv_class_behavior_thumb_count);
        View bxThumb = behaviorView.findViewById(R.id.iv_class_behavior_thumb_light);

        ImageManager.bindImage(this, behaviorHead, growRecordDTO.contentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        bxThumb.setVisibility(growRecordDTO.type == 112 ? View.GONE : View.VISIBLE);

        bindBehaviorView(growRecordDTO.type, growRecordDTO.contentDTO, mLlClassBehavior, behaviorContent, behaviorTitle, behaviorThumbCount);
        return behaviorView;
    }

    /**
     * Both optional views are first set visible, so each case hides only what it does not use, and
     * the visibility left afterwards decides which texts get filled. The background image is set
     * on the passed container view, not on the card.
     */
    private void bindBehaviorView(int type, GrownContentDTO behaviorContent, View view, TextView content, TextView title, TextView thumbCount) {
        content.setVisibility(View.VISIBLE);
        thumbCount.setVisibility(View.VISIBLE);

        // For type 112 the content line is pushed down by a 23 dp top margin, converted to pixels.
        if (growRecordDTO.type == 112) {
            ((LinearLayout.LayoutParams) content.getLayoutParams()).setMargins(0, DisplayUtil.dip2px(23), 0, 0);
        }

        String titleStr;
        int backgroundRedID;
        switch (type) {
            case 112: //点名
                titleStr = String.format("被%s老师课堂提问点名了 !", behaviorContent.teacherName);
                backgroundRedID = R.mipmap.blue_one_people_bg;
                thumbCount.setVisibility(View.GONE);
                break;
            case 118:// 抢答
                titleStr = String.format("获得了%s老师的", behaviorContent.teacherName);
                backgroundRedID = R.mipmap.purple_grown_answer_big;
                break;
            case 113:// 点赞
                titleStr = String.format("获得了%s老师的", behaviorContent.teacherName);
                backgroundRedID = R.mipmap.purplr_book_bg;
                break;
            case 119:
                titleStr = String.format("每人获得了%s老师的", behaviorContent.teacherName);
                backgroundRedID = R.mipmap.purple_grown_group_big;
                break;
            // Any type without its own case, 114 among them, shows the pupil's name and hides the
            // content line, keeping only the title and the points.
            default:
                titleStr = String.format("%s同学所在小组获得", behaviorContent.name);
                backgroundRedID = R.mipmap.purple_two_people_bg;
                content.setVisibility(View.GONE);
                break;
        }

        title.setText(titleStr);
        view.setBackgroundResource(backgroundRedID);

        if (content.getVisibility() == View.VISIBLE) {
            content.setText(behaviorContent.content);
        }

        if (thumbCount.getVisibility() == View.VISIBLE) {
            // Adds a plus sign for zero and positive values, while negatives carry their own
            // minus: 3 gives "+3", 0 gives "+0" and -2 gives "-2".
            thumbCount.setText(String.format("%s%s", behaviorContent.pointNum >= 0 ? "+" : "", behaviorContent.pointNum));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The action bar's left icon closes the screen.
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getGrownDetail();
    }


    /**
     * Card for types 111 and 115: a text block plus a circular resource layout, inflated into
     * itself. As a non-static inner class it keeps a reference to the activity.
     */
    private class GrownInformalFeedback extends LinearLayout {

        TextView mTvGrownContent;
        CircleResourceViewLayout mGlGrownResource;
        Context mContext;

        public GrownInformalFeedback(Context context) {
            this(context, null);
        }

        public GrownInformalFeedback(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GrownInformalFeedback(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mContext = context;
            initView();
        }

        public void initView() {
            inflate(getContext(), R.layout.ll_class_behavior_work, this);
            mTvGrownContent = (TextView) findViewById(R.id.tv_grown_content);
            mGlGrownResource = (CircleResourceViewLayout) findViewById(R.id.fl_behavior_resources);
        }

        public void bindData(GrowRecordDTO dataBean) {
            // A null content is shown as empty text, while the resources are handed to
            // CircleResourceViewLayout unchanged.
            String content = dataBean.contentDTO.content;

            if (content == null) {
                content = "";
            }

            mTvGrownContent.setText(content);
            mGlGrownResource.bindData(dataBean.contentDTO.resources);
        }
    }
}
