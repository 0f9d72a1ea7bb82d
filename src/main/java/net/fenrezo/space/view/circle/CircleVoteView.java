/*
 * Shows a post's vote block in the circle feed: a summary line and a list of option rows.
 * initContentView inflates the block and keeps its four option containers. bindData then reads the
 * post info and works out whether the vote has ended and whether the user has voted. It fills
 * exactly one container, chosen by the option type, with reused or newly created item views. As
 * the click listener of every item, it sends the vote request and updates the shared post info
 * from the response. It then rebinds the whole block and posts a CircleEvent with the updated
 * info.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.events.CircleEvent;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_VoteList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class CircleVoteView extends CircleItemView implements BaseCircleVoteItemView.OnVoteClickListener {

    private LinearLayout contentView;
    private LinearLayout mLLVoteText;
    private LinearLayout mLLVoteTwoImage;
    private LinearLayout mLLVoteSmallImage;
    private CircleVoteBigImageView mRlVoteBigImage;

    /**
     * The post being shown; the vote callback changes its post info in place, and other holders of
     * the same bean see the change.
     */
    private RE_PostDetail.PostDetailBean mBean;
    private boolean hasVoted;
    private boolean hasEnd;
    TextView mTvVoteDetail;

    /**
     * The option the user currently holds a vote for. It is rebuilt from the options on each bind,
     * and an empty value means no vote is held.
     */
    private String mCurrentOptId = "";//记录当前投票的选项ID

    public static final int DIP_12 = DisplayUtil.dip2px(12f);


    public CircleVoteView(Context context) {
        super(context);
    }

    public CircleVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindData(RE_PostDetail.PostDetailBean bean, boolean hasRecord, boolean hasComments, String fromCommentId, String noCommentDesc) {
        // The base class binds the shared card parts first; then the vote block is filled from the
        // same bean.
        super.bindData(bean, hasRecord, hasComments, fromCommentId, noCommentDesc);
        bindData(bean);
    }


    private void bindData(RE_PostDetail.PostDetailBean bean) {
        mBean = bean;
        // The option ID is reset before binding, so a vote from the previous bean does not carry
        // over to a reused view.
        mCurrentOptId = "";
        // An empty end-time description means the vote has ended. Otherwise that text is the time
        // remaining, shown after "剩余".
        hasEnd = TextUtils.isEmpty(bean.getPostInfo().getEndTimeDescription());
        hasVoted = CommonUtil.isNotZero(mBean.getPostInfo().getIsVoted());
        int voteTotal = ConvertUtil.toInt(mBean.getPostInfo().getVoterTurnout());

        // The voter count reads, for example, "3次投票" for 3, and "暂无投票" for 0 or less.
        String voterDesc = voteTotal > 0 ? String.format("%d次投票", voteTotal) : "暂无投票";
        String timeDesc = HtmlUtil.wrapColor(hasEnd ? "投票已结束" : String.format("剩余%s", mBean.getPostInfo().getEndTimeDescription()), hasEnd ? "#666666" : "#1FB252");

        HtmlUtil.fromHtml(mTvVoteDetail, voterDesc + "&nbsp;&nbsp;|&nbsp;&nbsp;" + timeDesc);
        // The vote icon is drawn only when there are no votes yet; a resource id of 0 clears the
        // left drawable.
        mTvVoteDetail.setCompoundDrawablesWithIntrinsicBounds(voteTotal > 0 ? 0 : R.mipmap.ic_vote, 0, 0, 0);
        bindVoteItemView();
    }

    /**
     * 绑定投票item
     */
    private void bindVoteItemView() {
        // All four containers are hidden first, so only the one chosen below is visible, even when
        // the view is rebound with a different layout type.
        mLLVoteText.setVisibility(GONE);
        mLLVoteTwoImage.setVisibility(GONE);
        mLLVoteSmallImage.setVisibility(GONE);
        mRlVoteBigImage.setVisibility(GONE);
        // With no options, the block shows only the summary line.
        if (CommonUtil.isEmpty(mBean.getPostInfo().getVoteInfos())) {
            return;
        }
        ViewGroup target = null;
        int itemSize = mBean.getPostInfo().getVoteInfos().size();
        int itemType = CircleUtils.getVoteItemType(mBean.getPostInfo().getVoteInfos(), mBean.getPostInfo().getThemeFile());
        // 0 纯文本，1 两图，2 小图，3 大图
        switch (itemType) {
            case 0:
                target = mLLVoteText;
                break;
            case 1:
                target = mLLVoteTwoImage;
                break;
            case 2:
                target = mLLVoteSmallImage;
                break;
            case 3:
                // For the big-image type, the container comes from the big image view for the
                // given number of options, and the outer view is shown as well.
                target = mRlVoteBigImage.getVoteItemContainer(itemSize);
                mRlVoteBigImage.setVisibility(VISIBLE);
                break;
            default:
                target = mLLVoteText;
        }
        target.setVisibility(VISIBLE);
        int childCount = target.getChildCount();
        //先添加
        for (int i = 0; i < itemSize - childCount; i++) {
            target.addView(BaseCircleVoteItemView.create(getContext(), itemType, itemSize));
        }
        // Children beyond the option count are hidden, not removed; 3 options with 5 children hide
        // the last 2.
        for (int i = 0; i < target.getChildCount(); i++) {
            BaseCircleVoteItemView voteItemView = (BaseCircleVoteItemView) target.getChildAt(i);
            if (itemSize > i) {
                M_VoteInfo item = mBean.getPostInfo().getVoteInfos().get(i);
                // The option the user voted for is recorded here, so a later click can tell
                // whether it is on that same option.
                if (CommonUtil.isNotZero(item.getIsVoteByMyself())) {
                    mCurrentOptId = item.getOptionId();
                }
                voteItemView.setVisibility(VISIBLE);
                voteItemView.bindData(item, hasVoted, hasEnd);
                voteItemView.setOnVoteClickListener(this);
            } else {
                voteItemView.setVisibility(GONE);
            }
        }
        // The big image view gets the theme file and this listener only after its option rows are
        // bound.
        if (itemType == 3) {
            mRlVoteBigImage.bindData(mBean.getPostInfo().getThemeFile(), this, itemSize);
        }
    }


    /**
     * Every field used by bindData is set here, so this must run before any bind.
     */
    @Override
    public void initContentView() {
        super.initContentView();
        //初始化内容
        mContentContainer.removeAllViews();
        // The vote layout goes into the content container with a 12dp top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DIP_12, 0, 0);
        contentView = (LinearLayout) View.inflate(getContext(), R.layout.circle_vote, null);
        mTvVoteDetail = contentView.findViewById(R.id.tv_vote_detail);


        mLLVoteText = contentView.findViewById(R.id.ll_vote_text);
        mLLVoteTwoImage = contentView.findViewById(R.id.ll_vote_two_image);

        mLLVoteSmallImage = contentView.findViewById(R.id.ll_vote_small_image);
        mRlVoteBigImage = contentView.findViewById(R.id.rl_vote_big_image);

        mContentContainer.addView(contentView, params);
    }


    /**
     * The loading dialog is only shown and hidden when the context is an XLBaseActivity; other
     * hosts get no dialog.
     */
    private void dismissLoadingDialog() {
        if (getContext() instanceof XLBaseActivity) {
            ((XLBaseActivity) getContext()).dismissLoadingDlg();
        }
    }

    private void displayLoadingDialog() {
        if (getContext() instanceof XLBaseActivity) {
            ((XLBaseActivity) getContext()).displayLoadingDlg();
        }
    }

    @Override
    public void onVoteOptionClicked(M_VoteInfo item, View view) {
        final RE_PostDetail.PostDetailBean.PostInfoBean postInfo = mBean.getPostInfo();
        if (!mBean.getPostInfo().isVoteByLoginUser()) {
            ToastUtil.xToast("没有投票权限");
            return;
        }

        if (hasEnd) {
            ToastUtil.xToast("投票已结束");
            return;
        }
        displayLoadingDialog();
        // When the logged-in user is a parent, the role-based id goes with the request as sonId;
        // otherwise null is sent.
        String sonId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        final M_VoteInfo voteInfo = item;
        Api.ready.circleVote(voteInfo.getOptionId(), sonId).request(new ReqCallBack<RE_VoteList>() {

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDialog();
                ToastUtil.xToast(errorMsg, R.string.alert_send_fail);
            }

            @Override
            public void onReqSuccess(RE_VoteList response) {
                dismissLoadingDialog();
                int voterTurnout = 0;

                // A click on the option already held clears the voted flag. Any other click,
                // including one when nothing is held, sets it to "1".
                if (mCurrentOptId.equals(voteInfo.getOptionId()) && !TextUtils.isEmpty(mCurrentOptId)) {
                    hasVoted = false;
                    postInfo.setIsVoted("0");
                } else {
                    hasVoted = true;
                    postInfo.setIsVoted("1");
                }
                // The server's option list replaces the local one, and the total is the sum of its
                // support counts: counts of 3, 2 and 0 give "5".
                postInfo.setVoteInfos(response.getOptionDTOs());
                for (M_VoteInfo info : response.getOptionDTOs()) {
                    voterTurnout += ConvertUtil.toIntForServer(info.getSupportCount());
                }
                postInfo.setVoterTurnout(voterTurnout + "");
                // The held option is cleared, and bindData then reads it again from the new
                // options' own flags.
                mCurrentOptId = "";
                bindData(mBean);
                //发送通知
                RxBusManager.getInstance().post(new CircleEvent(postInfo));
            }

        });
    }


    @Override
    public void onVoteImageClicked(M_Resource themeFile, View view) {
        if (themeFile == null || TextUtils.isEmpty(themeFile.getUrl())) {
            return;
        }
        SpaceImagePreviewActivity.start(getContext(), themeFile, mBean.getUserId(), view);
    }
}
