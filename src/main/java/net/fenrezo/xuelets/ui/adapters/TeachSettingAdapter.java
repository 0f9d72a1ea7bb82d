/*
 * Lists a user's classes under section headers in one list, using isTitleModel to pick a header
 * layout or a class layout through registerMultiItem. A header that is not virtual is titled as
 * the default-class section, and a virtual one as the "走班制" section; both expose an add button as
 * a child click. Whether a row's top shadow shows depends on the item before it in getData,
 * indexed directly by adapter position, so the order of the data shapes the drawing.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

public class TeachSettingAdapter extends XLBaseAdapter<InitClassModel, XLBaseViewHolder> {

    /**
     * These values must match both the registerMultiItem calls and what getItemType returns.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public TeachSettingAdapter() {
        registerMultiItem(TYPE_HEADER, R.layout.item_teach_setting_class_header);
        registerMultiItem(TYPE_NORMAL, R.layout.view_item_class);
    }

    /**
     * Picks titles and shadows by whether the header is virtual, and registers tv_addClass so taps
     * on it reach the adapter's child click listener.
     */
    private void initHeadView(XLBaseViewHolder helper, InitClassModel item) {
        UIUtils.trySetRippleBg(helper.getView(R.id.tv_addClass));

        if (!item.isVirtualTitleModel()) { //normal title
            // The default header never shows a top shadow.
            helper.setVisibility(R.id.shadow_top, View.GONE);
            helper.setVisibility(R.id.shadow_bottom, View.VISIBLE);
            helper.setText(R.id.tv_settingTittle, "默认班级");
            helper.setText(R.id.tv_addClass, "添加默认班级");
        } else {//virtual title
            int position = helper.getAdapterPosition();
            // Despite its name, this is true when the row above is another header; for example, a
            // default header at 0 with no classes and a virtual header at 1 gives position 1 no
            // top shadow.
            boolean prevIsNormalClass = position > 0 && getData().get(position - 1).isTitleModel();
            helper.setVisibility(R.id.shadow_top, prevIsNormalClass ? View.GONE : View.VISIBLE);
            helper.setVisibility(R.id.shadow_bottom, View.VISIBLE);
            helper.setText(R.id.tv_settingTittle, "走班制班级");
            helper.setText(R.id.tv_addClass, "添加走班制班级");
        }

        helper.addOnClickListener(R.id.tv_addClass);
    }

    private void initNormalView(XLBaseViewHolder helper, InitClassModel item) {
        UIUtils.trySetRippleBg(helper.itemView);
        showLine(helper);
        // Classes whose isWalk value reads as one get the virtual class icon; all others get the
        // default icon.
        if (CommonUtil.isOne(item.getIsWalk() + "")) {
            helper.setImageResource(R.id.iv_teachSetting, R.mipmap.ic_virtual_class);
        } else {
            helper.setImageResource(R.id.iv_teachSetting, R.mipmap.icon_class_defualt);
        }
        // The duty label shows only for classes that are not walk classes and are marked main.
        helper.setVisibility(R.id.tv_teachSetting_duty, CommonUtil.isZero(item.getIsWalk()) && item.isMain() ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_teachSetting_name, item.getClassName());
        helper.setText(R.id.tv_teachSetting_subject, "任课课程:" + item.getSubjectAllName());
    }

    /**
     * Shows the top shadow at position 0, when the previous item is null, or when it is a class;
     * it is hidden only directly below a header.
     */
    private void showLine(XLBaseViewHolder helper) {
        int position = helper.getAdapterPosition();

        if (position == 0) {
            helper.setVisibility(R.id.shadow_top, View.VISIBLE);
            return;
        }

        InitClassModel upModel = getData().get(position - 1);
        if (upModel == null) {
            helper.setVisibility(R.id.shadow_top, View.VISIBLE);
        } else if (upModel.isTitleModel()) {
            helper.setVisibility(R.id.shadow_top, View.GONE);
        } else {
            helper.setVisibility(R.id.shadow_top, View.VISIBLE);
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, InitClassModel item) {
        if (getItemType(item) == TYPE_HEADER) {
            initHeadView(helper, item);
        } else {
            initNormalView(helper, item);
        }
    }

    @Override
    protected int getItemType(InitClassModel model) {
        if (model.isTitleModel()) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

}
