/*
 * Binds per-teacher progress rows with a name, a circular avatar and two finished-over-total
 * counts rendered as HTML.
 */
package net.fenrezo.app.eval.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.schoolmanage.R;

public class EvalProcessByTeacherAdapter extends XLBaseAdapter<EvalMemberDTO, XLBaseViewHolder> {

    /**
     * When true, the second count is drawn in the neutral dark color instead of blue or red. Rows
     * already bound change only when rebound.
     */
    private boolean isFinished = false;

    public EvalProcessByTeacherAdapter() {
        super(R.layout.sm_item_eval_process_by_teacher);
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, EvalMemberDTO item) {
        holder.setText(R.id.tv_item_eval_process_teacher_name, item.userName);
        holder.bindImage(R.id.iv_item_eval_process_teacher_head, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_item_eval_process_self_count, HtmlUtil.fromHtml(String.format("<font color = '%s'>%d/%d</font><br/>项完成", "#3C4351", item.selfTopic, item.topicNum)));
        // For example, evalTopic 3 of topicNum 5 shows red while unfinished and 5 of 5 shows blue.
        // Both show dark once finished.
        holder.setText(R.id.tv_item_eval_process_other_count, HtmlUtil.fromHtml(String.format("<font color = '%s'>%d/%d</font><br/>项完成", isFinished ? "#3C4351" : getColorByCount(item.evalTopic, item.topicNum), item.evalTopic, item.topicNum)));
    }

    /**
     * Exact equality is the only test, so a count above the total also comes out red.
     */
    private String getColorByCount(int num1, int num2) {
        if (num1 == num2) {
            return "#228AFF";
        }
        return "#FF3333";
    }
}
