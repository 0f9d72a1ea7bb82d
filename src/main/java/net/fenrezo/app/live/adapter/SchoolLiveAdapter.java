/*
 * Shows school live entries as a cover image with time-slot text. One ImageOption is built in the
 * constructor and shared by every bind, so the placeholder depends only on the page type passed
 * in.
 */
package net.fenrezo.app.live.adapter;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveDTO;
import net.fenrezo.app.oa.R;

public class SchoolLiveAdapter extends XLBaseAdapter<LiveDTO,XLBaseViewHolder> {

    private ImageOption mImageOption;

    public SchoolLiveAdapter(int pageType) {
        super(R.layout.item_school_live);
        mImageOption = new ImageOption();
        mImageOption.setCenterCrop(false);
        // pageType 2 picks the activity placeholder, and any other value picks the class one. The
        // chosen image serves both while loading and on error.
        int defaultImgRes = pageType == 2 ? R.mipmap.oa_bg_default_video_img_activity :
                R.mipmap.oa_bg_default_video_img_class;

        mImageOption.setLoadingDrawableId(defaultImgRes);
        mImageOption.setErrorDrawableId(defaultImgRes);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, LiveDTO dto) {
        holder.bindImage(R.id.iv_itemSchoolLive_cover,dto.imgUrl,mImageOption);
        holder.setText(R.id.tv_itemSchoolLive_time,dto.timeSlot);
    }
}
