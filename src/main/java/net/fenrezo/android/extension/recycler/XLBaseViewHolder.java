/*
 * Adds view holder helpers to BaseViewHolder: image binding through ImageManager using the image
 * view's own context, HTML text through HtmlUtil, direct visibility setting, and item positions
 * adjusted for the adapter's header views.
 */
package net.fenrezo.android.extension.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;

public class XLBaseViewHolder extends BaseViewHolder {
    public XLBaseViewHolder(View view) {
        super(view);
    }

    public void bindImage(@IdRes int viewId, String imgUrl) {
        ImageView imageView = getView(viewId);

        ImageManager.bindImage(imageView.getContext(), imageView, imgUrl);
    }

    public void bindImage(@IdRes int viewId, String imgUrl, ImageOption options) {
        ImageView imageView = getView(viewId);

        ImageManager.bindImage(imageView.getContext(), imageView, imgUrl, options);
    }

    /**
     * Sets the drawable resource directly, without going through ImageManager.
     */
    public void bindImage(@IdRes int viewId, @DrawableRes int drawableResId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(drawableResId);
    }

    /**
     * 获取去掉 HeaderView 后的 adapterPos，再加上 offset
     *
     * @param adapter 当前的 adapter
     * @param offset  加到结果上的偏移量
     * @return 调整后的位置
     */
    public int getActualAdapterPos(XLBaseAdapter adapter, int offset) {
        // For example, adapter position 4 with 1 header and offset 0 gives 3. When the holder has
        // no adapter position, getAdapterPosition returns -1 and the result drops below zero.
        return getAdapterPosition() - adapter.getHeaderLayoutCount() + offset;
    }

    /**
     * Gives the one-based data position, so the same example returns 4.
     */
    public int getActualAdapterPosFromOne(XLBaseAdapter adapter) {
        return getActualAdapterPos(adapter, 1);
    }

    @Deprecated
    @Override
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        return super.setGone(viewId, visible);
    }

    public void setHtmlText(@IdRes int viewId, String htmlString) {
        // Null is turned into an empty string before HtmlUtil is called.
        if (htmlString == null) {
            htmlString = "";
        }

        TextView textView = getView(viewId);
        HtmlUtil.fromHtml(textView, htmlString);
    }

    @SuppressWarnings("UnusedReturnValue")
    public BaseViewHolder setVisibility(@IdRes int viewId, int state) {
        View view = getView(viewId);
        view.setVisibility(state);

        return this;
    }

    @Deprecated
    @Override
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        return super.setVisible(viewId, visible);
    }
}
