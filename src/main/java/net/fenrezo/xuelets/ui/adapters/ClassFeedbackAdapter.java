/*
 * Shows class feedback as a list mixing title rows and image rows. getItemType picks a row type
 * from each entity's header flag, and the constructor pairs each type with its own layout. convert
 * then fills a title row with the student name, or makes an image row square before loading its
 * image.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ClassFeedbackEntity;

public class ClassFeedbackAdapter extends XLBaseAdapter<ClassFeedbackEntity, XLBaseViewHolder> {


    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;
    /**
     * Side length used for both the width and the height of every image row; it is set once in the
     * constructor.
     */
    private int mImageSize;

    public ClassFeedbackAdapter(int imageSize) {
        super();
        registerMultiItem(TYPE_NORMAL, R.layout.class_feedback_item);
        registerMultiItem(TYPE_HEADER, R.layout.class_feedback_item_title);
        mImageSize = imageSize;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ClassFeedbackEntity item) {
        if (item.isHeader) {
            helper.setText(R.id.tv_classFeedback_title, item.studentName);
        } else {
            ImageView imgv = helper.getView(R.id.iv_classFeedback_content);
            ViewGroup.LayoutParams params = imgv.getLayoutParams();
            // The view's existing layout params are changed in place before the image is bound, so
            // the image loads into a square of mImageSize.
            params.width = params.height = mImageSize;
            helper.bindImage(R.id.iv_classFeedback_content, item.imageUrl);
        }

    }

    @Override
    protected int getItemType(ClassFeedbackEntity entity) {
        return entity.isHeader ? TYPE_HEADER : TYPE_NORMAL;
    }
}
