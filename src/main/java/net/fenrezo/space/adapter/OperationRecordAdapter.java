/*
 * Renders the space's operation log. Each record's status code becomes a sentence in HTML showing
 * who was affected and, for actions taken by a manager, who acted; the time is shown beside it.
 * The HTML string is built first and then passed through Html.fromHtml so the bold and colour
 * spans appear in the TextView.
 */
package net.fenrezo.space.adapter;

import android.text.Html;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_ApplyRecord;

public class OperationRecordAdapter extends XLBaseAdapter<RE_ApplyRecord.WrapperBean, XLBaseViewHolder> {
    /**
     * Status codes matched against item.status. Codes 0 to 2 are manager actions that name the
     * operator; 3 and 4 are the user's own actions.
     */
    private static final int TYPE_REJECT = 0;
    private static final int TYPE_JOIN_BY_MANAGE = 1;
    private static final int TYPE_REMOVE_BY_MANAGE = 2;
    private static final int TYPE_JOIN_BY_SELF = 3;
    private static final int TYPE_REJECT_BY_SELF = 4;

    public OperationRecordAdapter() {
        super(R.layout.item_operation_record);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_ApplyRecord.WrapperBean item) {
        List<RE_ApplyRecord.WrapperBean.RelateBean> relate = item.relate;
        String relateUserDisplay = "";
        if (!CommonUtil.isEmpty(relate)) {
            // Several affected users collapse to the first name plus a total. Example: three
            // users, the first named Ana, gives "<b>Ana等3人</b>". An empty or null list leaves the
            // text blank.
            if (relate.size() > 1) {
                relateUserDisplay = String.format("<b>%s等%s人</b>", relate.get(0).userName, relate.size());
            } else {
                relateUserDisplay = String.format("<b>%s</b>", relate.get(0).userName);
            }
            relateUserDisplay = HtmlUtil.wrapColor(relateUserDisplay, "#212121");
        }
        String operaterUserDisplay = HtmlUtil.wrapColor("<b>" + item.operatorName + "</b>", "#212121");

        String operationRecordContent = "";
        // A status outside 0 to 4 leaves the content empty, so the row shows only the time.
        switch (item.status) {
            case TYPE_REJECT:
                operationRecordContent = String.format("%s被%s拒绝加入空间", relateUserDisplay, operaterUserDisplay);
                break;
            case TYPE_JOIN_BY_MANAGE:
                operationRecordContent = String.format("%s被%s同意加入空间", relateUserDisplay, operaterUserDisplay);
                break;
            case TYPE_REMOVE_BY_MANAGE:
                operationRecordContent = String.format("%s被%s移出空间", relateUserDisplay, operaterUserDisplay);
                break;
            case TYPE_JOIN_BY_SELF:
                operationRecordContent = String.format("%s已加入空间", relateUserDisplay);
                break;
            case TYPE_REJECT_BY_SELF:
                operationRecordContent = String.format("%s退出了空间", relateUserDisplay);
                break;
        }
        helper.setText(R.id.tv_operationRecord_content, Html.fromHtml(operationRecordContent))
                .setText(R.id.tv_operationRecord_time, DateTimeUtil.messageTimeFormat(item.createTime));
    }
}
