/*
 * Shows one post of a moment circle list and lets the user praise it. buid binds a M_PostInfoList
 * to the inflated layout: it reads the login user and fills the name, time, text and praise label.
 * It then may reveal one content block chosen by the post type string ("1" photos, "2" video
 * thumbnail, "3" vote, "4" spoken share) and attaches click listeners. The listener and callback
 * classes keep a reference to this view and use its package-private fields, so praiseCount,
 * position, mTv_greet and the ids are state shared between them. A praise tap shows the loading
 * dialog and disables the label until the request's callback undoes both.
 */
package net.fenrezo.xuelets.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.helper.XLMainControlCenter;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.model.M_PostInfoList;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.M_Share;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.utils.UIUtils;

public class CircleItemView extends RelativeLayout implements CommentViewForCircle.OnDeleteListener {
    /**
     * Package-private so the listeners and callbacks can start activities, show toasts and load
     * resources through it.
     */
    Context mContext;
    private ImageView mIv_head;
    private TextView mTv_time;
    private TextView mTv_content;
    private MultiImageViewForCircle mIv_photo;
    private TextView mTv_comment;
    /**
     * The praise label; its tag holds the drawable id of the heart it shows, which
     * PraiseToggleListener reads to choose between praise and cancel.
     */
    TextView mTv_greet;
    private BitmapDisplayConfig displayConfig;
    private BitmapDisplayConfig waterMarkdisplayConfig;
    /**
     * Built once on first use and then reused; shared-content icons are sized to a fifth of the
     * screen width, e.g. 216 px on a 1080 px screen, with one bitmap for both loading and failure.
     */
    private BitmapDisplayConfig getBitmapDisplayConfig() {
        if (displayConfig == null) {
            displayConfig = new BitmapDisplayConfig();
            Bitmap bitmap = BitmapUtils.readBitMap(mContext,
                    R.drawable.icon_default_image);
            displayConfig.setLoadingBitmap(bitmap);
            displayConfig.setLoadfailBitmap(bitmap);
            displayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 5);
            displayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 5);
            displayConfig.setAnimationType(1);
        }

        return displayConfig;
    }
    /**
     * Config for video thumbnails: the play icon is drawn as a watermark, and the size is half the
     * screen width, e.g. 540 px on a 1080 px screen, matching the thumbnail bounds set in
     * initView.
     */
    private BitmapDisplayConfig getDisplayConfig() {
        if (waterMarkdisplayConfig == null) {
            waterMarkdisplayConfig = new BitmapDisplayConfig();
            Bitmap bitmap = BitmapUtils.readBitMap(mContext,
                    R.drawable.video_play_icon);
            waterMarkdisplayConfig.setWaterMarkBitmap(bitmap);
            Bitmap bitmapLoading = BitmapUtils.readBitMap(mContext,
                    R.drawable.photo_default_bg);
            waterMarkdisplayConfig.setLoadingBitmap(bitmapLoading);
            waterMarkdisplayConfig.setLoadfailBitmap(bitmapLoading);
            waterMarkdisplayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 2);
            waterMarkdisplayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 2);
            waterMarkdisplayConfig.setAnimationType(1);
        }
        return waterMarkdisplayConfig;
    }
    private ImageView mRl_video_thmaiil;
    private LinearLayout ll_vote;
    private TextView mTv_name;
    private TextView mTv_vote_content;
    private TextView mTv_count;
    private TextView mTv_state;
    private CommentViewForCircle commentView;
    private ImageButton mBt_delete;
    private View mRl_function;
    private RelativeLayout mRl_spoken_container;
    private TextView mTv_share_content;
    private ImageView mIv_spoken_test;
    /**
     * Row index in the list, set by buid and read by the callbacks and listeners to identify the
     * row.
     */
    int position;
    private ProgressDialog progressDlg;
    private M_PostInfoList bean;
    /**
     * Praise count shown on the label; buid sets it from the post and the praise callbacks change
     * it by one.
     */
    int praiseCount;
    /**
     * Ids of the logged-in user, filled by buid and sent by ShareClickListener.
     */
    String studentId,schoolId;

    /**
     * Both constructors inflate the same layout into this view and look up the children, so every
     * field set in initView is ready before buid runs.
     */
    public CircleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(
                R.layout.layout_moment_circle_item, this);
        initView();
    }

    private static final String PARAM_POST_ID = "PARAM_POST_ID";
    private static final String SCHOOLID = "SCHOOLID";

    public CircleItemView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(
                R.layout.layout_moment_circle_item, this);
        initView();
    }

    /**
     * Shows the dialog and disables the label before sending, so a second tap cannot start an
     * overlapping request; CancelPraiseCallBack re-enables it.
     */
    final void canclePraise(String postId,String schoolId) {
        displayLoadingDlg("正在加载");
        mTv_greet.setClickable(false);
        XLApiHelper.getInstance(mContext).canclePraise(postId, schoolId, new CancelPraiseCallBack(this));
    }

    /**
     * Same order as canclePraise, with PraiseCallBack undoing the dialog and the disabled state.
     */
    final void praise(String postId,String schoolId) {
        displayLoadingDlg("正在加载");
        mTv_greet.setClickable(false);
        XLApiHelper.getInstance(mContext).praise(postId, schoolId, new PraiseCallBack(this));
    }

    private void initView() {
        mIv_head = (ImageView) findViewById(R.id.im_head);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mTv_content = (TextView) findViewById(R.id.tv_content);
        mTv_greet = (TextView) findViewById(R.id.tv_greet);
        mTv_comment = (TextView) findViewById(R.id.tv_comment);
        mIv_photo = (MultiImageViewForCircle) findViewById(R.id.im_photo_container);
        mRl_video_thmaiil = (ImageView) findViewById(R.id.ll_video_thmaiil);
        // The video thumbnail is fixed to a square of half the screen width, e.g. 540 by 540 on a
        // 1080 px screen, and cropped to fill it.
        int size = DisplayUtil.getScreenWidth() / 2;
        mRl_video_thmaiil.setAdjustViewBounds(true);//最大尺寸限制
        mRl_video_thmaiil.setMaxHeight(size);
        mRl_video_thmaiil.setMaxWidth(size);
        mRl_video_thmaiil.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRl_video_thmaiil.setLayoutParams(new RelativeLayout.LayoutParams(size,size));
        ll_vote = (LinearLayout) findViewById(R.id.ll_vote);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_vote_content = (TextView) findViewById(R.id.tv_vote_conent);//投票标题
        mTv_count = (TextView) findViewById(R.id.tv_count);//投票份数
        mTv_state = (TextView) findViewById(R.id.tv_state);//投票状态
        commentView = (CommentViewForCircle) findViewById(R.id.commentView);
        mBt_delete = (ImageButton) findViewById(R.id.bt_delete);//删除
        mRl_function = findViewById(R.id.rl_function);//评论回复
        mRl_spoken_container = (RelativeLayout) findViewById(R.id.rl_spoken_container);//口语包分享
        mTv_share_content = (TextView) findViewById(R.id.tv_share_content);
        mIv_spoken_test = (ImageView) findViewById(R.id.iv_spoken_test);//分享网址的图标

    }


    /**
     * Highlights text in the content of photo and video posts when a temporary variable under
     * TEMP_MONKEY_TAG is set; it must run after mTv_content.setText so the plain text does not
     * overwrite the decorated one.
     */
    private void injectMonkey(M_PostInfo item) {
        String monkeyId = (String) XLMainControlCenter.getInstance(getContext()).getTempVariable("TEMP_MONKEY_TAG");
        if (!TextUtils.isEmpty(monkeyId)) {
            int type = ConvertUtil.toInt(item.getPostType());
            if (type == 1 || type == 2) {
                String content = item.getTextContent();
                if (!TextUtils.isEmpty(content)) {
                    UIUtils.decorateTextColor(mTv_content, monkeyId, content, "#1167e0");
                }
            }
        }
    }

    /**
     * Binds a post to the row. Returns early, leaving the views as they are, when the post info,
     * login info or login user is missing. The removeCommentView flag skips filling the comment
     * list and registering this view as its delete listener.
     */
    public void buid(M_PostInfoList listBeen, final int position, final View.OnClickListener clickListener,final View.OnClickListener deleteListener,boolean removeCommentView) {
        this.bean = listBeen;
        this.position = position;
        String userName = listBeen.getUserName();
        final M_PostInfo item = listBeen.getPostInfo();
        if (item == null)
            return;
        //如果没有登录信息，则不显示
        RE_Login loginInfo = XLLoginHelper.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return;
        }
        M_User user = loginInfo.getUser();
        if (user == null) {
            return;
        }
        studentId = user.getUserid();
        schoolId = user.getSchoolId();
        ///赞的个数
        String praise = item.getPraiseCount();
        // An empty or null count is read as zero; any other non-number makes parseInt throw. E.g.
        // "12" gives 12 and the label 赞(12).
        praiseCount = Integer.parseInt(TextUtils.isEmpty(praise) ? "0" : praise);
        mTv_name.setText(userName);
        mTv_greet.setText("赞(" + praiseCount + ")");
        ImageLoadManager.getInstance(mContext).loadAvatarImage(mIv_head, listBeen.getUserHead());
        // createTime is parsed as a long number, turned into text with the pattern yyyy-MM-dd
        // HH:mm, and then passed to transferDateTimeForSB for the shown time.
        mTv_time.setText(DatetimeUtils.transferDateTimeForSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.parseLong(item.getCreateTime()))));
        mTv_content.setText(item.getTextContent());
        mBt_delete.setVisibility("0".equals(item.getRange()) ? View.VISIBLE : View.GONE);
        mBt_delete.setVisibility("1".equals(item.getIsDelete()) ? View.VISIBLE : View.GONE);
        mRl_function.setVisibility("1".equals(item.getAllowEvaluation()) ? View.VISIBLE : View.GONE);
        // Every content block is hidden first, so a row that showed another post keeps none of its
        // blocks; the type branch below shows only its own.
        ll_vote.setVisibility(View.GONE);
        mIv_photo.setVisibility(View.GONE);
        mRl_video_thmaiil.setVisibility(View.GONE);
        mRl_spoken_container.setVisibility(View.GONE);
        final List<M_Resource> resources = item.getResources();
        // Photo posts show the image grid only when there is at least one resource.
        if ("1".equals(item.getPostType())) {
            if (item.getResources() != null && (item.getResources().size() > 0)) {
                mIv_photo.setVisibility(listBeen.getPostInfo().getResources().size() > 0 ? View.VISIBLE : View.GONE);
                int width = mIv_photo.getWidth();//获取自身的宽度
                mIv_photo.setList(resources, width);
                mRl_video_thmaiil.setVisibility(View.GONE);
                ll_vote.setVisibility(View.GONE);
            }
            injectMonkey(item);
        } else if ("2".equals(item.getPostType())) {
            //2为视频
            if (resources != null && (resources.size() > 0)) {
                mRl_video_thmaiil.setVisibility(resources.size() > 0 ? View.VISIBLE : View.GONE);
                mIv_photo.setVisibility(View.GONE);
                ll_vote.setVisibility(View.GONE);
                // The placeholder is set before the load so an earlier post's thumbnail is not
                // seen while the new one loads; the image URL is derived from the first resource's
                // file key.
                mRl_video_thmaiil.setImageResource(R.drawable.photo_default_bg);


                String videoUrl = CommonUtil.getJpgUrlFormVideoUrl(item.getResources().get(0).getFilekey());
                ImageLoadManager.getInstance(mContext).loadImage(mRl_video_thmaiil, videoUrl,this.getDisplayConfig());
            }
            injectMonkey(item);
        } else if ("3".equals(item.getPostType())) {
            String isMyself = item.getIsMyself();
            //投票信息的时候
            ll_vote.setVisibility(View.VISIBLE);
            mIv_photo.setVisibility(View.GONE);
            mRl_video_thmaiil.setVisibility(View.GONE);
            //投票标题
            mTv_vote_content.setText(item.getTextContent());
            //投票份数
            mTv_count.setText(item.getVoterTurnout());
            //判断投票是否结束
            mTv_state.setVisibility("0".equals(item.getIsVoteOver()) ? View.VISIBLE : View.GONE);
            // The vote title names the poster, or 我 when isMyself is "1"; with empty text it is
            // the short form, otherwise the text is appended in brackets, e.g. 我发起了一个投票 【text】.
            String defaultContent = String.format("%s 发起了一个投票", "1".equals(isMyself) ? "我" : userName);
            String msgtitle = TextUtils.isEmpty(item.getTextContent()) ? defaultContent : String.format("%s发起了一个投票 【%s】", "1".equals(isMyself) ? "我" : userName, item.getTextContent());
            mTv_content.setText(msgtitle);
            // The listener gets the row position so the vote screen receives it as an extra.
            ll_vote.setOnClickListener(new SubmitVoteClickListener(this, item, position));
        } else if ("4".equals(item.getPostType())) {
            //口语消息
            ll_vote.setVisibility(View.GONE);
            mIv_photo.setVisibility(View.GONE);
            mRl_video_thmaiil.setVisibility(View.GONE);

            M_Share share = item.getShare();
            // Without a share only the share block is skipped; the praise state, click listeners
            // and comment data below are still bound.
            if (share != null) {
                String shareTitle = share.getContent();
                // The share block shows only when the share has a non-empty content text.
                if (!TextUtils.isEmpty(shareTitle)) {
                    mRl_spoken_container.setVisibility(View.VISIBLE);
                    mTv_share_content.setText(shareTitle);
                } else {
                    mRl_spoken_container.setVisibility(View.GONE);
                }
                String icon = share.getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    // The icon loads with the fifth-of-screen config; with an empty icon the image
                    // view keeps what it had.
                    ImageLoadManager.getInstance(getContext()).loadImage(mIv_spoken_test, icon, this.getBitmapDisplayConfig());
                }

                //跳转的相关操作
                mRl_spoken_container.setOnClickListener(new ShareClickListener(this, item));
            }
        }

        // Sets the heart and tag from the isPraise flag: "1" gives the filled heart, "0" the
        // hollow one; any other value leaves the label's icon and tag as they were.
        if ("1".equals(item.getIsPraise())) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.article_heart);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_greet.setCompoundDrawables(drawable, null, null, null);
            }
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            mTv_greet.setTag(R.drawable.article_heart);
        } else if ("0".equals(item.getIsPraise())) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.article_heart_hollow);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_greet.setCompoundDrawables(drawable, null, null, null);
            }
            mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
            mTv_greet.setTag(R.drawable.article_heart_hollow);
        }

        // New listeners are made on each bind so they refer to this post and its resources.
        mTv_greet.setOnClickListener(new PraiseToggleListener(this, item));
        mRl_video_thmaiil.setOnClickListener(new VideoPlayClickListener(this, resources));
        // Tags hold the position so the caller's shared comment and delete listeners can tell
        // which row was tapped.
        mTv_comment.setTag(position);
        mBt_delete.setTag(position);
        mTv_comment.setOnClickListener(clickListener);
        mBt_delete.setOnClickListener(deleteListener);
        //不移除评论视图时填充评论
        if(!removeCommentView){
            commentView.setData(item, item.getEvaluation(), position);
            commentView.setOnDeleteListener(this);
        }

    }



    /**
     * Does nothing when no dialog exists or it is already closed, so each callback can call it
     * without checking.
     */
    public void dismissLoadingDlg() {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.cancel();
        }
    }

    public void displayLoadingDlg(int msgId) {
        String msg = getContext().getString(msgId);
        displayLoadingDlg(msg);
    }

    public void displayLoadingDlg(String msg) {
        displayLoadingDlg(msg, true, true);
    }

    /**
     * When a dialog is already showing, only its message is replaced, so repeated calls reuse one
     * dialog; otherwise a new one is made that a touch outside does not close.
     */
    public void displayLoadingDlg(String msg, boolean cancelable, boolean indeterminate) {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.setMessage(msg);
        } else {
            progressDlg = new ProgressDialog(getContext());
            progressDlg.setMessage(msg);
            progressDlg.setIndeterminate(indeterminate);
            progressDlg.setCanceledOnTouchOutside(false);
            progressDlg.show();
        }
    }

    /**
     * Removes the first comment whose id matches from the bean's own list, then redraws the
     * comment view from that list; every comment id must be non-null, and with no match the view
     * is still redrawn unchanged.
     */
    @Override
    public void onDelteOk(String commentId) {
        M_PostInfo postInfo = bean.getPostInfo();
        List<M_Evaluation> evaluationList = postInfo.getEvaluation();

        M_Evaluation evaluation = null;
        for (M_Evaluation eval : evaluationList) {
            if (eval.getCommentId().equals(commentId)) {
                evaluation = eval;
                break;
            }
        }

        if (evaluation != null) {
            evaluationList.remove(evaluation);
        }

        // refresh
        commentView.setData(postInfo, postInfo.getEvaluation(), position);
    }

    /**
     * Replaces the vote count text, the same view buid fills from getVoterTurnout.
     */
    public void setVoteCount(String count) {
        mTv_count.setText(count);
    }
}
