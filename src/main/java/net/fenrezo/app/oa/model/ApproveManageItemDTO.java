/*
 * Rows for the approve-manage list. Each row carries its view type and binds itself by calling
 * back into ApproveManageAdapter: Header rows go to convertHeader and Item rows go to convertItem.
 * A new row kind needs a subclass, a type constant and an adapter method for convert to call.
 */
package net.fenrezo.app.oa.model;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveManageAdapter;

public abstract class ApproveManageItemDTO {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public final int mType;
    public final String mText;

    public ApproveManageItemDTO(String text, int type) {
        this.mText = text;
        this.mType = type;
    }

    public abstract void convert(ApproveManageAdapter adapter, XLBaseViewHolder helper);

    /**
     * Does nothing by default; neither subclass in this file overrides it.
     */
    public void onItemClick() {

    }

    public static class Header extends ApproveManageItemDTO {
        public Header(String text) {
            super(text, TYPE_HEADER);
        }

        @Override
        public void convert(ApproveManageAdapter adapter, XLBaseViewHolder helper) {
            adapter.convertHeader(helper, this);
        }
    }

    public static class Item extends ApproveManageItemDTO {

        @DrawableRes
        public int mDrawableRes = R.mipmap.oa_ic_default_sqaure;

        public Item(String text) {
            super(text, TYPE_ITEM);
        }

        public Item(String text, @DrawableRes int drawableRes) {
            super(text, TYPE_ITEM);
            this.mDrawableRes = drawableRes;
        }

        @Override
        public void convert(ApproveManageAdapter adapter, XLBaseViewHolder helper) {
            adapter.convertItem(helper, this);
        }
    }
}
