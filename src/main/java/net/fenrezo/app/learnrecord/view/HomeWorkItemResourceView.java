/*
 * Shows one homework attachment with its name, its formatted size and either a type icon or a
 * thumbnail, and opens the file when tapped. binData chooses between the icon and the thumbnail
 * frame based on the resource's small image URL and its file type. A play badge marks video
 * thumbnails. Each call replaces the click listener, so the view can be rebound to another
 * resource.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.learnrecord.R;

/**
 * 作业内容cell的资源view
 */
public class HomeWorkItemResourceView extends FrameLayout {


    private FrameLayout mFrameLayout;
    private ImageView   mImageView;
    private TextView    mTvFileSize;
    private TextView    mTvFileName;
    private ImageView   mImageViewThumbnail;
    private ImageView mImageViewPlay;

    public HomeWorkItemResourceView(Context context) {
        super(context);
        init();
    }

    public HomeWorkItemResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeWorkItemResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lr_item_homework_resouce, this);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_homeworkQuestion_thumbnail);
        mImageView = (ImageView) findViewById(R.id.iv_homeworkQuestion_type);
        // Keeps the icon's aspect ratio when it is scaled to fit its bounds.
        mImageView.setAdjustViewBounds(true);
        mTvFileSize = (TextView) findViewById(R.id.tv_homeworkQuestion_size);
        mTvFileName = (TextView) findViewById(R.id.tv_homeworkQuestion_name);
        mImageViewThumbnail = (ImageView) findViewById(R.id.iv_homeworkQuestion_thumbnail);
        mImageViewPlay = (ImageView) findViewById(R.id.iv_homeworkQuestion_play);

    }

    public void binData(M_Resource resource) {

        // The file type used for both the icon and the thumbnail choice is derived from this path.
        final String filePath = ResourceSelectUtils.getAvailablePath(resource);

        mTvFileName.setText(resource.getDecodedFileName());
        mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(resource.getFileSize())));
        String fileType = XLFileExtension.getFileType(filePath);

        // Without a small image URL the icon is shown whatever the type, even for images and
        // videos.
        if (TextUtils.isEmpty(resource.getSmallUrl())) {
            //没有小图显示默认
            mFrameLayout.setVisibility(GONE);
            mImageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
        } else {
            // "6" 为图片类型，"4" 为视频类型
            if (fileType.equals("6")) {
                mFrameLayout.setVisibility(VISIBLE);
                mImageViewPlay.setVisibility(GONE);
                // Image thumbnails load with the play badge hidden.
                ImageManager.bindImage(mImageViewThumbnail, resource.getSmallUrl());
            } else if (fileType.equals("4")) {
                mFrameLayout.setVisibility(VISIBLE);
                // The play badge marks the thumbnail as a video.
                mImageViewPlay.setVisibility(VISIBLE);
                ImageManager.bindImage(mImageViewThumbnail, resource.getSmallUrl());
            } else {
                //--不显示
                mFrameLayout.setVisibility(GONE);
                // Other types fall back to the icon even when a small URL exists.
                mImageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
            }
        }

        // A new listener captures this resource and replaces any listener from an earlier bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOpenHelper.from(v).parseResource(resource).go();
            }
        });
    }
}
