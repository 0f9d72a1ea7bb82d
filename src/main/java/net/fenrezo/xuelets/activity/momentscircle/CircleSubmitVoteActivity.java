/*
 * Loads one voting post by post id and school id, adds one HorizontalProgressBar per option to a
 * container, and lets the user vote, switch or withdraw by touching a bar. mPreviousOptionId holds
 * the option the user currently has. Touching that option again cancels the vote, and touching
 * another option submits both the old and new ids. mVoteCount is the participant total and serves
 * as every bar's maximum. It is adjusted locally after each successful request and posted through
 * RxBusManager along with the caller's list position. Option counts are drawn only when the vote
 * is over, the user created it, or the user has voted.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.model.M_VoteInfo;
import net.fenrezo.xuelets.model.re.RE_GetPostDetail;
import net.fenrezo.xuelets.ui.HorizontalProgressBar;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;

/**
 * 参与投票
 */
public class CircleSubmitVoteActivity extends BaseActivity implements HorizontalProgressBar.ITouchProgressbarListener {
    private static final String SCHOOLID = "SCHOOLID";
    /**
     * These server flags are compared as strings. "1" marks a vote the user created here, and at
     * 209 and 210 a post or option the user voted on.
     */
    private static final String VOTE_CREATED_SELF = "1";
    /**
     * A post whose isVoteOver value equals "0" is treated as ended.
     */
    private static final String VOTE_OVER = "0";
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String IS_VOTED = "1";
    private static final String OPTION_IS_VOTED = "1";
    /**
     * Maps each option id to its bar. Each bar's tag also holds its option id, which onTouchUp
     * receives back.
     */
    HashMap<String, HorizontalProgressBar> mBarList;
    boolean mIsVoteOver;
    boolean isCreateBySelf;//是否是自己
    TextView tvCreator;
    TextView tvTitle;
    TextView tvJoinPeople;
    TextView tvCreateTime;


    /**
     * Set once from the loaded post. It decides whether new bars draw their progress and
     * right-hand count.
     */
    boolean isNeedToShowOptionAmount;//是否需要显示选项的标题和投票百分比

    /**
     * An empty string means the user has no option. It is compared with equals, so it has to stay
     * non-null.
     */
    String mPreviousOptionId = "";//已选择的选项
    String mCurrentOptionId = "";//当前选择的选项
    /**
     * The caller's list position, echoed in every MomentCircleEvent so the caller can locate its
     * row.
     */
    int position;
    private LinearLayout mLineLayoutContainer;

    /**
     * The participant count, used as the maximum of every bar.
     */
    int mVoteCount;
    /**
     * Every option bar gets this same instance: full width, a fixed height and the same margins.
     */
    private LinearLayout.LayoutParams mVoteItemLayout;
    private String postId;
    private String schoolId;
    RE_GetPostDetail mPostInfo;

    public static void show(Activity activity, int requestCode, String postId, String schoolId, int position) {
        Intent params = new Intent();
        params.putExtra(PARAM_POST_ID, postId);
        params.putExtra(SCHOOLID, schoolId);
        params.putExtra("position", position);
        show(activity, requestCode, params, CircleSubmitVoteActivity.class);
    }

