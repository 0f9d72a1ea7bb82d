/*
 * Fills the shared post card's content slot with a post's attachments. One audio clip goes to a
 * tape player, and the other resources go to a resource grid. bindData splits the post's resource
 * list and keeps the non-audio part in mDataList. onClick later uses that same list, so the
 * preview receives exactly what the grid shows. initContentView runs from the base constructor, so
 * its views exist before any bind or click.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.view.SpaceCircleResourceViewLayout;

/**
 * Description:圈子--文字图片或视频
 */
public class CircleImageVideoView extends CircleItemView implements View.OnClickListener {

    private String itemUserId;
    private SpaceCircleResourceViewLayout mCircleResourceViewLayout;
    private TapePlayView mTapePlayView;

    /**
     * Holds the grid's resources, without the audio entry, and is refilled on every bind. It has
     * no initializer because the base constructor calls initContentView first, and a declaration
     * initializer would run afterwards and replace the list.
     */
    private List<M_Resource> mDataList;

    public CircleImageVideoView(Context context) {
        super(context);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean detailBean, boolean isSelf, boolean isCompact, String source, String className) {
        super.bindData(detailBean, isSelf, isCompact, source, className);

        itemUserId = detailBean.getUserId();

        // Reset on every bind, so a reused view for a post without audio does not keep the
        // previous post's player.
        mTapePlayView.setVisibility(GONE);

        if (detailBean.getPostInfo() == null || CommonUtil.isEmpty(detailBean.getPostInfo().getResources())) {
            mCircleResourceViewLayout.setVisibility(GONE);
            return;
        }
        // Works on a copy, so removing the audio entry leaves the post's own resource list
        // unchanged.
        List<M_Resource> resources = new ArrayList<>(detailBean.getPostInfo().getResources());
        //找出录音设置到录音控件上，剩下的就是视频或图片
        for (M_Resource resource : resources) {
            // Only the first resource with file type "5" and file class "1" moves to the player.
            // The break right after remove also ends the loop before the iterator sees the changed
            // list.
            if (resource.getFileType().equals("5")) {
                if ("1".equals(resource.getFileClass())) {
                    mTapePlayView.setVisibility(VISIBLE);
                    mTapePlayView.bindData(ConvertUtil.toLong(resource.getTotalTime()), resource.getUrl());
                    resources.remove(resource);
                    break;
                }
            }
        }

        // Cleared and refilled rather than replaced, so the same list instance is passed to the
        // grid and to the preview across binds.
        mDataList.clear();
        mDataList.addAll(resources);

        mCircleResourceViewLayout.setPostId(detailBean.getPostInfo().getPostId());
        mCircleResourceViewLayout.bindData(mDataList, itemUserId);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mContentContainer.removeAllViews();
        mDataList = new ArrayList<>();
        View view = View.inflate(getContext(), R.layout.circle_image_video, null);
        mTapePlayView = (TapePlayView) view.findViewById(R.id.tpv_circle);
        mCircleResourceViewLayout = (SpaceCircleResourceViewLayout) view.findViewById(R.id.gl_resource_container);


        //padding
        int itemPadding = getResources().getDimensionPixelSize(R.dimen.space_resource_horizontal_padding);
        mCircleResourceViewLayout.setPadding(itemPadding, 0, itemPadding, 0);
        // The grid gets the screen width minus both side paddings. For example, a 1080 px screen
        // with 30 px padding gives 1020 px.
        int contentWidth = DisplayUtil.getScreenWidth() - itemPadding * 2;
        mCircleResourceViewLayout.setContainerWidth(contentWidth);

        mContentContainer.addView(view);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CircleResourceView) {
            M_Resource resource = ((CircleResourceView) v).getResource();
            String dataPath = ResourceSelectUtils.getAvailablePath(resource);

            // A resource whose available path is classed as file type "6" opens in the preview
            // together with the whole grid list. Every other type is handed to FileOpenHelper.
            if ("6".equals(XLFileExtension.getFileType(dataPath))) {
                SpaceImagePreviewActivity.start(getContext(), mDataList, resource, itemUserId, this);
            } else {
                FileOpenHelper.from(v).parseResource(resource).go();
            }
        }
    }

    @Override
    public void stopPlay() {
        mTapePlayView.stopPlay();
    }
}
