/*
 * Card content for a shared post, in one of two modes. Most shares show a link card with icon,
 * title, text and source. Share types "3" and "4" instead show the post's resources in a grid, and
 * only the source line is clickable. bindData keeps the post in postInfoBean. onClick reads it to
 * pick a target by post type, share type and redirect type: a route, a photo record screen, or the
 * page opened by goActionWebView.
 */
package net.fenrezo.space.view.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.SpaceCircleResourceViewLayout;

/**
 * Description:圈子网页分享内容类型
 */
public class CircleShareView extends CircleItemView implements View.OnClickListener {

    private ImageView mImageView;
    private TextView mTvContent;
    private TextView mTvFrom;
    private TextView mTvTitle;
    private View mLlContainer;
    private ImageOption mImageOption;
    private View mContentView;

    private SpaceCircleResourceViewLayout mCircleResourceViewLayout;

    /**
     * Set on every bind and read by onClick. It is null until the first bind, which onClick checks
     * for.
     */
    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;

    /**
     * Computed once when the class loads. It is used as the card margin and to size the grid.
     */
    public static final int DIP_8 = DisplayUtil.dip2px(8);
    /**
     * Redirect type that sends a source tap to a role-based practice route instead of the web
     * page.
     */
    public final static String JUMP_ACTION_SMART_COACH = "1";

    public CircleShareView(Context context) {
        super(context);
    }

