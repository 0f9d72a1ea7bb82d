/*
 * Binds evaluation-completion rows into a list with three layouts, chosen by each entity's type: 1
 * for a plain row, 2 for a row with a course header, and 3 for a row with a section name and a
 * course header. The page name given to the constructor sets one unit word for every row. Each
 * convert call sets the avatar, the name and three completion summaries (self, parent and mutual),
 * then fills the header texts that belong to the row's type.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.EvalEachOtherInfoEntity;
import net.fenrezo.xuelets.qualitywork.view.QualityFinishDesView;

public class EvalEachOtherListAdapter extends XLBaseAdapter<EvalEachOtherInfoEntity, XLBaseViewHolder> {
    /**
     * Set once in the constructor and read by every convert call.
     */
    private String mPageName;//控制显示的是评价人数还是项目数

    public EvalEachOtherListAdapter(String pageName) {
        super();
        mPageName = pageName;
        // These keys must match the values returned by getItemType; an entity whose type is not 1,
        // 2 or 3 has no registered layout.
        registerMultiItem(2, R.layout.hw_item_evalue_eachother_list_title);
        registerMultiItem(1, R.layout.hw_item_evalue_eachother_list);
        registerMultiItem(3, R.layout.hw_item_evalue_eachother_list_title_index);
    }

    @Override
    protected int getItemType(EvalEachOtherInfoEntity entity) {
        return entity.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder holder, EvalEachOtherInfoEntity evalEachOtherInfoEntity) {
        if (evalEachOtherInfoEntity.isShowAvatar()) {
            holder.setVisibility(R.id.iv_evalueEachOther_avator, View.VISIBLE);
            holder.bindImage(R.id.iv_evalueEachOther_avator, evalEachOtherInfoEntity.getUserIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        } else {
            // GONE, not INVISIBLE, so the hidden avatar takes no space in the row.
            holder.setVisibility(R.id.iv_evalueEachOther_avator, View.GONE);
        }
        // Compared ignoring case: a page name of "按学生" (by student) gives "项完成" (items completed),
        // and any other value, null included, gives "人完成" (people completed).
        String type = CommonUtil.equalsIgnoreCase(mPageName, "按学生") ? "项完成" : "人完成";

        holder.setText(R.id.tv_evalueEachOther_name, evalEachOtherInfoEntity.getUserName());
        QualityFinishDesView des_student = holder.getView(R.id.rl_evalueEachOther_student);
        QualityFinishDesView des_parent = holder.getView(R.id.rl_evalueEachOther_parent);
        QualityFinishDesView des_eachother = holder.getView(R.id.rl_evalueEachOther_each);
        des_student.bindData(evalEachOtherInfoEntity.selfHave, evalEachOtherInfoEntity.selfSum, type, false);
        des_parent.bindData(evalEachOtherInfoEntity.parentHave, evalEachOtherInfoEntity.parentSum, type, false);
        // Only the mutual-evaluation summary passes true as the last argument; the self and parent
        // summaries pass false.
        des_eachother.bindData(evalEachOtherInfoEntity.otherHave, evalEachOtherInfoEntity.otherSum, type, true);

        // Type 2 sets only the course title, while type 3 also sets the section name, so each id
        // must exist in its header layout; type 1 rows set neither.
        if (getItemType(evalEachOtherInfoEntity) == 2) {
            holder.setText(R.id.tv_evalueMyself_title, evalEachOtherInfoEntity.getCourseName());
        }
        if (getItemType(evalEachOtherInfoEntity) == 3) {
            holder.setText(R.id.tv_evalueEachother_indexName, evalEachOtherInfoEntity.getSectionName());
            holder.setText(R.id.tv_evalueMyself_title, evalEachOtherInfoEntity.getCourseName());
        }
    }


}
