/*
 * Renders one post of a moments feed: author, time, text, a praise and comment row, and one body
 * chosen by post type, which is an image grid, a video thumbnail, a vote box or a share block.
 * buid stores the post, the login user's ids and the praise count, shows only that body and wires
 * the click listeners. A praise tap runs praise or canclePraise, which block the button under a
 * loading dialog during the request, then update the icon, tag and count and post a
 * MomentCircleEvent. Comment deletions reported by CommentViewForCircle come back through
 * onDelteOk, which edits the post's evaluation list and redraws the comments.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleSubmitVoteActivity;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_Share;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.re.RE_Login;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class CircleItemView extends RelativeLayout implements CommentViewForCircle.OnDeleteListener {
    //评论按钮
    private TextView mTv_comment;
    //点赞按钮
    private TextView mTv_greet;
    //点赞按钮的点击次数
    private int praiseCount;
    private TextView mTv_time;
    private TextView mTv_name;
    private ImageView mIv_head;
    private TextView mTv_content;
    //图片
    private MultiImageViewForCircle mIv_photo;
    //视频
    private ImageView mRl_video_thmaiil;
    //投票容器
    private LinearLayout ll_vote;
    //投票内容
    private TextView mTv_vote_content;
    //投票人数
    private TextView mTv_count;
    //是否结束投票
    private TextView mTv_state;
    //评论容器
    private CommentViewForCircle commentView;
    private Context mContext;
    //点赞，评论，分享一行
    private View mRl_function;
    //局部博文
    private M_PostInfoList bean;
    /**
     * List index of this item, passed to buid; it travels in the click tags, the vote intent, the
     * MomentCircleEvent and the comment view.
     */
    private int position;
    //删除按钮
    private ImageButton mBt_delete;
    //进度dlg
    private ProgressDialog progressDlg;
    //学生id
    private String studentId;
    //学校id
    private String schoolId;
    //口语圈的容器
    private RelativeLayout mRl_spoken_container;
    //口语圈的文字
    private TextView mTv_share_content;
    /**
     * Share block icon. It is reset to the default icon before each load, so an empty icon path
     * leaves the default showing.
     */
    private ImageView mIv_spoken_test;

    public CircleItemView(Context context) {
        this(context, null);
    }

    /**
     * Inflates view_moment_item into this layout before initView, which then looks up the children
     * in it.
     */
    public CircleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_moment_item, this);
        initView();
    }

    /**
     * Extra keys under which the vote click passes the post id and school id to
     * CircleSubmitVoteActivity.
     */
    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String SCHOOLID = "SCHOOLID";

    /***
     * 取消点赞
     *
     * @param postId   博文ID
     * @param schoolId 学校Id
     */
    private void canclePraise(String postId, String schoolId) {
        displayLoadingDlg("正在加载");
        // The button stays unclickable until either callback runs, so a second tap cannot send
        // another request meanwhile.
        mTv_greet.setClickable(false);
        Api.ready().canclePraise(postId, schoolId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                Toast.makeText(mContext, "取消点赞失败", Toast.LENGTH_SHORT).show();
                mTv_greet.setClickable(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_greet_normal);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTv_greet.setCompoundDrawables(drawable, null, null, null);
                }
                mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
                // Example: a count of 3 becomes 2 and the label reads 赞(2).
                praiseCount--;
                mTv_greet.setText("赞(" + praiseCount + ")");
                // The tag switches back to the normal icon id, so the next tap on the button
                // praises again.
                mTv_greet.setTag(R.mipmap.ic_greet_normal);
                // The event carries this item's position and false, reporting the post as no
                // longer praised.
                RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdateType.GREET, position, false));
                dismissLoadingDlg();
                mTv_greet.setClickable(true);
            }
        });
    }

    private void initView() {
        mIv_head = (ImageView) findViewById(R.id.iv_moment_head_photo);
        mTv_time = (TextView) findViewById(R.id.tv_time_moment);
        mTv_content = (TextView) findViewById(R.id.tvContent);
        mTv_greet = (TextView) findViewById(R.id.tv_greet);
        mTv_comment = (TextView) findViewById(R.id.tv_comment);
        //九宫格图片
        mIv_photo = (MultiImageViewForCircle) findViewById(R.id.mivImage);
        //视频的缩略图
        mRl_video_thmaiil = (ImageView) findViewById(R.id.rl_video_thmail);
        // The thumbnail is a fixed square half the screen wide; on a 1080 px wide screen it is 540
        // by 540.
        int screenWidthHalf = DisplayUtil.getScreenWidth() / 2;
        mRl_video_thmaiil.setAdjustViewBounds(true);
        mRl_video_thmaiil.setMaxHeight(screenWidthHalf);
        mRl_video_thmaiil.setMaxWidth(screenWidthHalf);
        mRl_video_thmaiil.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRl_video_thmaiil.setLayoutParams(new RelativeLayout.LayoutParams(screenWidthHalf, screenWidthHalf));
        //投票的容器
        ll_vote = (LinearLayout) findViewById(R.id.ll_vote);
        mTv_name = (TextView) findViewById(R.id.tvName);
        mTv_vote_content = (TextView) findViewById(R.id.tv_vote_content);
        mTv_count = (TextView) findViewById(R.id.tv_count);
        mTv_state = (TextView) findViewById(R.id.tv_state);
        //评论控件
        commentView = (CommentViewForCircle) findViewById(R.id.commentView);
        mBt_delete = (ImageButton) findViewById(R.id.bt_delete_moment_item);
        //点赞，评论的容器
        mRl_function = findViewById(R.id.rlFunction);
        mRl_spoken_container = (RelativeLayout) findViewById(R.id.rl_spoken_container);
        mTv_share_content = (TextView) findViewById(R.id.tv_share_content);
        mIv_spoken_test = (ImageView) findViewById(R.id.iv_spoken_test);
    }

    public void buid(final M_PostInfoList bean, final int position, final OnClickListener oncommentBtClick,
                     OnClickListener onDeleteBtnClick, boolean isForCircleDetail) {
        // bean and position are stored before the checks below. If postInfo, the login info or its
        // user is null, binding stops there and the other views keep whatever they showed before.
        this.bean = bean;
        this.position = position;
        String userName = bean.getUserName();
        final M_PostInfo postInfo = bean.getPostInfo();
        if (postInfo == null) {
            return;
        }
        // studentId and schoolId come from the logged-in user, not from the post, and they are
        // used only in the share link.
        final RE_Login loginInfo = XLLoginHelper.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return;
        }
        M_User user = loginInfo.getUser();
        if (user == null) {
            return;
        }
        studentId = user.getUserid();
        schoolId = user.getSchoolId();
        String praise = postInfo.getPraiseCount();
        // An empty or null count is read as 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        praiseCount = Integer.parseInt(TextUtils.isEmpty(praise) ? "0" : praise);
        mTv_name.setText(userName);
        mTv_greet.setText("赞(" + praiseCount + ")");
        //头像
        loadImage(mIv_head, bean.getUserHead());
        //时间
        mTv_time.setText(DateTimeUtil.friendlyTime2(postInfo.getCreateTime()));
        //文字
        mTv_content.setText(postInfo.getTextContent());
        //删除按钮
        mBt_delete.setVisibility("0".equals(postInfo.getRange()) ? VISIBLE : GONE);

        mBt_delete.setVisibility("1".equals(postInfo.getIsDelete()) ? VISIBLE : GONE);

        //点赞，评论容器
        mRl_function.setVisibility("1".equals(postInfo.getAllowEvaluation()) ? VISIBLE : GONE);

        // All four bodies are hidden first, so binding a post of another type into this view
        // leaves only the new type's body visible. A type outside "1" to "4" shows none of them.
        ll_vote.setVisibility(GONE);
        mIv_photo.setVisibility(GONE);
        mRl_video_thmaiil.setVisibility(GONE);
        mRl_spoken_container.setVisibility(GONE);
        final List<M_Resource> resources = postInfo.getResources();
        //图文
        if ("1".equals(postInfo.getPostType())) {
            if (postInfo.getResources() != null && postInfo.getResources().size() > 0) {
                mIv_photo.setVisibility(bean.getPostInfo().getResources().size() > 0 ? VISIBLE : GONE);
                // getWidth is 0 until the grid has been laid out, so the first binding may pass a
                // width of 0 to setList.
                int parentWidth = mIv_photo.getWidth();
                mIv_photo.setList(resources, parentWidth);
                mRl_video_thmaiil.setVisibility(GONE);
                ll_vote.setVisibility(GONE);
            }
            injectMonkey(postInfo);
            //视频
        } else if ("2".equals(postInfo.getPostType())) {
            if (resources != null && resources.size() > 0) {
                mRl_video_thmaiil.setVisibility(resources.size() > 0 ? VISIBLE : GONE);
                mIv_photo.setVisibility(GONE);
                ll_vote.setVisibility(GONE);
                // The default video icon is set first and stays until the first resource's
                // smallurl loads; a tap on the thumbnail plays that resource's url instead.
                mRl_video_thmaiil.setImageResource(R.mipmap.icon_video_default);
                loadVideo(mRl_video_thmaiil, postInfo.getResources().get(0).getSmallurl());
            }
            injectMonkey(postInfo);
            //投票
        } else if ("3".equals(postInfo.getPostType())) {
            String isMyself = postInfo.getIsMyself();
            ll_vote.setVisibility(VISIBLE);
            mIv_photo.setVisibility(GONE);
            mRl_video_thmaiil.setVisibility(GONE);
            mTv_vote_content.setText(postInfo.getTextContent());
            mTv_count.setText(postInfo.getVoterTurnout());
            // The state label shows only when isVoteOver is "0".
            mTv_state.setVisibility("0".equals(postInfo.getIsVoteOver()) ? VISIBLE : GONE);
            String str = String.format("%s 发起了一个投票", "1".equals(isMyself) ? "我" : userName);
            // With isMyself "1" and the text Lunch, the line reads 我发起了一个投票 【Lunch】. With empty
            // text it reads 我 发起了一个投票, and for another author userName takes the place of 我.
            mTv_content.setText(TextUtils.isEmpty(postInfo.getTextContent()) ? str : String.format("%s发起了一个投票 【%s】", "1".equals(isMyself) ? "我" : userName, postInfo.getTextContent()));
            //跳转到提交投票
            ll_vote.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CircleSubmitVoteActivity.class);
                    intent.putExtra(PARAM_POST_ID, postInfo.getPostId());
                    intent.putExtra(SCHOOLID, postInfo.getSchoolId());
                    intent.putExtra("position", position);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        } else if ("4".equals(postInfo.getPostType())) {
            ll_vote.setVisibility(GONE);
            mIv_photo.setVisibility(GONE);
            mRl_video_thmaiil.setVisibility(GONE);
            M_Share share = postInfo.getShare();
            // With no share, only the share block is skipped; the praise state, click listeners and
            // comments below are still bound.
            if (share != null) {
                String content = share.getContent();
                if (!TextUtils.isEmpty(content)) {
                    mRl_spoken_container.setVisibility(VISIBLE);
                    mTv_share_content.setText(content);
                } else {
                    mRl_spoken_container.setVisibility(GONE);
                }
                String icon = share.getIcon();
                mIv_spoken_test.setImageResource(R.mipmap.icon_spoken_test);
                if (!TextUtils.isEmpty(icon)) {
                    loadImage(mIv_spoken_test, icon);
                }
                mRl_spoken_container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Builds a URI on the en_sent scheme with a result path and the login
                            // studentId and schoolId plus the postId as query parameters.
                            Uri uri = Uri.parse("en_sent://net.fenrezo.xuelets").buildUpon().appendPath("result")
                                    .appendQueryParameter("studentId", studentId)
                                    .appendQueryParameter("schoolId", schoolId)
                                    .appendQueryParameter("postId", postInfo.getPostId()).build();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // The tag records which greet icon is showing; the praise click listener reads it to
        // choose between praise and cancel.
        if ("1".equals(postInfo.getIsPraise())) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_greet_pressed);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_greet.setCompoundDrawables(drawable, null, null, null);
            }
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            mTv_greet.setTag(R.mipmap.ic_greet_pressed);
        } else if ("0".equals(postInfo.getIsPraise())) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_greet_normal);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_greet.setCompoundDrawables(drawable, null, null, null);
            }
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            mTv_greet.setTag(R.mipmap.ic_greet_normal);
        }
        mTv_greet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed icon means the post is already praised, so a tap cancels. The normal
                // icon, or no icon for a praise flag other than "1" and "0", means a tap praises.
                int resID = v.getTag() == null ? R.mipmap.ic_greet_normal : (int) v.getTag();
                if (resID == R.mipmap.ic_greet_pressed) {
                    canclePraise(postInfo.getPostId(), postInfo.getSchoolId());
                } else if (resID == R.mipmap.ic_greet_normal) {
                    praise(postInfo.getPostId(), postInfo.getSchoolId());
                }
            }
        });
        // Bound for every post type, but it plays only when the post has resources, using the
        // first one's url.
        mRl_video_thmaiil.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resources != null && !resources.isEmpty()) {
                    M_Resource mediaItem = resources.get(0);
                    XLVideoActivity.configPlayer(mContext).play(mediaItem.getUrl());
                }
            }
        });

        // The position in the tags lets the shared comment and delete listeners tell which item
        // was tapped.
        mTv_comment.setTag(position);
        mBt_delete.setTag(position);
        mTv_comment.setOnClickListener(oncommentBtClick);
        mBt_delete.setOnClickListener(onDeleteBtnClick);
        // On the detail screen the comment list is neither filled nor wired here.
        if (!isForCircleDetail) {
            commentView.setData(postInfo, postInfo.getEvaluation(), position);
            commentView.setOnDeleteListener(this);
        }
    }

    private void injectMonkey(M_PostInfo postInfo) {
        // A non-empty TEMP_MONKEY_TAG temp variable from XLGlobalManager turns the colouring on.
        // Without it, for post types other than 1 and 2, or when the text is empty, the content
        // text stays as set.
        String monkeyKey = (String) XLGlobalManager.getInstance().getTempVariable("TEMP_MONKEY_TAG");
        if (TextUtils.isEmpty(monkeyKey)) {
            return;
        }
        int postType = ConvertUtil.toIntForServer(postInfo.getPostType());
        if (postType != 1
                && postType != 2) {
            return;
        }

        String textContent = postInfo.getTextContent();
        if (TextUtils.isEmpty(textContent)) {
            return;
        }

        // Passes the content view, the key, the text and the colour #1167e0 to
        // UIUtils.decorateTextColor.
        UIUtils.decorateTextColor(mTv_content, monkeyKey, textContent, "#1167e0");
    }

    private void loadImage(ImageView iv, String path) {
        ImageManager.bindImage(iv, path);
    }

    private void loadVideo(ImageView iv, String path) {
        // Video thumbnails load with the video option from the common image provider instead of
        // the default one.
        ImageManager.bindImage(iv, path, ImageManager.getCommonProvider().getVideoOption());
    }

    /**
     * Mirrors canclePraise with the same blocking and dialog, but on success it shows the pressed
     * icon, adds one to praiseCount and reports true in the MomentCircleEvent.
     */
    private void praise(String postId, final String schoolId) {
        displayLoadingDlg("正在加载");
        mTv_greet.setClickable(false);
        Api.ready().praise(postId, schoolId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                Toast.makeText(mContext, "点赞失败", Toast.LENGTH_SHORT).show();
                mTv_greet.setClickable(true);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_greet_pressed);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                mTv_greet.setCompoundDrawables(drawable, null, null, null);
                mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
                // Example: a count of 3 becomes 4 and the label reads 赞(4).
                praiseCount++;
                mTv_greet.setText("赞(" + praiseCount + ")");
                mTv_greet.setTag(R.mipmap.ic_greet_pressed);
                RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdateType.GREET, position, true));
                dismissLoadingDlg();
                mTv_greet.setClickable(true);
            }
        });
    }

    /**
     * Cancels only a dialog that is showing; the instance stays in progressDlg.
     */
    public void dismissLoadingDlg() {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.cancel();
        }
    }

    public void displayLoadingDlg(int messageId) {
        displayLoadingDlg(mContext.getString(messageId));
    }

    public void displayLoadingDlg(String msg) {
        displayLoadingDlg(msg, true, true);
    }

    /**
     * A dialog that is already showing just gets the new message, so back-to-back loads reuse one
     * dialog. Otherwise a new one is built, blocks touches outside and is shown.
     */
    public void displayLoadingDlg(String msg, boolean isCancelable, boolean isIndeterminate) {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.setMessage(msg);
        } else {
            progressDlg = new ProgressDialog(getContext());
            progressDlg.setMessage(msg);
            progressDlg.setIndeterminate(isIndeterminate);
            progressDlg.setCanceledOnTouchOutside(false);
            progressDlg.show();
        }
    }

    /**
     * Removes the first evaluation whose commentId matches, then redraws the comments from that
     * same list. The evaluation list must be non-null, and an id that is not found only triggers a
     * redraw.
     */
    @Override
    public void onDelteOk(String commentId) {
        M_PostInfo postInfo = bean.getPostInfo();
        List<M_Evaluation> evaluation = postInfo.getEvaluation();
        M_Evaluation findEva = null;
        for (M_Evaluation eva : evaluation) {
            if (eva.getCommentId().equals(commentId)) {
                findEva = eva;
                break;
            }
        }
        if (findEva != null) {
            evaluation.remove(findEva);
        }
        commentView.setData(postInfo, postInfo.getEvaluation(), position);
    }

    /**
     * Replaces the vote count text directly, without rebinding the post.
     */
    public void setVoteCount(String total) {
        mTv_count.setText(total);
    }
}