    public CircleShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean detailBean, boolean isSelf, boolean isCompact, String source, String className) {
        super.bindData(detailBean, isSelf, isCompact, source, className);

        postInfoBean = detailBean.getPostInfo();
        M_PostShare share = postInfoBean.getShare();
        // Without share data, only the base parts are rebound, and this card keeps what it showed
        // before.
        if (share == null) {
            return;
        }

        if ("3".equals(share.getType()) || "4".equals(share.getType())) {
            // Grid mode: the card frame turns transparent, the link parts are hidden, and the
            // content area stops reacting to taps.
            mLlContainer.setBackgroundColor(Color.TRANSPARENT);

            mTvContent.setVisibility(GONE);
            mImageView.setVisibility(GONE);
            mTvTitle.setVisibility(GONE);
            mContentView.setOnClickListener(null);
            mTvFrom.setOnClickListener(this);

            mCircleResourceViewLayout.setVisibility(VISIBLE);
            mCircleResourceViewLayout.bindData(detailBean.getPostInfo().getResources(), detailBean.getUserId());
        } else {
            mCircleResourceViewLayout.setVisibility(GONE);

            mImageView.setVisibility(VISIBLE);

            mLlContainer.setBackgroundResource(R.drawable.bg_kuang_share);
            mTvContent.setVisibility(VISIBLE);
            mTvTitle.setVisibility(VISIBLE);

            // The title stays hidden when it is empty, even though it was just made visible above.
            if (TextUtils.isEmpty(share.getTitle())) {
                mTvTitle.setVisibility(GONE);
            } else {
                mTvTitle.setVisibility(VISIBLE);
                mTvTitle.setText(share.getTitle());
            }

            mTvContent.setText(share.getContent());
            mContentView.setOnClickListener(this);

            // In card mode, the source line is clickable only for share type "2".
            if ("2".equals(share.getType())) {
                mTvFrom.setOnClickListener(this);
            } else {
                mTvFrom.setOnClickListener(null);
            }

            // Post type "4" always uses the fixed spoken test icon. Other posts use the share
            // icon, or the app icon when none is given.
            if ("4".equals(postInfoBean.getPostType())) {
                mImageView.setImageResource(R.mipmap.icon_spoken_test);
            } else {
                if (!TextUtils.isEmpty(share.getIcon())) {
                    ImageManager.bindImage(mImageView, share.getIcon(), mImageOption);
                } else {
                    mImageView.setImageResource(ThirdConfigManager.APP_ICON_RES);
                }
            }

        }

        // The source text is set in both modes.
        mTvFrom.setText("来自：" + share.getSourceLoad());
    }

    @Override
    public void initContentView() {
        super.initContentView();

        mContentContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 8 dp margin on the left, top and right, and none at the bottom.
        params.setMargins(DIP_8, DIP_8, DIP_8, 0);

        mContentView = View.inflate(getContext(), R.layout.circle_share, null);

        mImageView = (ImageView) mContentView.findViewById(R.id.iv_share);
        mTvContent = (TextView) mContentView.findViewById(R.id.tv_share_content);
        mTvFrom = (TextView) mContentView.findViewById(R.id.tv_share_from);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_share_title);
        mLlContainer = mContentView.findViewById(R.id.ll_share);

        mImageOption = new ImageOption(R.mipmap.ic_default_image);

        mCircleResourceViewLayout = (SpaceCircleResourceViewLayout) mContentView.findViewById(R.id.gl_resource_container);
        // The grid width is the screen width minus both margins. If DIP_8 is 24 px on a 1080 px
        // screen, the grid gets 1032 px.
        mCircleResourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - DIP_8 * 2);

        mContentContainer.addView(mContentView, params);
    }

    @Override
    public void onClick(View v) {
        // Taps before a bind, or on a post without share data, do nothing.
        if (postInfoBean == null || postInfoBean.getShare() == null) {
            return;
        }
        String type = postInfoBean.getShare().getType();
        if (v == mContentView) {
            // A content tap on post type "4" opens the speaking route with mode, student id, post
            // id and school id. Post type "5" with share type "1" opens the photo record screen by
            // pId, and every other case goes to goActionWebView.
            if ("4".equals(postInfoBean.getPostType())) {
                HashMap<String, String> param = new HashMap<>();
                param.put("mode", "result");
                param.put("studentId", LoginManager.getInstance().getChildrenStudentId());
                param.put("postId", postInfoBean.getPostId());
                param.put("schoolId", postInfoBean.getSchoolId());
                XLRouteHelper.want("english/speak", param).by(getContext()).go();
            } else if ("5".equals(postInfoBean.getPostType()) && "1".equals(type)) {
                //拍照录制信息
                CircleUtils.turnToSpaceActivityFromPhoto(getContext(), postInfoBean.getShare().getPId(), true);
            } else {
                goActionWebView();
            }
        } else if (v == mTvFrom) {
            // Source taps act only for post type "5". Share type "3" opens the point center tab,
            // types "2" and "4" go to the practice route or the web page, and other types do
            // nothing.
            if (!"5".equals(postInfoBean.getPostType())) {
                return;
            }
            if ("3".equals(type)) {
                XLRouteHelper.want("main/indexPage?tab=pointCenter").by(UIUtils.getActivity(this)).go();
            } else if ("4".equals(type) || "2".equals(type)) {
                if (CommonUtil.equals(postInfoBean.getShare().getRedirectType(), JUMP_ACTION_SMART_COACH)) {
                    //智学练
                    Activity activity = UIUtils.getActivity(this);
                    // Parents and students get different practice routes; any other role gets no
                    // navigation.
                    if (LoginManager.getInstance().isParent()) {
                        XLRouteHelper.want("smartCoach/parentPractice").by(activity).go();
                    } else if (LoginManager.getInstance().isStudent()) {
                        XLRouteHelper.want("smartCoach/endLessLand/firstPage").by(activity).go();
                    }
                } else {
                    goActionWebView();
                }

            }
        }
    }

    private void goActionWebView() {
        M_PostShare share = postInfoBean.getShare();
        // Only a non-empty pId that starts with "http" is opened; anything else is ignored.
        if (TextUtils.isEmpty(share.getPId())) {
            return;
        }
        if (!share.getPId().startsWith("http")) {
            return;
        }
        //转向外链
        HashMap<String, String> params = new HashMap<>();
        params.put("source", share.getSourceLoad());
        params.put("pid", share.getPId());

        // Passes the post text, the pId, and a map holding the source and the pid.
        CommonWebViewActivity.start(getContext(), postInfoBean.getTextContent(), share.getPId(), params);
    }


}
