/*
 * Binds evaluation list rows into one of two layouts, chosen per item from its state. Every row
 * gets a title, a creator line and two time ranges. Normal rows add a progress line with an action
 * button and a status background. Rows of the other type only lose the title's status icon. Which
 * progress line appears depends on both the item's evaType and mPartakeType, so setPartakeType
 * should be called before rows are bound.
 */
package net.fenrezo.app.eval.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.constant.EvalConstants;
import net.fenrezo.app.eval.model.RE_EvalMainList;
import net.fenrezo.app.schoolmanage.R;

public class EvalListItemAdapter extends XLBaseAdapter<RE_EvalMainList.WrapperBean, XLBaseViewHolder> {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_USELESS = 1;

    /**
     * This is compared with 1 and 2 in convert and starts at 1, so until setPartakeType is called
     * only the first progress branch can match. Changing it does not redraw rows already bound;
     * they pick it up on their next bind.
     */
    private int mPartakeType = 1;

    public EvalListItemAdapter() {
        // These keys must match the values getItemType returns, or a row has no layout to inflate.
        registerMultiItem(TYPE_NORMAL, R.layout.sm_item_teacher_eval);
        registerMultiItem(TYPE_USELESS, R.layout.sm_item_teacher_eval_useless);
    }

    public void setPartakeType(int partakeType) {
        this.mPartakeType = partakeType;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_EvalMainList.WrapperBean item) {
        holder.setText(R.id.tv_eval_item_title, item.title);
        // Education logins see the school name and others see the person's name.
        if (LoginManager.getInstance().isEducation()) {
            holder.setText(R.id.tv_eval_item_creator,
                    "发起学校：" + item.schoolName);
        } else {
            holder.setText(R.id.tv_eval_item_creator,
                    "发起人：" + item.userName);
        }
        holder.setText(R.id.tv_eval_item_self_time, String.format("%s至%s",
                DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(item.selfStart),
                DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(item.selfEnd)));
        holder.setText(R.id.tv_eval_item_other_time, String.format("%s至%s",
                DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(item.evalStart),
                DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(item.evalEnd)));
        TextView titleView = (TextView) holder.getView(R.id.tv_eval_item_title);
        // The right-hand icon is chosen from evaType for every row and cleared again below for the
        // other type, because holders are reused.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(item.evaType), 0);
        int itemType = getItemType(item);
        if (itemType == TYPE_NORMAL) {
            //判断是自评还是考评来决定用哪个描述
            if (mPartakeType == 1 && item.evaType == 1) {
                // The progress row shows only when mPartakeType and evaType pair up as 1 and 1 or
                // as 2 and 3. The button is registered as a clickable child of the row.
                holder.setVisibility(R.id.rl_eval_item_process, View.VISIBLE);
                holder.addOnClickListener(R.id.tv_eval_item_go_evaluate);
                holder.setText(R.id.tv_eval_item_go_evaluate, "去自评");
                // The text reads finished over total, e.g. selfFinishNum 2 with topicNum 5 gives
                // an orange 2/5 followed by the suffix.
                holder.setText(R.id.tv_eval_item_process, HtmlUtil.fromHtml(String.format(Locale.CHINA, "<font color = '#ff6600'>%d/%d</font>%s", item.selfFinishNum, item.topicNum, " 项自评完成")));
            } else if (mPartakeType == 2 && item.evaType == 3) {
                holder.setVisibility(R.id.rl_eval_item_process, View.VISIBLE);
                holder.addOnClickListener(R.id.tv_eval_item_go_evaluate);
                holder.setText(R.id.tv_eval_item_go_evaluate, "去考评");
                holder.setText(R.id.tv_eval_item_process, HtmlUtil.fromHtml(String.format(Locale.CHINA, "<font color = '#ff6600'>%d/%d</font>%s", item.evalNum, item.tchNum, " 人考评完成")));
            } else {
                // Any other pairing hides the row explicitly, so a reused holder does not keep an
                // earlier item's progress line.
                holder.setVisibility(R.id.rl_eval_item_process, View.GONE);
            }
            ImageView ivBgStatus = (ImageView) holder.getView(R.id.iv_bg_eval_time_status);
            Integer drawableId = EvalConstants.getEvalStatusBg(item.evaType);
            // A null id means evaType has no status background, so the image is hidden rather than
            // left showing an old one.
            if (drawableId == null) {
                ivBgStatus.setVisibility(View.GONE);
            } else {
                ivBgStatus.setVisibility(View.VISIBLE);
                ivBgStatus.setImageResource(drawableId);
            }
        } else if (itemType == TYPE_USELESS) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected int getItemType(RE_EvalMainList.WrapperBean wrapperBean) {
        // Only state 2 selects the second layout; every other value falls back to the normal one.
        if (wrapperBean.state == 2) {
            return TYPE_USELESS;
        }
        return TYPE_NORMAL;
    }
}
