/*
 * Binds each class to a management card showing its name, pending join requests, teacher and
 * student counts with the head teacher, and a highlighted class code. Taps on the operate icon and
 * on the code go to the adapter's child click handling.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;

public class SchoolClassAdapter extends XLBaseAdapter<RE_Classes.ClassBean, XLBaseViewHolder> {

    public SchoolClassAdapter() {
        super(R.layout.item_school_class);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_Classes.ClassBean item) {
        // An alias is appended after a space when present: name "Class 1" with alias "Stars" gives
        // "Class 1 Stars".
        String className = TextUtils.isEmpty(item.aliasName) ? item.name : String.format("%s %s", item.name, item.aliasName);
        helper.setText(R.id.tv_classManage_Name, className);
        // A zero or negative count hides the request notice; otherwise the notice says that N
        // students have applied to join the class.
        if (item.applicationNumber <= 0) {
            helper.setVisibility(R.id.tv_classManage_join, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_classManage_join, View.VISIBLE);
            helper.setText(R.id.tv_classManage_join, String.format("%d位学生申请加入班级", item.applicationNumber));
        }

        // The head-teacher part is added only when chargeName is non-empty, and the name is
        // shortened by StringUtil.ellipsizeName.
        if (TextUtils.isEmpty(item.chargeName)) {
            helper.setText(R.id.tv_classManage_desc, String.format("%d 任课老师  |  %d学生",
                    item.teacherNumber, item.studentNumber));
        } else {
            helper.setText(R.id.tv_classManage_desc, String.format("%d 任课老师  |  %d学生  |  班主任：%s",
                    item.teacherNumber, item.studentNumber, StringUtil.ellipsizeName(item.chargeName)));
        }
        TextView tvClassCode = helper.getView(R.id.tv_classManage_code);
        if (TextUtils.isEmpty(item.code)) {
            // Cleared explicitly so a recycled row never keeps the code of a class bound earlier.
            tvClassCode.setText("");
        } else {
            tvClassCode.setText(Html.fromHtml("班级码 " + HtmlUtil.wrapColor(item.code, "#4285f4")));
        }

        helper.addOnClickListener(R.id.iv_classManage_operate);
        helper.addOnClickListener(R.id.tv_classManage_code);
        // 教师端默认gone
        helper.setVisibility(R.id.iv_classManage_operate, LoginManager.getInstance().isTeacher() ?
                View.GONE : View.VISIBLE);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, tvClassCode, helper.getView(R.id.iv_classManage_operate));
    }
}
