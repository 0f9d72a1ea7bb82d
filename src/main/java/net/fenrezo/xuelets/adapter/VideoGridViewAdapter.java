/*
 * Draws the video grid on the posting screen from the base class's mResources. Each resource shows
 * a 125 dp thumbnail, its total time and a delete button that reports its position through
 * onDeleteCheckListener. The position right after the last resource draws an add-video tile
 * instead. Views are recycled through a ViewHolder stored in the view's tag.
 */
package net.fenrezo.xuelets.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Bimp;
import net.fenrezo.xuelets.utils.UIUtils;

/**
 * 发表界面视频GridViewAdapter
 */
public class VideoGridViewAdapter extends MediaGridViewAdapter {

    public VideoGridViewAdapter(int maxCount) {
        // The maximum count is handled by MediaGridViewAdapter.
        super(maxCount);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.item_grideview_post_video,
                    null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a recycled add tile may have been hidden below.
        viewHolder.ivvideo.setVisibility(View.VISIBLE);
        // Position equal to the resource count is the add tile. For example, with two videos,
        // positions 0 and 1 are thumbnails and position 2 is the add tile.
        if (position == mResources.size()) {
            viewHolder.btdeleteselectvideo.setVisibility(View.GONE);
            viewHolder.rlbottomview.setVisibility(View.GONE);
            viewHolder.ivvideo.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.ivvideo.setImageBitmap(BitmapFactory.decodeResource(UIUtils.getResources(),
                    R.mipmap.ic_add_video));
            // With exactly one video, the add tile's image is hidden.
            if (mResources.size() == 1) {
                viewHolder.ivvideo.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils
                    .dip2px(125), UIUtils.dip2px(125));
            viewHolder.ivvideo.setLayoutParams(layoutParams);
            viewHolder.ivvideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.ivvideo.setImageBitmap(Bimp.getVideoThumbnail(mResources.get(position)
                    .getPath(), UIUtils.dip2px(125), UIUtils.dip2px(125), 2));
            viewHolder.btdeleteselectvideo.setVisibility(View.VISIBLE);
            viewHolder.rlbottomview.setVisibility(View.VISIBLE);
            viewHolder.tvvideotime.setText(mResources.get(position).getTotaltime());
            viewHolder.btdeleteselectvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time.
                    onDeleteCheckListener.onDeleteCheck(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the four child views of a video cell so each is looked up once per inflated view.
     */
    public static class ViewHolder {
        public View root;

        public ImageView ivvideo;

        public ImageButton btdeleteselectvideo;

        public TextView tvvideotime;

        public RelativeLayout rlbottomview;

        public ViewHolder(View root) {
            ivvideo = (ImageView) root.findViewById(R.id.iv_video);
            btdeleteselectvideo = (ImageButton) root.findViewById(R.id.bt_delete_select_video);
            tvvideotime = (TextView) root.findViewById(R.id.tv_video_time);
            rlbottomview = (RelativeLayout) root.findViewById(R.id.rl_bottom_view);
            this.root = root;
        }
    }


}
