/*
 * Binds shortcut menu items into three row layouts chosen by each item's type: big, small and
 * split line. Big and small rows load the icon with a matching placeholder and error image, set
 * the name, and attach a red point key that the menu manager looks up by shortcut id. Split rows
 * are left unbound.
 */
package net.fenrezo.android.extension.shortcut;

import android.widget.TextView;

import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

public class ShortMenuAdapter extends XLBaseAdapter<XLShortMenuManager.MenuItem, XLBaseViewHolder> {

    /**
     * Placeholder and error images for type 0 rows; mSmallOption serves every other bound type.
     */
    private ImageOption mBigOption;
    private ImageOption mSmallOption;

    /**
     * Package-private, so only code in this package can create the adapter.
     */
    ShortMenuAdapter() {
        // 0: big item, 1: small item, 2: split line
        registerMultiItem(0, R.layout.ext_item_short_menu_big);
        registerMultiItem(1, R.layout.ext_item_short_menu_small);
        registerMultiItem(2, R.layout.ext_item_short_menu_split);

        mBigOption = new ImageOption();
        mBigOption.setLoadingDrawableId(R.mipmap.ext_ic_short_menu_def_big);
        mBigOption.setErrorDrawableId(R.mipmap.ext_ic_short_menu_def_big);
        mSmallOption = new ImageOption();
        mSmallOption.setLoadingDrawableId(R.mipmap.ext_ic_short_menu_def_small);
        mSmallOption.setErrorDrawableId(R.mipmap.ext_ic_short_menu_def_small);
    }


    @Override
    protected int getItemType(XLShortMenuManager.MenuItem menuItem) {
        return menuItem.type;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, XLShortMenuManager.MenuItem item) {
        // Split-line rows (type 2) have no icon or name to bind.
        if (getItemType(item) == 2) {
            return;
        }

        UIUtils.trySetRippleBg(holder.itemView);
        RedPointImageView imageView = (RedPointImageView) holder.getView(R.id.iv_icon);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        // Any type other than 0 that reaches this point uses the small option.
        ImageOption option = getItemType(item) == 0 ? mBigOption : mSmallOption;
        ImageManager.bindImage(imageView, item.getIcon(), option);
        tvName.setText(item.getName());

        imageView.bind(XLShortMenuManager.getInstance().getRedPointKey(item.getShortCutId()));
    }
}
