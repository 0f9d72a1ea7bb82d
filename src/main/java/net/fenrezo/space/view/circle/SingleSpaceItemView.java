/*
 * Shows one post as a compact row: the poster's name followed by "：", the post text behind the
 * same prefix, and an optional thumbnail. setImageIconAndContent chooses the icon and text from
 * the post type and its resources. Vote and activity posts get fixed icons, an image or video gets
 * a thumbnail from its small URL, and other attachments get a generic resource icon. Tapping the
 * row opens CircleNewDetailActivity with the bean passed as a Serializable extra under "data".
 * Tapping the name opens the poster's space.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleUtils;

public class SingleSpaceItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIvImage;
    private TextView mTvContent;
    private TextView mTvName;

    private RE_PostDetail.PostDetailBean mPostDetailBean;


    public SingleSpaceItemView(Context context) {
        this(context, null, 0);
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_single_item, this);
        mIvImage = (ImageView) findViewById(R.id.iv_image_single_item);
        mTvContent = (TextView) findViewById(R.id.tv_content_single_item);
        mTvName = (TextView) findViewById(R.id.tv_name);
        UIUtils.trySetRippleBg(new View[]{mTvName});

        mTvName.setOnClickListener(this);
        setOnClickListener(this);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
        // Left padding of 12dp only; the other edges stay at zero.
        setPadding(DisplayUtil.dip2px(12), 0, 0, 0);
    }

    /**
     * A null content becomes empty, so the row shows just the prefix instead of the prefix
     * followed by the text null.
     */
    private void setContentString(String imagePrefix, String content) {
        if (content == null) {
            content = "";
        }
        mTvContent.setText(imagePrefix + content);
    }

    /**
     * First sets the plain text and hides the image; later branches may override either one. A
     * post that is neither type "3" nor "6" and has no resources keeps this text-only look.
     */
    private void setImageIconAndContent(RE_PostDetail.PostDetailBean postDetailBean, String imagePrefix) {
        String content = postDetailBean.getPostInfo().getTextContent();
        //文字moment
        setContentString(imagePrefix, content);
        mIvImage.setVisibility(GONE);

        String postType = postDetailBean.getPostInfo().getPostType();
        // Type "3" gets a fixed vote icon and keeps the post text.
        if (CommonUtil.equals(postType, "3")) {
            mIvImage.setVisibility(VISIBLE);
            mIvImage.setImageResource(R.mipmap.space_single_item_img_vote);
        } else if (CommonUtil.equals(postType, "6")) {
            mIvImage.setVisibility(VISIBLE);
            //活动展示活动的标题
            mIvImage.setImageResource(R.mipmap.space_single_item_img_act);
            // For type "6" the activity topic replaces the post text when an activity object is
            // present; a null topic leaves just the prefix.
            if (postDetailBean.getPostInfo().getActivity() != null) {
                setContentString(imagePrefix, postDetailBean.getPostInfo().getActivity().getTopic());
            }
        } else if (!CommonUtil.isEmpty(postDetailBean.getPostInfo().getResources())) {
            //图片或视频moment
            for (M_Resource resource : postDetailBean.getPostInfo().getResources()) {
                // Skips attachments that are neither image nor video, so the first image or video
                // wins and the method returns right after it. For example, with a document
                // followed by a video and no text, the video thumbnail shows with the shared-video
                // label.
                if (!FileTypes.isFileImage(resource.getFileType()) && !FileTypes.isFileVideo(resource.getFileType())) {
                    continue;
                }
                mIvImage.setVisibility(VISIBLE);
                ImageManager.bindImage(mIvImage, resource.getSmallUrl());
                if (TextUtils.isEmpty(content)) {
                    setContentString(imagePrefix, FileTypes.isFileImage(resource.getFileType()) ? "分享了图片" : "分享了视频");
                }
                return;
            }
            //其他资源
            mIvImage.setVisibility(VISIBLE);
            // Reached only when no attachment is an image or a video; the generic label is used
            // only when the post has no text.
            mIvImage.setImageResource(R.mipmap.space_single_item_img_res);
            if (TextUtils.isEmpty(content)) {
                setContentString(imagePrefix, "分享了资源");
            }
        }
    }

    public void bindData(RE_PostDetail.PostDetailBean postDetailBean) {
        mPostDetailBean = postDetailBean;

        // The same full-width-colon prefix is shown in the name view and placed at the start of
        // the content text.
        String namePrefix = postDetailBean.getUserName() + "：";
        mTvName.setText(namePrefix);

        setImageIconAndContent(postDetailBean, namePrefix);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            Bundle bundle = new Bundle();
            // The bean is passed whole, so the detail screen gets it without a reload; if bindData
            // never ran, the extra is null.
            bundle.putSerializable("data", mPostDetailBean);
            Intent intent = new Intent(getContext(), CircleNewDetailActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (v == mTvName) {
            // Unlike the row tap, the name tap does nothing before bindData has run.
            if (mPostDetailBean == null) {
                return;
            }
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mPostDetailBean.getUserId(), false);
        }
    }


    public SingleSpaceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSpaceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
