/*
 * Binds school management entries: an icon, a name, a count description and a to-do badge. The
 * badge's number and hint depend on manageType, and setToDoCount hides or caps it.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.ManageItemDTO;
import net.fenrezo.app.schoolmanage.view.TodoCountView;

public class SchoolManageAdapter extends XLBaseAdapter<ManageItemDTO, BaseViewHolder> {

    public SchoolManageAdapter(List<ManageItemDTO> list) {
        super(R.layout.item_school_manager, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManageItemDTO item) {
        TodoCountView countFirst = helper.getView(R.id.todo_first);
        TextView tvManageCount = helper.getView(R.id.tv_manage_count);

        setToDoCount(countFirst, item.joinClassNum, "学生申请加入");

        // The join-request count set above stays only for types other than 9, 10 and 14; for those
        // it is replaced. Type 9 with 3 join requests and 0 pending approvals therefore ends with
        // the badge hidden.
        if (item.manageType == 9) {
            setToDoCount(countFirst, item.oaWaitApprove, "待您处理");
        } else if(item.manageType == 10){
            setToDoCount(countFirst, item.oaLogUnReadNum, "待您查看");
        } else if(item.manageType == 14){
            setToDoCount(countFirst, item.oaWallMonitorWarningNum, "异常预警");
        }

        helper.setImageResource(R.id.iv_managerType, item.manageTypeIcon);
        helper.setText(R.id.tv_managerName, item.manageTypeDesc);

        tvManageCount.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_manage_count, item.manageNumDesc);
    }

    private void setToDoCount(TodoCountView view, int count, String hint) {
        // Zero or negative hides the badge with INVISIBLE, which keeps its space. Counts from 1 to
        // 99 show the number, and larger ones such as 120 show the text HtmlUtil.addPlus builds
        // from 99.
        if (count <= 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.bindData(HtmlUtil.fromHtml(count <= 99 ? String.valueOf(count) : HtmlUtil.addPlus("99")), hint);
        }
    }
}
