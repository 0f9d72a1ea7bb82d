/*
 * Binds self-evaluation items into a list with two layouts, where type 2 rows add a course header
 * above the type 1 content. Every row shows a title and a description. The done or not-done marker
 * depends on mEvalState, which is read during each convert call, so a new value only shows on rows
 * bound after it is set.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;

public class EvalMyselfListAdapter extends XLBaseAdapter<EvalMyselfInfoEntity, XLBaseViewHolder> {
    /**
     * Public and also set through setEvalState; the value 1 hides the result markers for every
     * row.
     */
    public int mEvalState;


    public EvalMyselfListAdapter() {
        super();
        registerMultiItem(2, R.layout.hw_item_evalue_myself_list_title);
        registerMultiItem(1, R.layout.hw_item_evalue_myself_list);

    }

    @Override
    protected int getItemType(EvalMyselfInfoEntity entity) {
        return entity.getType();
    }

    public void setEvalState(int evalState) {
        mEvalState = evalState;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, EvalMyselfInfoEntity evalMyselfInfoEntity) {

        holder.setText(R.id.tv_evalueMyself_subtitle, evalMyselfInfoEntity.getTitle());
        holder.setText(R.id.tv_evalueMyself_content, evalMyselfInfoEntity.getDesc());

        // Only header rows (type 2) have a course title to fill.
        if (getItemType(evalMyselfInfoEntity) == 2) {
            holder.setText(R.id.tv_evalueMyself_title, evalMyselfInfoEntity.getCourse());
        }
        // State 1 hides the whole container; any other state shows exactly one label: done when
        // the result is 1, and not-done for any other result.
        if (mEvalState == 1) {
            holder.setVisibility(R.id.fl_evalueMyself_Container, View.GONE);
        } else {
            holder.setVisibility(R.id.fl_evalueMyself_Container, View.VISIBLE);
            if (evalMyselfInfoEntity.getResult() == 1) {
                holder.setVisibility(R.id.tv_evalueMyself_Done, View.VISIBLE);
                holder.setVisibility(R.id.tv_evalueMyself_notDone, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_evalueMyself_Done, View.GONE);
                holder.setVisibility(R.id.tv_evalueMyself_notDone, View.VISIBLE);
            }
        }

    }
}
