/*
 * Shows a poll attached to a post: a header with the vote total and remaining time, then one
 * CircleVoteItemView per option, rebuilt on every bindData. Tapping a row casts a vote, switches
 * it or cancels it through Api, depending on mCurrentOptId, the option the user currently holds.
 * On a successful reply the view writes the server's option list and the recomputed turnout back
 * into the shared post bean and calls bindData again to redraw. It then posts a CircleEvent on
 * RxBusManager carrying the same PostInfoBean. The loading dialog and the callbacks cast the
 * context to XLBaseActivity, so the view must be hosted by one.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_VoteInfo;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.model.circle.RE_VoteList;
import net.fenrezo.xuelets.ui.widget.event.CircleEvent;
import net.fenrezo.xuelets.utils.Api;

public class CircleVoteView extends LinearLayout implements View.OnClickListener {

    /**
     * Reset to empty on each bind, then set to the id of the last option whose isVoteByMyself is
     * nonzero. When switching, it is sent as the previous choice.
     */
    private String mCurrentOptId = "";
    private boolean hasVoted;
    private boolean hasEnd;
    private RE_PostDetail.PostDetailBean mBean;

    public CircleVoteView(Context context) {
        this(context, null);
    }

    public CircleVoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @BindView(R.id.tv_vote_detail)
    TextView mTvVoteDetail;

    private void initView(Context context) {
        View.inflate(context, R.layout.circle_vote, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        ButterKnife.bind(this);
    }

    public void bindData(RE_PostDetail.PostDetailBean postDetailBean) {
        mBean = postDetailBean;
        mCurrentOptId = "";
        // An empty end-time description is what marks the poll as ended. Ended polls get an HTML
        // header with a coloured end notice; otherwise the description is shown as the remaining
        // time.
        hasEnd = TextUtils.isEmpty(mBean.getPostInfo().getEndTimeDescription());

        if (hasEnd) {
            mTvVoteDetail.setText(Html.fromHtml(String.format("%d%2$1s次投票", ConvertUtil.toIntForServer(postDetailBean.getPostInfo().getVoterTurnout()), "")
                    + "&nbsp;&nbsp;&nbsp;<font size='24'color='#ff5722'>投票已结束</font>"));
        } else {
            // "%2$1s" and "%3$5s" pad the empty arguments to one and five spaces, so a turnout of
            // "12" gives "12 次投票     剩余 " followed by the end-time text.
            mTvVoteDetail.setText(String.format("%d%2$1s次投票%3$5s剩余 ", ConvertUtil.toIntForServer(postDetailBean.getPostInfo().getVoterTurnout()), "", "")
                    + postDetailBean.getPostInfo().getEndTimeDescription());
        }

        hasVoted = CommonUtil.isNotZero(mBean.getPostInfo().getIsVoted());
        int childCount = getChildCount();
        // Removes every child that is not a TextView, meaning the option rows added by an earlier
        // bind, so that rebinding replaces rows instead of appending to them. The rows are
        // collected first and removed afterwards, because removing while indexing would shift the
        // child positions.
        if (childCount > 1) {
            List<View> views = new ArrayList<>(childCount - 1);
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (!(getChildAt(i) instanceof TextView)) {
                    views.add(view);
                }
            }

            for (int i = 0; i < views.size(); i++) {
                removeView(views.get(i));
            }
        }

        if (!CommonUtil.isEmpty(mBean.getPostInfo().getVoteInfos())) {
            for (M_VoteInfo info : mBean.getPostInfo().getVoteInfos()) {
                if (CommonUtil.isNotZero(info.getIsVoteByMyself())) {
                    mCurrentOptId = info.getOptionId();
                }

                CircleVoteItemView voteItemView = new CircleVoteItemView(getContext());
                voteItemView.bindData(info, hasVoted, hasEnd);
                voteItemView.setOnClickListener(this);
                // The tag carries the option into onClick, which casts it back to read its option
                // id.
                voteItemView.setTag(info);
                addView(voteItemView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final M_VoteInfo tag = (M_VoteInfo) v.getTag();

        final RE_PostDetail.PostDetailBean.PostInfoBean postInfo = mBean.getPostInfo();

        // The permission check runs before the end check, so a user without rights sees the
        // permission message even on an ended poll.
        if (!mBean.getPostInfo().isVoteByLoginUser()) {
            Toast.makeText(getContext(), "没有投票权限", Toast.LENGTH_SHORT).show();
        } else if (hasEnd) {
            Toast.makeText(getContext(), "投票已结束", Toast.LENGTH_SHORT).show();
        } else {
            // Tapping the option already held cancels the vote. Any other tap votes, passing the
            // held id (empty when none is held) together with the new one.
            if (mCurrentOptId.equals(tag.getOptionId())) {
                //取消投票
                ((XLBaseActivity) getContext()).displayLoadingDlg(R.string.notify_Loading);
                Api.ready().circleCancelVote(tag.getOptionId(), mBean.getSchoolId(), new ReqCallBack<RE_VoteList>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        ((XLBaseActivity) (getContext())).dismissLoadingDlg();
                        Toast.makeText(getContext(), R.string.alert_send_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onReqSuccess(RE_VoteList result) {
                        mCurrentOptId = "";
                        ((XLBaseActivity) (getContext())).dismissLoadingDlg();
                        postInfo.setVoteInfos(result.getOptionDTOs());
                        hasVoted = false;
                        // Turnout is rebuilt as the sum of the returned support counts; for
                        // example, counts "3" and "5" give "8".
                        int sum = 0;

                        for (M_VoteInfo info : result.getOptionDTOs()) {
                            sum += ConvertUtil.toIntForServer(info.getSupportCount());
                        }
                        postInfo.setIsVoted("0");
                        postInfo.setVoterTurnout(sum + "");
                        // bindData rereads isVoted and the vote infos from the bean, so hasVoted
                        // and mCurrentOptId end up matching the server reply.
                        bindData(mBean);
                        RxBusManager.getInstance().post(new CircleEvent(postInfo));
                    }
                });
            } else {
                ((XLBaseActivity) getContext()).displayLoadingDlg(R.string.notify_Loading);
                Api.ready().circleVote(mCurrentOptId, tag.getOptionId(), mBean.getSchoolId(), new ReqCallBack<RE_VoteList>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        ((XLBaseActivity) (getContext())).dismissLoadingDlg();
                        Toast.makeText(getContext(), R.string.alert_send_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onReqSuccess(final RE_VoteList result) {
                        ((XLBaseActivity) (getContext())).dismissLoadingDlg();
                        mBean.getPostInfo().setVoteInfos(result.getOptionDTOs());

                        int sum = 0;

                        for (M_VoteInfo info : result.getOptionDTOs()) {
                            sum += ConvertUtil.toIntForServer(info.getSupportCount());
                            // hasVoted becomes true when any returned option is marked "1" for the
                            // user, and that result is written back as isVoted before the redraw.
                            if ("1".equals(info.getIsVoteByMyself())) {
                                hasVoted = true;
                            }
                        }

                        postInfo.setIsVoted(hasVoted ? "1" : "0");
                        postInfo.setVoterTurnout(sum + "");
                        bindData(mBean);
                        RxBusManager.getInstance().post(new CircleEvent(postInfo));
                    }
                });
            }
        }
    }
}
