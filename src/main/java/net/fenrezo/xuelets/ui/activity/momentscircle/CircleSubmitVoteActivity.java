/*
 * Loads a vote post and lets the user cast, switch or withdraw a single vote, with one
 * HorizontalProgressBar per option. onCreate requests the post detail, fills the header texts and
 * builds the bars through addVoteData, which stores each bar in mBarList by option id and records
 * the user's current choice in mPreviousOptionId. A touch on a bar reaches onTouchUp. Touching the
 * current choice requests a cancel, and touching any other bar requests a vote that also names the
 * previous choice. On success the bars are adjusted locally and a MomentCircleEvent carrying the
 * list position and new total is posted on the RxBus.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.xuelets.ui.model.circle.M_VoteInfo;
import net.fenrezo.xuelets.ui.model.re.RE_GetPostDetail;
import net.fenrezo.xuelets.ui.widget.custom.HorizontalProgressBar;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;
import net.fenrezo.xuelets.utils.Api;

public class CircleSubmitVoteActivity extends XLBaseActivity implements HorizontalProgressBar.ITouchProgressbarListener {
    /**
     * The server sends its flags as strings: "0" in isVoteOver means the vote has ended, and "1"
     * marks the other three flags as true.
     */
    private static final String VOTE_OVER = "0";
    private static final String VOTE_CREATED_SELF = "1";
    private static final String IS_VOTED = "1";
    private static final String OPTION_IS_VOTED = "1";
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String SCHOOLID = "SCHOOLID";

    private String postId;
    private String schoolId;


    /**
     * Index of the post in the caller's list, returned unchanged inside every MomentCircleEvent.
     */
    private int position;
    private boolean isCreateBySelf;
    /**
     * True once results may be seen, which is when the vote has ended, the post is the user's own,
     * or the user has voted. It decides whether new bars draw progress and the right-hand count.
     */
    private boolean isNeedToShowOptionAmount;

    private boolean mIsVoteOver;

    private RE_GetPostDetail mPostInfo;

    /**
     * Number of participants, used as the max of every bar, so each bar shows its option's share
     * of the participants.
     */
    private int mVoteCount;

    /**
     * Maps each option id to its bar; onTouchUp and cancelPreviousSelected look bars up here.
     */
    private HashMap<String, HorizontalProgressBar> mBarList;

    /**
     * An empty string means the user holds no vote. The field is never null because onTouchUp
     * calls equals on it.
     */
    private String mPreviousOptionId = "";
    private String mCurrentOptionId = "";

    private TextView tvCreator;
    private TextView tvTitle;
    private TextView tvCreateTime;
    private TextView tvJoinPeople;
    private LinearLayout mLineLayoutContainer;
    private LinearLayout.LayoutParams mVoteItemLayout;


    /**
     * voterCount becomes the bar's max and votedCount its value. For example, with 10 participants
     * and 3 votes for this option, the bar stands at 3 of 10.
     */
    private void addVoteData(String optionId, String content, int voterCount, int votedCount, boolean isSelected) {
        HorizontalProgressBar tempVote = new HorizontalProgressBar(this.getApplicationContext());
        tempVote.setLayoutParams(mVoteItemLayout);

        tempVote.setIsDrawProgress(isNeedToShowOptionAmount);
        tempVote.setLeftText(content);
        tempVote.setIsShowRightText(isNeedToShowOptionAmount);
        tempVote.setMax(voterCount);
        tempVote.setValue(votedCount);
        mLineLayoutContainer.addView(tempVote);


        // Bars of an ended vote get no touch listener, so onTouchUp can never fire for them.
        if (!mIsVoteOver) {
            tempVote.setTouchListener(this);
        }

        if (isNeedToShowOptionAmount) {
            tempVote.startAnimation();
        }

        // The tag carries the option id back to onTouchUp as its argument.
        tempVote.setTag(optionId);
        mBarList.put(optionId, tempVote);
        // Recording the server-marked choice makes the next touch on this bar a cancel rather than
        // a new vote.
        if (isSelected) {
            tempVote.trans2Selected();
            mPreviousOptionId = optionId;
        }
    }

    /**
     * Takes one vote off the previously chosen bar and returns it to normal. It does nothing when
     * no vote is held or the id has no bar. It must run before mPreviousOptionId is changed,
     * because it finds the bar by that id.
     */
    private void cancelPreviousSelected() {
        if (!TextUtils.isEmpty(mPreviousOptionId)) {
            HorizontalProgressBar bar = mBarList.get(mPreviousOptionId);
            if (bar != null) {
                bar.trans2Normal();
                bar.setMax(mVoteCount);
                // For example, a previous option showing 4 votes drops to 3.
                bar.setValue(bar.getValue() - 1);
                bar.postInvalidate();
            }
        }
    }

    /**
     * Starts this screen for a result under requestCode, passing the post, school and list
     * position as extras.
     */
    public static void show(Activity activity, int requestCode, String postId, String schoolId, int position) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_POST_ID, postId);
        intent.putExtra(SCHOOLID, schoolId);
        intent.putExtra("position", position);
        XLBaseActivity.show(activity, requestCode, intent, CircleSubmitVoteActivity.class);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postId = bundle.getString(PARAM_POST_ID);
            schoolId = bundle.getString(SCHOOLID);
            // getInt returns 0 when the extra is absent.
            position = bundle.getInt("position");
        }
    }

    @Override
    protected void initViews() {
        // This local holds the page heading. The field with the same name, set below through
        // this., shows the post text.
        TextView tvTitle = (TextView) bindView(R.id.title_text);
        tvTitle.setText("参与投票");
        tvTitle.setVisibility(View.VISIBLE);
        ImageView ivLeft = (ImageView) bindViewWithClick(R.id.title_left_button);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setImageResource(R.mipmap.arrow_white_left);
        // Every option bar spans the full width with a fixed height and the same horizontal and
        // vertical margins.
        mVoteItemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.horizontal_progress_height));
        int margin = getResources().getDimensionPixelSize(R.dimen.circle_vote_item_horizontal_margin);
        int margin2 = getResources().getDimensionPixelSize(R.dimen.horizontal_progress_vertical_margin);
        mVoteItemLayout.setMargins(margin, margin2, margin, margin2);
        mLineLayoutContainer = (LinearLayout) bindView(R.id.circle_vote_create_list);
        mBarList = new HashMap<>();
        tvCreator = (TextView) bindView(R.id.circle_vote_submit_creator);
        this.tvTitle = (TextView) bindView(R.id.circle_vote_submit_title);
        tvJoinPeople = (TextView) bindView(R.id.circle_vote_submit_join_people);
        tvCreateTime = (TextView) bindView(R.id.circle_vote_submit_create_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_submit_vote);

        // The request uses postId and schoolId, so both must already be read from the intent. A
        // failure with an empty message shows the generic load-failure toast.
        Api.ready().getPostDetail(postId, schoolId, new ReqCallBack<RE_GetPostDetail>() {
            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    showToast(R.string.alert_load_fail);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onReqSuccess(RE_GetPostDetail result) {
                mPostInfo = result;

                // A null result leaves the screen empty, with no bars added.
                if (mPostInfo != null) {
                    tvCreator.setText(mPostInfo.getPostDetail().getUserName());

                    M_PostInfo postInfo = mPostInfo.getPostDetail().getPostInfo();
                    if (postInfo != null) {
                        mVoteCount = ConvertUtil.toIntForServer(postInfo.getVoterTurnout());

                        tvTitle.setText(postInfo.getTextContent());


                        tvCreateTime.setText(" 发起于 " + DateTimeUtil.longToDateStr(postInfo.getCreateTime(), "yyyy-MM-dd HH:mm"));

                        tvJoinPeople.setText(mVoteCount + "");

                        mIsVoteOver = postInfo.getIsVoteOver().equals(VOTE_OVER);

                        // When the vote has ended, the creator and time lines are hidden and the
                        // completion view is shown in their place.
                        if (mIsVoteOver) {
                            mIsVoteOver = true;

                            tvCreator.setVisibility(View.GONE);
                            tvCreateTime.setVisibility(View.GONE);
                            findViewById(R.id.circle_vote_submit_complete).setVisibility(View.VISIBLE);
                        }
                        isCreateBySelf = postInfo.getIsMyself().equals(VOTE_CREATED_SELF);

                        boolean isVoted = postInfo.getIsVoted().equals(IS_VOTED);

                        // For example, a vote that is still open, created by someone else and not
                        // yet voted on gives false, so its bars show only the option text until
                        // the user votes.
                        isNeedToShowOptionAmount = mIsVoteOver || isCreateBySelf || isVoted;

                        List<M_VoteInfo> createInfoList = postInfo.getVoteInfos();
                        if (createInfoList != null && !createInfoList.isEmpty()) {
                            for (M_VoteInfo vote : createInfoList) {
                                // Putting the constant first means a null flag from the server
                                // just reads as not voted.
                                boolean optionIsVoted = OPTION_IS_VOTED.equals(vote.getIsVoteByMyself());
                                addVoteData(vote.getOptionId(), vote.getContent(), mVoteCount, ConvertUtil.toIntForServer(vote.getSupportCount()), optionIsVoted);

                            }
                        }
                    }


                }
            }
        });

    }

    /**
     * 点击投票.
     *
     * @param option String|选项Id
     */
    @Override
    public void onTouchUp(Object option) {
        // The argument is the tag set in addVoteData, which is the option id.
        mCurrentOptionId = (String) option;


        //判断是否是取消操作
        if (mPreviousOptionId.equals(mCurrentOptionId)) {
            displayLoadingDlg(R.string.notify_Loading);
            Api.ready().circleCancelVote(mCurrentOptionId, schoolId, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    showToast(R.string.alert_send_fail);
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();

                    // The previous bar is reset while mPreviousOptionId still names it; only after
                    // that is the id cleared.
                    cancelPreviousSelected();

                    mPreviousOptionId = "";

                    // Withdrawing removes one participant. For example, 10 becomes 9, and the loop
                    // below makes 9 the max of every bar.
                    mVoteCount--;

                    tvJoinPeople.setText(mVoteCount + "");

                    RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdateType.VOTE, position, mVoteCount));

                    // After a withdrawal, counts and progress stay visible only to the post's
                    // creator; other users see plain options again.
                    for (HorizontalProgressBar bar : mBarList.values()) {
                        bar.setIsShowRightText(isCreateBySelf);
                        bar.setIsDrawProgress(isCreateBySelf);
                        bar.setMax(mVoteCount);
                        bar.postInvalidate();
                    }
                }
            });
        }
        // 对新选项或首次投票
        else {
            displayLoadingDlg(R.string.notify_Loading);
            // The previous id is sent along (empty on a first vote) so the server can move an
            // existing vote instead of adding a second one.
            Api.ready().circleVote(mPreviousOptionId, mCurrentOptionId, schoolId, new ReqCallBack<RE_Result>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    dismissLoadingDlg();
                    showToast(R.string.alert_send_fail);
                }

                @Override
                public void onReqSuccess(RE_Result result) {
                    dismissLoadingDlg();

                    cancelPreviousSelected();

                    // Only a first vote adds a participant. Switching moves one vote: with 9
                    // participants, going from A at 4 to B at 2 leaves A at 3, B at 3 and the
                    // total at 9.
                    if (TextUtils.isEmpty(mPreviousOptionId)) {
                        mVoteCount++;

                        tvJoinPeople.setText(mVoteCount + "");
                    }

                    RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdateType.VOTE, position, mVoteCount));

                    // The id came from a bar's tag, so it has an entry here.
                    HorizontalProgressBar selectedBar = mBarList.get(mCurrentOptionId);

                    selectedBar.setMax(mVoteCount);
                    selectedBar.setValue(selectedBar.getValue() + 1);
                    selectedBar.trans2Selected();

                    // The new choice becomes the previous one, so touching it again will cancel
                    // it.
                    mPreviousOptionId = mCurrentOptionId;

                    // After any successful vote every bar shows its count and progress against the
                    // new total and replays its animation.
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

}
