/*
 * Lists subjects for creating a wrong-question coaching task and lets the user pick at most one,
 * through a radio button per row. The adapter is itself the radio click listener: a checked click
 * reads the subject from the button's tag and routes it through setSelectItemData. That method
 * rejects subjects that cannot be chosen, stores the choice, rebinds all rows so only the chosen
 * radio stays checked, and tells the hosting activity to enable its next step.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;

public class WrongCoachSubjectAdapter extends XLBaseAdapter<RE_WrongTaskSubject.WrapperBean, XLBaseViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Page type 1 shows corrected counts; any other value shows pending counts.
     */
    private final int mPageType;
    private RE_WrongTaskSubject.WrapperBean mSelectItemData;

    public WrongCoachSubjectAdapter(int pageType, Context context) {
        super(R.layout.lr_item_create_wrong_coach_subject);
        mPageType = pageType;
        mContext = context;
    }

    public RE_WrongTaskSubject.WrapperBean getSelectItemData() {
        return mSelectItemData;
    }

    @Override
    public void onClick(View v) {
        // Only a checked compound button carrying a subject tag changes the selection.
        if (v instanceof CompoundButton) {
            CompoundButton cb = (CompoundButton) v;
            if (cb.isChecked() && cb.getTag() instanceof RE_WrongTaskSubject.WrapperBean) {
                setSelectItemData((RE_WrongTaskSubject.WrapperBean) cb.getTag());
            }
        }
    }

    /**
     * Re-selecting the same item does nothing. Subjects whose status is one or whose maxNum is
     * zero or less are refused, which matches the rows where convert hides the radio. Null is
     * accepted and clears the choice.
     */
    public void setSelectItemData(RE_WrongTaskSubject.WrapperBean selectItemData) {
        if (selectItemData == mSelectItemData) {
            return;
        }
        if (selectItemData != null) {
            if (CommonUtil.isOne(selectItemData.status) || selectItemData.maxNum <= 0) {
                return;
            }
        }

        mSelectItemData = selectItemData;
        // A full refresh is needed because the previously checked row must be unchecked too.
        notifyDataSetChanged();

        // Only an XLBaseActivity context is notified; other contexts still get the new selection.
        if (mContext instanceof XLBaseActivity) {
            ((XLBaseActivity) mContext).doAction("ARG_ENABLE_NEXT_STEP", null);
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_WrongTaskSubject.WrapperBean item) {
        helper.setText(R.id.tv_subject_name, item.subjectName);
        if (mPageType == 1) {
            helper.setText(R.id.tv_subject_desc, "已订正错题：" + item.correctedCount);
        } else {
            // A positive pending count is wrapped in colour markup; zero or less shows a plain 0.
            if (item.uncorrectedCount > 0) {
                helper.setText(R.id.tv_subject_desc, HtmlUtil.fromHtml("待订正错题：" + HtmlUtil.wrapColor(String.valueOf(item.uncorrectedCount), "#FFCD20")));
            } else {
                helper.setText(R.id.tv_subject_desc, "待订正错题：" + 0);
            }
        }

        // Status one shows the tv_subject_already label instead of the radio.
        if (CommonUtil.isOne(item.status)) {
            helper.setVisibility(R.id.rb_subject_check, View.GONE);
            helper.setVisibility(R.id.tv_subject_already, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.tv_subject_already, View.GONE);

            if (item.maxNum > 0) {
                helper.setVisibility(R.id.rb_subject_check, View.VISIBLE);
                RadioButton rbCheck = helper.getView(R.id.rb_subject_check);
                // The checked state comes from identity with the stored selection on every bind,
                // and the tag carries the item so onClick can recover it.
                rbCheck.setChecked(item == mSelectItemData);
                rbCheck.setOnClickListener(this);
                rbCheck.setTag(item);
            } else {
                helper.setVisibility(R.id.rb_subject_check, View.GONE);
            }
        }

        UIUtils.trySetRippleBg(helper.itemView);
    }
}
