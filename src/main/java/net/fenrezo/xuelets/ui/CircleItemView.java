/*
 * Shows one post of a feed list: avatar, name, formatted time, text, a praise counter and,
 * depending on the post type, an image grid, a video thumbnail or a vote box, plus an optional
 * comment list. buid fills the widgets from an M_PostInfoList and wires the click handlers. Praise
 * and cancel run as tasks that call back into this view, which then moves the shown count by one
 * and notifies XLMainCtrolCenter with the item's position. The praise label's tag records the
 * praised state between clicks, and deletions reported by the comment view are removed from the
 * post's evaluation list before the list is redrawn.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.VideoPreviewActivity;
import net.fenrezo.xuelets.activity.momentscircle.CircleSubmitVoteActivity;
import net.fenrezo.xuelets.asynctask.Task_CancelPraise_For_Circle;
import net.fenrezo.xuelets.asynctask.Task_Praise_For_Circle;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_CanclePraiseCircle;
import net.fenrezo.xuelets.ui.model.re.RE_Login;
import net.fenrezo.xuelets.model.re.RE_PraiseCircle;
import net.fenrezo.xuelets.utils.DatetimeUtils;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.utils.XLMainCtrolCenter;

public class CircleItemView extends RelativeLayout implements Task_Praise_For_Circle.PraiseListener,
        Task_CancelPraise_For_Circle.PraiseListener, CommentViewForCircle.OnDeleteListener {
    /**
     * Extra keys used when opening the vote screen; a plain "position" extra is added alongside
     * them.
     */
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String SCHOOLID = "SCHOOLID";
    private ImageView mIv_head;
    private TextView mTv_greet;
    private TextView mTv_name;
    private TextView mTv_time;
    private TextView mTv_content;
    private TextView mTv_comment;
    private ImageButton mBt_delete;
    private CommentViewForCircle commentView;
    private RelativeLayout mRl_comment_greet;
    private MultiImageViewForCircle mIv_photo;
    private ImageView mIv_video_thmail;
    private RelativeLayout mRl_video_thmaiil;
    private LinearLayout ll_vote;
    private TextView mTv_vote_content, mTv_count, mTv_state;
    private View mRl_function;
    private Task_Praise_For_Circle mTask_Praise_For_Circle;
    private Task_CancelPraise_For_Circle mTask_CancelPraise_For_Circle;
    private Context mContext;
    /**
     * List position saved by buid; it is tagged onto the comment and delete buttons and passed to
     * XLMainCtrolCenter after a praise change.
     */
    private int position;
    /**
     * Local count shown as 赞(n); buid seeds it from the post, and each successful praise or cancel
     * moves it by one without re-reading the post.
     */
    private int praiseCount;
    private RE_Login mlogin;
    /**
     * Saved by buid so that onDelteOk can reach the post's evaluation list.
     */
    private M_PostInfoList bean;

    public CircleItemView(Context context) {
        super(context);
        mContext = context;
        // The layout is inflated with this view as its parent, using UIUtils' context rather than
        // the one passed in, and initView then caches every child widget.
        LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.view_moment_item, this);
        initView();
    }

    public CircleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.view_moment_item, this);
        initView();
    }

    private void initView() {
        mIv_head = (ImageView) findViewById(R.id.iv_moment_head_photo);
        mTv_time = (TextView) findViewById(R.id.tv_time_moment);
        mTv_content = (TextView) findViewById(R.id.tvContent);
        mTv_greet = (TextView) findViewById(R.id.tv_greet);
        mTv_comment = (TextView) findViewById(R.id.tv_comment);
        mIv_photo = (MultiImageViewForCircle) findViewById(R.id.mivImage);
        mRl_video_thmaiil = (RelativeLayout) findViewById(R.id.rl_video_thmail);
        mIv_video_thmail = (ImageView) findViewById(R.id.iv_video_thmail);
        ll_vote = (LinearLayout) findViewById(R.id.ll_vote);
        mTv_name = (TextView) findViewById(R.id.tvName);
        mTv_vote_content = (TextView) findViewById(R.id.tv_vote_content);
        mTv_count = (TextView) findViewById(R.id.tv_count);
        mTv_state = (TextView) findViewById(R.id.tv_state);
        commentView = (CommentViewForCircle) findViewById(R.id.commentView);
        mBt_delete = (ImageButton) findViewById(R.id.bt_delete_moment_item);
        mRl_comment_greet = (RelativeLayout) findViewById(R.id.rl_comment_greet);
        mRl_function = findViewById(R.id.rlFunction);
    }

    /**
     * Overwrites the count text that buid set from getVoterTurnout.
     */
    public void setVoteCount(String voteCount) {
        mTv_count.setText(voteCount);
    }

    /**
     * Fills the item for one post and installs its handlers. The caller's listener and
     * deleteListener learn the position through view tags, and passing true for type skips the
     * comment list setup.
     */
    public void buid(final M_PostInfoList bean, final int position,
                     final RE_Login login, OnClickListener listener,
                     OnClickListener deleteListener, boolean type) {
        this.bean = bean;
        this.mlogin = login;
        this.position = position;
        String userName = bean.getUserName();
        final M_PostInfo postInfo = bean.getPostInfo();
        // bean, login and position are already stored at this point, but with no post info the
        // widgets keep whatever they showed before.
        if (postInfo == null) {
            return;
        }
        String praiseCountStr = postInfo.getPraiseCount();
        // An empty or null count becomes 0; any other non-numeric text makes parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(praiseCountStr)) praiseCountStr = "0";
        praiseCount = Integer.parseInt(praiseCountStr);
        mTv_name.setText(userName);
        mTv_greet.setText("赞(" + praiseCount + ")");
        ImageLoadManager.getInstance(mContext).loadAvatarImage(mIv_head, bean.getUserHead());
        // The creation time is parsed as a long, formatted as yyyy-MM-dd HH:mm and then passed
        // through transferDateTimeForSB; non-numeric text throws NumberFormatException.
        String time = DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm",
                Long.parseLong(postInfo.getCreateTime()));
        time = DatetimeUtils.transferDateTimeForSB(time);
        mTv_time.setText(time);
        mTv_content.setText(postInfo.getTextContent());
        mBt_delete.setVisibility("0".equals(postInfo.getRange()) ? View.VISIBLE : View.GONE);
        mBt_delete.setVisibility("1".equals(postInfo.getIsDelete()) ? View.VISIBLE : View.GONE);
        mRl_function.setVisibility("1".equals(postInfo.getAllowEvaluation()) ? View.VISIBLE : View.GONE);
        // All three media blocks are hidden first. A post of any other type, or one without
        // resources, therefore shows none of them, even if this view showed another post before.
        ll_vote.setVisibility(View.GONE);
        mIv_photo.setVisibility(View.GONE);
        mRl_video_thmaiil.setVisibility(View.GONE);
        final List<M_Resource> resources = postInfo.getResources();
        // Type "1" with at least one resource shows the image grid, which is given the grid's
        // current width; type "2" shows the video thumbnail container.
        if ("1".equals(postInfo.getPostType())) {
            if (resources != null && resources.size() > 0) {
                mIv_photo.setVisibility((resources.size() > 0) ? View.VISIBLE : View.GONE);
                int width = mIv_photo.getWidth();
                mIv_photo.setList(resources, width);
                mRl_video_thmaiil.setVisibility(View.GONE);
                ll_vote.setVisibility(View.GONE);
            }
        } else if ("2".equals(postInfo.getPostType())) {
            if (resources != null && resources.size() > 0) {
                mRl_video_thmaiil.setVisibility((resources.size() > 0) ? View.VISIBLE : View.GONE);
                mIv_photo.setVisibility(View.GONE);
                ll_vote.setVisibility(View.GONE);
            }
        } else if ("3".equals(postInfo.getPostType())) {// 投票
            // For a vote post the header says "我" when the post is the user's own and the user
            // name otherwise. For example, an own post with content "周末" gives "我发起了一个投票 【周末】",
            // and with empty content it gives "我 发起了一个投票".
            String isMyself = postInfo.getIsMyself();
            ll_vote.setVisibility(View.VISIBLE);
            mIv_photo.setVisibility(View.GONE);
            mRl_video_thmaiil.setVisibility(View.GONE);
            mTv_vote_content.setText(postInfo.getTextContent());
            mTv_count.setText(postInfo.getVoterTurnout());
            // The state label shows only while isVoteOver is "0".
            mTv_state.setVisibility("0".equals(postInfo.getIsVoteOver()) ? View.VISIBLE : View.GONE);
            String preContent = String.format("%s 发起了一个投票", "1".equals(isMyself) ? "我" : userName);
            mTv_content.setText(TextUtils.isEmpty(postInfo.getTextContent()) ? preContent : String.format("%s发起了一个投票 【%s】", "1".equals(isMyself) ? "我" : userName, postInfo.getTextContent()));
            ll_vote.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the vote screen for this post; FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work even when mContext is not an Activity.
                    Intent intent = new Intent(mContext, CircleSubmitVoteActivity.class);
                    intent.putExtra(PARAM_POST_ID, postInfo.getPostId());
                    intent.putExtra(SCHOOLID, postInfo.getSchoolId());
                    intent.putExtra("position", position);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        // The tag records which icon is shown, and the click handler compares it with
        // ic_greet_pressed to choose between cancel and praise. For any isPraise value other than
        // "1" or "0", the icon and tag are left as they were.
        if ("1".equals(postInfo.getIsPraise())) {
            mTv_greet.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_greet_pressed, 0, 0, 0);
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            mTv_greet.setTag(R.mipmap.ic_greet_pressed);
        } else if ("0".equals(postInfo.getIsPraise())) {
            mTv_greet.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_greet_normal, 0, 0, 0);
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            mTv_greet.setTag(R.mipmap.ic_greet_normal);
        }
        mTv_greet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag equal to the pressed icon sends a cancel, e.g. a praised post at 赞(5)
                // becomes 赞(4) on success; any other tag, including null, sends a praise.
                if (Integer.valueOf(R.mipmap.ic_greet_pressed).equals(v.getTag())) {
                    canclePraise(login.getUser().getUserid(), login.getToken(), postInfo.getPostId(), postInfo.getSchoolId());
                } else {
                    praise(login.getUser().getUserid(), login.getToken(), postInfo.getPostId(), postInfo.getSchoolId());
                }
            }
        });

        mRl_video_thmaiil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is clickable only while the container is visible, which buid allows only
                // for type "2" with a non-empty list, so the first resource exists.
                M_Resource resource = resources.get(0);
                VideoPreviewActivity.showCircle(mContext,
                        resource.getUrl(), resource.getPath(),
                        resource.getFileextension(), true);

            }
        });

        // The position tags let the shared listeners tell which item was clicked.
        mTv_comment.setTag(position);
        mBt_delete.setTag(position);
        mTv_comment.setOnClickListener(listener);
        mBt_delete.setOnClickListener(deleteListener);

        // When type is false, the comment view receives the post's evaluations and reports
        // deletions back to onDelteOk.
        if (!type) {
            commentView.init(login, postInfo, postInfo.getEvaluation(), null, position);
            commentView.setOnDeleteListener(this);
        }
    }

    private String checkResouse(M_PostInfo postInfo) {
        M_Resource resource = postInfo.getResources().get(0);
        String resouseType = resource.getFiletype();
        return resouseType;
    }

    /**
     * 点赞
     *
     * @param token
     * @param postId
     * @param schoolId
     */
    private void praise(String userId, String token, String postId, String schoolId) {
        // An earlier task that is not yet cancelled is cancelled before a new one starts, so the
        // field holds only the newest task; its result arrives in onPostPraise.
        if (mTask_Praise_For_Circle != null && !mTask_Praise_For_Circle.isCancelled()) {
            mTask_Praise_For_Circle.cancel(true);
        }
        mTask_Praise_For_Circle = new Task_Praise_For_Circle();
        mTask_Praise_For_Circle.setListener(this);
        mTask_Praise_For_Circle.execute(userId, token, postId, schoolId);
    }

    /**
     * 取消点赞
     *
     * @param token
     * @param postId
     * @param schoolId
     */
    private void canclePraise(String userId, String token, String postId, String schoolId) {
        // Same pattern as praise, with the result arriving in onPostcancelPraise.
        if (mTask_CancelPraise_For_Circle != null && !mTask_CancelPraise_For_Circle.isCancelled()) {
            mTask_CancelPraise_For_Circle.cancel(true);
        }
        mTask_CancelPraise_For_Circle = new Task_CancelPraise_For_Circle();
        mTask_CancelPraise_For_Circle.setListener(this);
        mTask_CancelPraise_For_Circle.execute(userId, token, postId, schoolId);
    }

    @Override
    public void onPrePraise() {

    }

    @Override
    public void onPostPraise(RE_PraiseCircle result) {
        // Success means state "1": the icon, tag and count switch to praised (e.g. 赞(2) becomes
        // 赞(3)) and XLMainCtrolCenter gets true with this position. Any other result shows a
        // failure toast.
        if (result != null && "1".equals(result.getState())) {
            mTv_greet.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_greet_pressed, 0, 0, 0);
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            praiseCount = praiseCount + 1;
            mTv_greet.setText("赞(" + praiseCount + ")");
            mTv_greet.setTag(R.mipmap.ic_greet_pressed);
            XLMainCtrolCenter.getInstance(mContext).autoUpdate(true, position, XLMainCtrolCenter.UpdataType.GREET);
        } else {
            Toast.makeText(UIUtils.getContext(), "点攒失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrecancelPraise() {

    }

    @Override
    public void onPostcancelPraise(RE_CanclePraiseCircle result) {
        // On state "1" the count drops by one, the icon and tag go back to normal, and
        // XLMainCtrolCenter gets false; any other result changes nothing on screen.
        if (result != null && "1".equals(result.getState())) {
            mTv_greet.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_greet_normal, 0, 0, 0);
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            praiseCount = praiseCount - 1;
            mTv_greet.setText("赞(" + praiseCount + ")");
            mTv_greet.setTag(R.mipmap.ic_greet_normal);
            XLMainCtrolCenter.getInstance(mContext).autoUpdate(false, position, XLMainCtrolCenter.UpdataType.GREET);
        }
    }

    @Override
    public void onDelteOk(String commentId) {
        // Removes only the first evaluation with a matching id, straight from the post's own list,
        // then re-initialises the comment view from that list; an unknown id leaves the list
        // unchanged but still redraws it.
        List<M_Evaluation> commonts = bean.getPostInfo().getEvaluation();
        M_Evaluation temp = null;
        for (M_Evaluation m_Evaluation : commonts) {
            if (m_Evaluation.getCommentId().equals(commentId)) {
                temp = m_Evaluation;
                break;
            }
        }
        if (temp != null) commonts.remove(temp);
        commentView.init(mlogin, bean.getPostInfo(),
                bean.getPostInfo().getEvaluation(), null, position);
    }
}
