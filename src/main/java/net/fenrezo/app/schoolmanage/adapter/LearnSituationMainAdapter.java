/*
 * Shows evaluation menu entries as an icon, a title and a comment line, loading every icon through
 * the view holder with one shared image option.
 */
package net.fenrezo.app.schoolmanage.adapter;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_EvaluationMenu;

public class LearnSituationMainAdapter extends XLBaseAdapter<RE_EvaluationMenu.MenuBean, XLBaseViewHolder> {

    ImageOption defaultOption;

    public LearnSituationMainAdapter(@Nullable List<RE_EvaluationMenu.MenuBean> data) {
        super(R.layout.item_learn_situation, data);

        // Built once and reused for every row; the same placeholder shows while an icon loads and
        // when loading fails.
        defaultOption = new ImageOption();
        defaultOption.setErrorDrawableId(R.mipmap.sm_ic_default_circle);
        defaultOption.setLoadingDrawableId(R.mipmap.sm_ic_default_circle);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_EvaluationMenu.MenuBean item) {

        // item.icon is passed unchanged to bindImage, and defaultOption supplies the placeholders.
        helper.bindImage(R.id.iv_icon_situation_item, item.icon, defaultOption);
        helper.setText(R.id.tv_title_situation_item, item.name);
        helper.setText(R.id.tv_desp_situation_item, item.comment);

    }
}
