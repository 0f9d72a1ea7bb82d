/*
 * Reports the result of adding or changing a user's book, with an empty old material id marking an
 * add, which decides the toast text.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;

class ModifyMaterialCallBack implements ReqCallBack<RE_Result> {
    final XLAssignChangeBookFragment fragment;
    final String oldMaterialId;

    ModifyMaterialCallBack(XLAssignChangeBookFragment fragment, String oldMaterialId) {
        this.fragment = fragment;
        this.oldMaterialId = oldMaterialId;
    }

    @Override
    public void onReqFailed(String errorMsg) {
        // A server message takes precedence over the generic add or change failure text.
        if (!TextUtils.isEmpty(errorMsg)) {
            fragment.showToast(errorMsg);
        } else if (TextUtils.isEmpty(oldMaterialId)) {    // 添加
            fragment.showToast("添加失败");
        } else {
            fragment.showToast("修改失败");
        }
        ((AssignHomeworkActivity) fragment.getActivity()).dismissProgress();
    }

    @Override
    public void onReqSuccess(RE_Result result) {
        if (TextUtils.isEmpty(oldMaterialId)) {    // 添加
            fragment.showToast("添加成功");
        } else {
            fragment.showToast("修改成功");
        }

        fragment.holder.rl_add_book.setVisibility(View.GONE);    // 隐藏

        // Remembers the checked tab's subject so the reload reselects it instead of the current
        // book's subject.
        if (fragment.selected != null) {
            fragment.course = fragment.selected.getText().toString();
        }
        // Reloads the user's books so the tabs and grid show the change.
        fragment.getBooks();
        ((AssignHomeworkActivity) fragment.getActivity()).dismissProgress();
    }
}