    @Override
    protected void initParams() {
        // Without extras, postId and schoolId stay null and position stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getString(PARAM_POST_ID);
            schoolId = bundle.getString(SCHOOLID);
            position = bundle.getInt("position");
        }

    }

    @Override
    protected void initViews() {
        TextView titleView = (TextView) bindView(R.id.tv_title);
        titleView.setText("参与投票");
        titleView.setVisibility(View.VISIBLE);

        ImageView img = (ImageView) bindViewWithClick(R.id.img_left);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.arrow_left);


        mVoteItemLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.circle_vote_opence));
        int margin = getResources().getDimensionPixelSize(R.dimen.padding_xxlarge);
        int magin1 = getResources().getDimensionPixelSize(R.dimen.space_xlarge);
        mVoteItemLayout.setMargins(margin, magin1, margin, magin1);
        mLineLayoutContainer = (LinearLayout) bindView(R.id.ll_line_container);
        mBarList = new HashMap<>();

        tvCreator = (TextView) bindView(R.id.post_detail_creator);
        tvTitle = (TextView) bindView(R.id.vote_title);
        tvJoinPeople = (TextView) bindView(R.id.tv_join_people);
        tvCreateTime = (TextView) bindView(R.id.tv_create_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_submit);


        // Relies on postId and schoolId already being read by initParams.
        XLApiHelper.getInstance(this).getPostDetail(postId, schoolId, new ReqCallBack<RE_GetPostDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast(R.string.error_request);
                } else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetPostDetail response) {
                mPostInfo = response;
                if (null != mPostInfo) {

                    tvCreator.setText(mPostInfo.getPostDetail().getUserName());

                    // The local mPostInfo shadows the field of the same name, so the field is
                    // reached through the qualified CircleSubmitVoteActivity.this.
                    M_PostInfo mPostInfo = CircleSubmitVoteActivity.this.mPostInfo.getPostDetail().getPostInfo();


                    // Without post info only the creator name is filled, and no option bars are
                    // built.
                    if (mPostInfo == null)
                        return;

                    mVoteCount = Convert.toInt(mPostInfo.getVoterTurnout());
                    tvTitle.setText(mPostInfo.getTextContent());
                    tvCreateTime.setText(" 发起于 " + DatetimeUtils.transLong2String(mPostInfo.getCreateTime()));
                    tvJoinPeople.setText(mVoteCount + "");//参与人

                    //投票是否结束

                    mIsVoteOver = mPostInfo.getIsVoteOver().equals(VOTE_OVER);
                    // For an ended vote the creator and time are hidden and the closed marker is
                    // shown. addVoteData also skips the touch listener, so no bar can be voted on.
                    if (mIsVoteOver) {
                        mIsVoteOver = true;
                        tvCreator.setVisibility(View.GONE);
                        tvCreateTime.setVisibility(View.GONE);
                        findViewById(R.id.vote_close).setVisibility(View.VISIBLE);//已结束标记

                    }

                    // isVoted covers the whole vote, while isVoteByMyself on each option marks
                    // which option the user picked.
                    isCreateBySelf = mPostInfo.getIsMyself().equals(VOTE_CREATED_SELF);//是否自己发起的投票
                    boolean isVoted = mPostInfo.getIsVoted().equals(IS_VOTED);//表示整个投票是否参与过

                    // For example, an open vote that someone else created and the user has not
                    // joined gives false, so the bars show only option text until a vote succeeds.
                    isNeedToShowOptionAmount = mIsVoteOver || isCreateBySelf || isVoted;


                    //初始化选项
                    List<M_VoteInfo> voteInfos = mPostInfo.getVoteInfos();

                    if (voteInfos != null && !voteInfos.isEmpty()) {
                        // Bars are added in list order. Each uses mVoteCount as its total and the
                        // option's support count as its value.
                        for (M_VoteInfo voteInfo : voteInfos) {
                            boolean isMyVoted = OPTION_IS_VOTED.equals(voteInfo.getIsVoteByMyself());
                            addVoteData(voteInfo.getOptionId(), voteInfo.getContent(), mVoteCount, Convert.toInt(voteInfo.getSupportCount()), isMyVoted);
                        }
                    }

                }
            }
        });

    }


    /**
     * 添加投票数据
     *
     * @param optionId      选项id
     * @param optionContent 选项的内容
     * @param totalNum      投票总人数
     * @param voteNum       该选项的票数
     * @param isMyVoted     自己是否投了该选项
     */
    final void addVoteData(String optionId, String optionContent, int totalNum, int voteNum, boolean isMyVoted) {
        // Reads mIsVoteOver and isNeedToShowOptionAmount, so both must be set before it is called,
        // as onReqSuccess does.
        HorizontalProgressBar voteItemBar = new HorizontalProgressBar(getApplicationContext());
        voteItemBar.setLayoutParams(mVoteItemLayout);
        voteItemBar.setIsDrawProgress(isNeedToShowOptionAmount);
        voteItemBar.setLeftText(optionContent);
        voteItemBar.setIsShowRightText(isNeedToShowOptionAmount);
        // For example, with 10 participants and 3 votes for this option, the bar sits at 3 of 10.
        voteItemBar.setMax(totalNum);
        voteItemBar.setValue(voteNum);

        mLineLayoutContainer.addView(voteItemBar);
        // Bars on an ended vote get no touch listener and cannot be changed.
        if (!mIsVoteOver) {
            voteItemBar.setTouchListener(this);
        }
        if (isNeedToShowOptionAmount) {
            voteItemBar.startAnimation();
        }
        voteItemBar.setTag(optionId);
        mBarList.put(optionId, voteItemBar);
        // If more than one option comes back flagged, the last one wins mPreviousOptionId.
        if (isMyVoted) {
            voteItemBar.trans2Selected();
            mPreviousOptionId = optionId;
        }
    }


    /**
     * The tag is the option id set in addVoteData.
     */
    @Override
    public void onTouchUp(Object tag) {

        mCurrentOptionId = (String) tag;
        // Touching the option the user already holds withdraws the vote.
        if (mPreviousOptionId.equals(mCurrentOptionId)) {
            //取消投票
            displayLoadingDlg(R.string.submit);
            XLApiHelper.getInstance(this).circleCancelVote(mCurrentOptionId, schoolId, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    showToast(R.string.operation_failed);
                }

                @Override
                public void onReqSuccess(RE_Result response) {
                    dismissLoadingDlg();
                    // cancelPreviousSelected reads mPreviousOptionId, so it runs before the id is
                    // cleared. Example: 10 participants with the user on A at 4 gives A 3, a count
                    // of 9 and every bar's maximum 9.
                    cancelPreviousSelected();
                    mPreviousOptionId = "";
                    mVoteCount--;
                    tvJoinPeople.setText(mVoteCount + "");//参与人
                    RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdataType.VOTE, position, mVoteCount));


                    //让未选择的显示投票数
                    for (HorizontalProgressBar bar : mBarList.values()) {
                        // After a withdrawal, counts stay visible only to the vote's creator.
                        bar.setIsShowRightText(isCreateBySelf);
                        bar.setIsDrawProgress(isCreateBySelf);
                        bar.setMax(mVoteCount);
                        bar.postInvalidate();
                    }
                }
            });


        } else {
            //提交选项投票
            displayLoadingDlg(R.string.submit);
            // Sends the held option, which may be empty, together with the new one so the server
            // can move the vote.
            XLApiHelper.getInstance(this).circleVote(mPreviousOptionId, mCurrentOptionId, schoolId, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    showToast(R.string.operation_failed);
                }

                @Override
                public void onReqSuccess(RE_Result response) {
                    dismissLoadingDlg();
                    cancelPreviousSelected();
                    // The check still sees the old id, because mPreviousOptionId is reassigned
                    // only at the end. Switching A(4) to B(2) with 10 participants gives A 3, B 3
                    // and a count still at 10. A first vote for B raises the count to 11 and B to
                    // 3.
                    if (TextUtils.isEmpty(mPreviousOptionId)) {
                        mVoteCount++;
                        tvJoinPeople.setText(mVoteCount + "");//参与人
                    }
                    RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdataType.VOTE, position, mVoteCount));
                    //设置自己
                    HorizontalProgressBar selectedBar = mBarList.get(mCurrentOptionId);
                    selectedBar.setMax(mVoteCount);
                    selectedBar.setValue(selectedBar.getValue() + 1);
                    selectedBar.trans2Selected();
                    mPreviousOptionId = mCurrentOptionId;


                    //让未选择的显示投票数
                    for (HorizontalProgressBar bar : mBarList.values()) {
                        bar.setIsShowRightText(true);
                        bar.setMax(mVoteCount);
                        bar.setIsDrawProgress(true);
                        bar.startAnimation();
                        bar.postInvalidate();

                    }
                }
            });
        }
    }

    /**
     * 取消以前投票
     */
    final void cancelPreviousSelected() {
        // Does nothing when the user holds no option. Otherwise it unselects that bar and lowers
        // its value by one against the current count.
        if (TextUtils.isEmpty(mPreviousOptionId)) {
            return;
        }
        HorizontalProgressBar previousBar = mBarList.get(mPreviousOptionId);

        if (previousBar != null) {
            previousBar.trans2Normal();
            previousBar.setMax(mVoteCount);
            previousBar.setValue(previousBar.getValue() - 1);
            previousBar.postInvalidate();

        }
    }
}
