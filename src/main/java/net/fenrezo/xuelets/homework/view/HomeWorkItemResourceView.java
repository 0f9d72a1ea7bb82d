/*
 * Shows one attached resource either as a thumbnail or as a row with a file-type icon, name and
 * formatted size, and handles taps on it. binData picks the layout from a type code derived from
 * the resource's available path and from whether a small thumbnail URL exists, then installs a
 * click handler. Taps on type "6" resources go to the caller's listener. Other resources open in a
 * video player or a generic file opener unless preview is disabled. The disable flags are read at
 * tap time, so their setters can be called before or after binData.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoBottomMenuActivity;
import net.fenrezo.xuelets.homework.R;

/**
 * Description: 显示每种类型文件的View
 */

public class HomeWorkItemResourceView extends FrameLayout {
    /**
     * Set to false by every constructor.
     */
    private final boolean mIsCanEditImage;
    private FrameLayout mFrameLayout;

    private RelativeLayout mRelativeLayoutContent;
    private TextView mTvFileSize;
    private TextView mTvFileName;
    private ImageView mImageViewThumbnail;
    private ImageView mImageViewPlay;
    private ImageView mImageView;

    private boolean mDisablePopMenu;
    private boolean mDisablePreview;
    private String mAnswerId;

    public HomeWorkItemResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsCanEditImage = false;
        init();
    }

    public HomeWorkItemResourceView(Context context) {
        super(context);
        mIsCanEditImage = false;
        init();
    }

    public HomeWorkItemResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsCanEditImage = false;
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.hw_item_homework_resouce, this);
        this.mFrameLayout = (FrameLayout) findViewById(R.id.fl_homeworkQuestion_thumbnail);
        this.mImageView = (ImageView) findViewById(R.id.iv_homeworkQuestion_type);
        // Lets the type icon keep its drawable's aspect ratio when the layout sizes it.
        this.mImageView.setAdjustViewBounds(true);
        this.mTvFileSize = (TextView) findViewById(R.id.tv_homeworkQuestion_size);
        this.mTvFileName = (TextView) findViewById(R.id.tv_homeworkQuestion_name);
        this.mImageViewThumbnail = (ImageView) findViewById(R.id.iv_homeworkQuestion_thumbnail);
        this.mImageViewPlay = (ImageView) findViewById(R.id.iv_homeworkQuestion_play);
        this.mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.rl_homeworkQuestion_content);
    }

    public void binData(final M_Resource resource, final IHomeworkImageResourceListener listener) {

        // The type used for the layout comes from the available path's extension, while the click
        // handler checks the resource's own getFileType, so the two decisions can differ.
        String availablePath = ResourceSelectUtils.getAvailablePath(resource);
        this.mTvFileName.setText(resource.getDecodedFileName());
        this.mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(resource.getFileSize())));

        String fileType = XLFileExtension.getFileType(availablePath);
        // A thumbnail is used only when a small URL exists and the type code is "6" or "4"; "4"
        // also shows the play overlay. Every other case falls back to the icon row.
        if (!TextUtils.isEmpty(resource.getSmallUrl())) {
            if (fileType.equals("6")) {
                this.mFrameLayout.setVisibility(VISIBLE);
                this.mImageViewPlay.setVisibility(GONE);
                this.mRelativeLayoutContent.setVisibility(GONE);
                ImageManager.bindImage(this.mImageViewThumbnail, resource.getSmallUrl());
            } else if (fileType.equals("4")) {
                this.mFrameLayout.setVisibility(VISIBLE);
                this.mImageViewPlay.setVisibility(VISIBLE);
                this.mRelativeLayoutContent.setVisibility(GONE);
                ImageManager.bindImage(this.mImageViewThumbnail, resource.getSmallUrl());
            } else {
                this.mFrameLayout.setVisibility(GONE);
                this.mRelativeLayoutContent.setVisibility(VISIBLE);
                this.mImageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
            }
        } else {
            this.mFrameLayout.setVisibility(GONE);
            this.mRelativeLayoutContent.setVisibility(VISIBLE);
            this.mImageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
        }
        // Each bind replaces the previous click listener, so a reused view acts on the latest
        // resource.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.equals(resource.getFileType(), "6")) {
                    // With a null listener, taps on type "6" do nothing; mDisablePreview is not
                    // checked on this path.
                    if (listener != null) {
                        listener.onImageClick(resource);
                    }
                } else {
                    if (mDisablePreview) {
                        return;
                    }
                    // Videos go to the bottom-menu player unless the pop menu is disabled. In that
                    // case they fall through to FileOpenHelper like any other file.
                    if (ResourceUtils.isVideo(resource) && !mDisablePopMenu) {
                        XLVideoBottomMenuActivity
                                .configPlayer(getContext())
                                .setResource(resource)
                                .play(resource.getUrl());
                    } else {
                        FileOpenHelper.from(v).parseResource(resource).go();
                    }
                }

            }
        });
    }

    /**
     * Returns the thumbnail view, not the type icon, so callers get the view that holds the
     * small-URL image.
     */
    public ImageView getImageView() {
        return mImageViewThumbnail;
    }

    /**
     * Callback for taps on resources whose own file type is "6".
     */
    public interface IHomeworkImageResourceListener {
        void onImageClick(M_Resource fileReSourceDTO);
    }

    public void setAnswerId(String id) {
        mAnswerId = id;
    }

    /**
     * Read when the view is tapped; true sends videos to FileOpenHelper instead of the player.
     */
    public void setDisablePopMenu(boolean disablePopMenu) {
        mDisablePopMenu = disablePopMenu;
    }

    /**
     * Read when the view is tapped; true ignores taps on every resource except type "6".
     */
    public void setDisablePreview(boolean disablePreview) {
        mDisablePreview = disablePreview;
    }
}
