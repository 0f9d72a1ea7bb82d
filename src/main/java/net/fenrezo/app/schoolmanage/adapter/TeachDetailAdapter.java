/*
 * Renders a teaching-log detail list in a RecyclerView and opens the attachments a user taps. Each
 * TeachDetailDTO supplies its own type, and convert dispatches on it to an overloaded covertActual
 * that casts the item to its subclass and fills the matching layout. Feed and resource rows bind
 * one bean per child slot, tag each visible slot with its item and bean, and send taps to onClick.
 * onClick either hands a file to FileOpenHelper or, for an image, gathers the images of the
 * neighbouring rows of the same type into a gallery and starts the image preview at the tapped
 * one.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.TeachDetailDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLogDetail;

public class TeachDetailAdapter extends XLBaseAdapter<TeachDetailDTO, XLBaseViewHolder> implements View.OnClickListener {
    /**
     * Both options are built once in the constructor with a 3dp radius; the top-rounded one is
     * used for resource thumbnails and the fully rounded one for class-feed photos.
     */
    private final ImageOption mImageOptionTopRound;
    private final ImageOption mImageOptionRound;
    /**
     * Each value is both a DTO's type field and the view type: getItemType returns the field
     * unchanged, and the constructor registers one layout per value.
     */
    public static final int TYPE_CLASS_TIME = 1;
    public static final int TYPE_CLASS_TITLE = 2;
    public static final int TYPE_CLASS_IMAGE_THREE = 3;
    public static final int TYPE_CLASS_CHECKNAME = 4; //点名
    public static final int TYPE_CLASS_WORK = 5; //练习
    public static final int TYPE_EMPTY = 6;

    public TeachDetailAdapter() {
        super();
        registerMultiItem(TYPE_CLASS_TIME, R.layout.item_teach_detail_time);
        registerMultiItem(TYPE_CLASS_TITLE, R.layout.item_teach_detail_title);
        registerMultiItem(TYPE_CLASS_IMAGE_THREE, R.layout.item_teach_detail_image);
        registerMultiItem(TYPE_CLASS_CHECKNAME, R.layout.item_teach_detail_checkname);
        registerMultiItem(TYPE_CLASS_WORK, R.layout.item_teach_detail_classwork);
        registerMultiItem(TYPE_EMPTY, R.layout.item_teach_detail_empty);
        mImageOptionTopRound = new ImageOption();
        // dip2px turns the 3dp radius into pixels for the current display; CornerType.TOP rounds
        // only the upper two corners, while ALL below rounds all four.
        mImageOptionTopRound.setRound(RoundedCornersTransformation.CornerType.TOP, DisplayUtil.dip2px(3.0F));
        mImageOptionRound = new ImageOption();
        mImageOptionRound.setRound(RoundedCornersTransformation.CornerType.ALL, DisplayUtil.dip2px(3.0F));
    }

    @Override
    protected int getItemType(TeachDetailDTO teachDetailDTO) {
        return teachDetailDTO.type;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, TeachDetailDTO dto) {
        // Each cast relies on the DTO subclass matching its type field, and a mismatch throws
        // ClassCastException. Type 3 is shared by ClassFeed and Resource items, so instanceof
        // picks the overload. TYPE_EMPTY has no case, so its layout keeps what it was inflated
        // with.
        switch (dto.type) {
            case TYPE_CLASS_TIME:
                covertActual(holder, (TeachDetailDTO.Time) dto);
                break;
            case TYPE_CLASS_TITLE:
                covertActual(holder, (TeachDetailDTO.Title) dto);
                break;
            case TYPE_CLASS_IMAGE_THREE:
                if (dto instanceof TeachDetailDTO.ClassFeed) {
                    covertActual(holder, (TeachDetailDTO.ClassFeed) dto);
                } else {
                    covertActual(holder, (TeachDetailDTO.Resource) dto);
                }
                break;
            case TYPE_CLASS_CHECKNAME:
                covertActual(holder, (TeachDetailDTO.CheckName) dto);
                break;
            case TYPE_CLASS_WORK:
                covertActual(holder, (TeachDetailDTO.FeedWork) dto);
                break;
        }
    }

    private void covertActual(XLBaseViewHolder holder, TeachDetailDTO.Time item) {
        // A null or empty time hides the label with INVISIBLE rather than GONE, so the label still
        // takes up its space in the row.
        if (TextUtils.isEmpty(item.teachTime)) {
            holder.setVisibility(R.id.tv_class_time, View.INVISIBLE);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder("上课时间：");
            // firstLength marks where the prefix ends, so only the appended time gets the colour
            // span. For example, the 5-character prefix followed by "08:00" gives a span from 5 to
            // 10. The length check guards against an empty append.
            int firstLength = ssb.length();
            ssb.append(item.teachTime);
            if (firstLength != ssb.length()) {
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.color212121)),
                        firstLength, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.tv_class_time, ssb);
            holder.setVisibility(R.id.tv_class_time, View.VISIBLE);
        }
    }

    private void covertActual(XLBaseViewHolder holder, TeachDetailDTO.Title item) {
        holder.setText(R.id.tv_timeline, item.timeLine);
        holder.setText(R.id.tv_title, item.title);
    }

    private void covertActual(XLBaseViewHolder holder, TeachDetailDTO.ClassFeed item) {
        // One layout holds both the feed group and the resource group. Each overload shows its own
        // group and hides the other, because a recycled holder may last have shown the other kind.
        holder.setVisibility(R.id.layout_feed, View.VISIBLE);
        holder.setVisibility(R.id.layout_resource, View.GONE);
        ViewGroup rootView = holder.getView(R.id.layout_feed);
        int childCount = rootView.getChildCount();
        // Only the first min(beans.length, childCount) slots are bound. A null bean blanks its
        // slot with INVISIBLE, so the later slots keep their positions.
        int count = item.beans.length;
        for (int i = 0; i < count && i < childCount; i++) {
            View viewContainer = rootView.getChildAt(i);
            RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean bean = item.beans[i];
            if (bean == null) {
                viewContainer.setVisibility(View.INVISIBLE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
                // onClick reads back these two tags. The bean is keyed by R.id.layout_resource
                // here, in the resource overload and in onClick, so all three places must use the
                // same key.
                viewContainer.setTag(item);
                viewContainer.setTag(R.id.layout_resource, bean);
                viewContainer.setOnClickListener(this);
                final ImageView imageView = (ImageView) viewContainer.findViewById(R.id.iv_image);
                final String imageUrl = bean.smallUrl;
                // Tagging the ImageView with the URL lets the async callback detect recycling. If
                // the view is rebound to another URL before the load finishes, the tag no longer
                // matches and the stale bitmap is dropped.
                imageView.setTag(imageUrl);
                // The placeholder is drawn CENTER_INSIDE, and a successful load switches to
                // CENTER_CROP so the photo fills the slot.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.mipmap.sm_img_teaching_detail_placeholder);
                ImageManager.loadDrawable(imageView.getContext(), imageUrl, new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable drawable, Bitmap bitmap) {
                        Object imageTag = imageView.getTag();
                        if (CommonUtil.equals(imageUrl, String.valueOf(imageTag))) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                }, mImageOptionRound);

                ImageView headView = (ImageView) viewContainer.findViewById(R.id.iv_stu_avatar);
                ImageManager.bindImage(headView, bean.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                TextView tv_rname = (TextView) viewContainer.findViewById(R.id.tv_stu_name);
                // A null or empty student name is shown as an empty string, which also clears any
                // name left from an earlier binding of this holder.
                tv_rname.setText(TextUtils.isEmpty(bean.studentName) ? "" : bean.studentName);
            }
        }
    }

    private void covertActual(XLBaseViewHolder holder, TeachDetailDTO.Resource item) {
        holder.setVisibility(R.id.layout_feed, View.GONE);
        holder.setVisibility(R.id.layout_resource, View.VISIBLE);
        ViewGroup rootView = holder.getView(R.id.layout_resource);
        int childCount = rootView.getChildCount();
        int count = item.beans.length;
        for (int i = 0; i < count && i < childCount; i++) {
            View viewContainer = rootView.getChildAt(i);
            RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean bean = item.beans[i];
            if (bean == null) {
                viewContainer.setVisibility(View.INVISIBLE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
                viewContainer.setTag(item);
                viewContainer.setTag(R.id.layout_resource, bean);
                viewContainer.setOnClickListener(this);
                final ImageView imageView = (ImageView) viewContainer.findViewById(R.id.iv_image);
                // isVideo is assigned only when isImage is false, because || short-circuits. An
                // image URL therefore leaves isVideo false and the play icon hidden.
                boolean isVideo = false;
                final String imageUrl = bean.smallUrl;
                final String url = bean.bigImgUrl;
                // The file kind is judged from bigImgUrl, while the thumbnail is loaded from
                // smallUrl.
                boolean isImage = XLFileExtension.isImage(url);
                if (isImage || (isVideo = XLFileExtension.isVideo(url))) {
                    imageView.setTag(imageUrl);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(R.mipmap.sm_img_teaching_detail_placeholder);
                    ImageManager.loadDrawable(imageView.getContext(), imageUrl, new ILoadingCallback() {
                        @Override
                        public void onSuccess(Drawable drawable, Bitmap bitmap) {
                            Object imageTag = imageView.getTag();
                            if (CommonUtil.equals(imageUrl, String.valueOf(imageTag))) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    }, mImageOptionTopRound);
                } else {
                    // Clearing the tag makes any load still pending from an earlier binding of
                    // this view fail the URL check, so it cannot overwrite the file-type icon.
                    imageView.setTag(null);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView.setImageResource(XLFileIcon.getMediumIcons(XLFileExtension.getFileType(url)));
                }
                View ivVideoIcon = viewContainer.findViewById(R.id.iv_videoplay_icon);
                ivVideoIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                TextView tv_rname = (TextView) viewContainer.findViewById(R.id.tv_rname);
                // The label is fileName plus "." plus extension. For example, "notes" and "pdf"
                // give "notes.pdf", and a null part is printed as the text null.
                String nameString = bean.fileName + "." + bean.extension;
                tv_rname.setText(nameString);
            }
        }
    }

    private void covertActual(XLBaseViewHolder holder, TeachDetailDTO.CheckName item) {
        // Unlike the feed and resource rows, roll-call slots get no tags and no click listener, so
        // tapping them never reaches onClick.
        ViewGroup rootView = holder.getView(R.id.container_item);
        int childCount = rootView.getChildCount();
        int count = item.beans.length;
        for (int i = 0; i < count && i < childCount; i++) {
            View viewContainer = rootView.getChildAt(i);
            RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean bean = item.beans[i];
            if (bean == null) {
                viewContainer.setVisibility(View.INVISIBLE);
            } else {
                viewContainer.setVisibility(View.VISIBLE);
                ImageView headView = (ImageView) viewContainer.findViewById(R.id.iv_avatar);
                ImageManager.bindImage(headView, bean.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                TextView tv_rname = (TextView) viewContainer.findViewById(R.id.tv_name);
                tv_rname.setText(bean.studentName);
            }
        }
    }

    private void covertActual(XLBaseViewHolder holder, TeachDetailDTO.FeedWork item) {
        // For example, queCount "12" shows "12题". An empty count sets an empty text, so a recycled
        // holder does not keep an earlier count.
        if (TextUtils.isEmpty(item.queCount)) {
            holder.setText(R.id.tv_work_count, "");
        } else {
            holder.setText(R.id.tv_work_count, item.queCount + "题");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the feed and resource binders register this listener, and both set these two tags
        // first, so the casts hold. Image files open in the gallery; any other file is passed to
        // FileOpenHelper with its URL and name.
        TeachDetailDTO item = (TeachDetailDTO) view.getTag();
        RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean resBean = (RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean) view.getTag(R.id.layout_resource);
        String url = resBean.bigImgUrl;
        boolean isImage = XLFileExtension.isImage(url);
        if (isImage) {
            showImagePreview(view, item, resBean);
        } else {
            FileOpenHelper.from(view).parseUrl(resBean.bigImgUrl).fileName(resBean.fileName).go();
        }
    }

    private void showImagePreview(View view, TeachDetailDTO item, RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean resBean) {
        final List<TeachDetailDTO> data = getData();
        // indexOf finds the tagged DTO in the current data. If the DTO is not there, nothing
        // opens.
        int indexOf = data.indexOf(item);
        if (indexOf < 0) {
            return;
        }
        // collect the run of adjacent items sharing this item's type
        List<TeachDetailDTO> types = new ArrayList<>();
        // The loop walks back to the start of the run. For example, with types [1,3,3,3,5] and the
        // tapped item at index 2, lastType ends at 0, and the forward loop collects indexes 1 to 3
        // and stops at the 5.
        int lastType = indexOf - 1;
        while (lastType >= 0) {
            if (item.type == data.get(lastType).type) {
                lastType--;
            } else {
                break;
            }
        }
        for (int index = lastType + 1; index < data.size(); index++) {
            if (item.type == data.get(index).type) {
                types.add(data.get(index));
            } else {
                break;
            }
        }
        List<RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean> images = new ArrayList<>();
        for (TeachDetailDTO itemDto : types) {
            // Only ContentDto rows carry beans. Null slots and non-image files are skipped, so the
            // gallery holds images alone, in row and slot order.
            if (itemDto instanceof TeachDetailDTO.ContentDto) {
                TeachDetailDTO.ContentDto contentDto = (TeachDetailDTO.ContentDto) itemDto;
                RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean[] beans = contentDto.beans;
                for (RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean contentDetailListBean : beans) {
                    if (contentDetailListBean != null && XLFileExtension.isImage(contentDetailListBean.bigImgUrl)) {
                        images.add(contentDetailListBean);
                    }
                }
            }
        }
        if (images.isEmpty()) {
            return;
        }
        // resBean is the tapped bean itself, so indexOf gives its gallery position. A result of -1
        // falls back to the first image further down.
        int indexImg = images.indexOf(resBean);

        final int size = images.size();
        // The big and small URL lists stay index-aligned, with one entry per image, for the
        // preview's full images and thumbnails.
        List<String> bigImageList = new ArrayList<>(size);
        List<String> smallImageList = new ArrayList<>(size);

        for (RE_GetLogDetail.WrapperBean.LogDetailListBean.ContentDetailListBean image : images) {
            bigImageList.add(image.bigImgUrl);
            smallImageList.add(image.smallUrl);
        }

        indexImg = indexImg == -1 ? 0 : indexImg;

        // The clicked view's context must be an Activity for this cast to succeed.
        XLImagePreviewActivity.start((Activity) view.getContext(), view, bigImageList, smallImageList, indexImg);
    }
}
