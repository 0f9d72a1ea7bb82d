/*
 * Adapts the shared homework-assignment screen for supplementary-book work. It hides the work-mode
 * selector and makes the assign title clickable, with an icon that opens an explanatory popup. It
 * reports work type 14 and opens SelectJiaoFuQuestionsActivity to pick questions. Both assigning
 * and enabling the title-bar action require at least one selected class and a question count above
 * zero.
 */
package net.fenrezo.xuelets.jiaofuwork.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.AssignHomeworkFragment;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.jiaofuwork.activity.SelectJiaoFuQuestionsActivity;

public class JiaoFuWorkFragment extends AssignHomeworkFragment{

    /**
     * The popup explains that the supplementary books matching the textbook must be set up first,
     * and it offers a single acknowledge button.
     */
    private void showSelectTitleTip() {
        new XLAlertPopup.Builder(getContext(), rootView)
                .setTitle("教辅作业")
                .setContent("您需要设置教材对应的配套教辅，设置完成后根据实际情况选择教辅布置教辅作业")
                .setPositiveText("我知道了")
                .build().show();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
    }

    @Override
    protected void initViews() {
        super.initViews();

        bindView(R.id.work_mode_select).setVisibility(View.GONE);
        ((TextView)bindViewWithClick(R.id.assign_select_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_assign_answer_mode, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the base class still handles this view before the popup
        // appears.
        if (v.getId() == R.id.assign_select_title) {
            showSelectTitleTip();
            return;
        }
    }

    @Override
    protected void onAssignHomeWorkClick() {
        // The keyboard over the demand input is hidden before validation. The class check comes
        // first, so with neither classes nor questions chosen, only the class prompt is shown.
        SoftKeyboardUtil.hideSoftKeyboard(getContext(),demand);
        if (CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex))) {
            showToast("请选择班级");
            return;
        }

        AssignWorkParam assignWorkParam = mAssignWorkParam;
        if (AssignWorkHelper.getSelectQuestionCount(assignWorkParam.mSelectQuestions, assignWorkParam.mSelectMap) <= 0) {
            showToast("请添加题目");
            return;
        }

        assignHomeWork();
    }

    @Override
    protected int getWorkType() {
        return  14;
    }

    @Override
    protected void toSelectQues() {
        // The assign parameters are saved before the picker starts, and the picker receives
        // mKeyWorkParam and the value 4.
        saveAssignParam();
        SelectJiaoFuQuestionsActivity.start(this, mKeyWorkParam, 4);
    }

    @Override
    public void refreshTitleRight() {
        // The action is reset to disabled on every call. It is enabled again only when a class is
        // selected and the question count is above zero, and the title is then redrawn with 3.
        activity.isEnable = false;
        if (!CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(getClassesByTab(), mInteractiveSelectedClasses, mCurTabIndex))) {
            AssignWorkParam assignWorkParam = mAssignWorkParam;
            if (AssignWorkHelper.getSelectQuestionCount(assignWorkParam.mSelectQuestions, assignWorkParam.mSelectMap) > 0) {
                activity.isEnable = true;
            }
        }
        activity.refreshRightTittle(3);
    }


}
