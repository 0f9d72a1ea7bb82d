/*
 * Displays a shared item as a clickable card with icon, content text and source line. bindData
 * stores the post info, and the click handler reads it. For type "4" the click fires an
 * ACTION_VIEW intent to a custom-scheme URI that carries the student, post and school ids. Any
 * other type opens CommonWebViewActivity with the post text and the share's pId.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.common.CommonWebViewActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Share;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class CircleShareView extends LinearLayout implements View.OnClickListener {

    private ImageView mImageView;
    private ImageOption mImageOption;
    /**
     * Kept so onClick can start an activity through the construction context.
     */
    private Context mContext;
    private RE_PostDetail.PostDetailBean.PostInfoBean postInfoBean;

    public CircleShareView(Context context) {
        this(context, null);
    }

    public CircleShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.circle_share, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        // The whole card is clickable, and onClick reads postInfoBean, so bindData must run before
        // any click.
        setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.iv_share);

        // Image option with the bundled default image.
        mImageOption = new ImageOption(R.mipmap.ic_default_image);
    }

    public void bindData(RE_PostDetail.PostDetailBean bean) {
        postInfoBean = bean.getPostInfo();
        M_Share share = postInfoBean.getShare();
        // When share is null, the icon and both texts keep their previous contents.
        if (share != null) {
            // Type "4" always shows the bundled icon, even when the share carries an icon URL.
            if (!TextUtils.isEmpty(share.getIcon()) && !"4".equals(postInfoBean.getPostType())) {
                ImageManager.bindImage(mImageView, share.getIcon(), mImageOption);
            } else {
                mImageView.setImageResource(R.mipmap.icon_spoken_test);
            }
            ((TextView) findViewById(R.id.tv_share_content)).setText(share.getContent());
            ((TextView) findViewById(R.id.tv_share_from)).setText(share.getSourceLoad());
        }
    }

    @Override
    public void onClick(View v) {
        if ("4".equals(postInfoBean.getPostType())) {
            // appendQueryParameter encodes each id, producing a result path with studentId, postId
            // and schoolId query parameters.
            Uri uri = Uri.parse("en_sent://net.fenrezo.xuelets").buildUpon()
                    .appendPath("result")
                    .appendQueryParameter("studentId", XLLoginHelper.getInstance().getChildrenStudentIdOrUserId())
                    .appendQueryParameter("postId", postInfoBean.getPostId())
                    .appendQueryParameter("schoolId", postInfoBean.getSchoolId())
                    .build();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work even when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            mContext.startActivity(intent);
        } else {
            M_Share share = postInfoBean.getShare();
            // With no share object, a click on a non-"4" card does nothing.
            if (share != null) {
                CommonWebViewActivity.start(getContext(), postInfoBean.getTextContent(), share.getpId());
            }
        }
    }
}
