/*
 * Binds class entries for a popup menu. Each row shows the class name, and for non-zero class
 * types also a type icon and a bracketed school name. The row at the stored selection index is
 * tinted grey and the others white.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.tools.MenuAwarePopup;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.InteractiveWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_ClassList;

public class InteractiveClassPopAdapter extends MenuAwarePopup.Adapter<RE_ClassList.ClassBean> {

    /**
     * Starts at 0, so the first row is highlighted until setCurIndex is called. The value is read
     * only when a row is bound.
     */
    private int mCurSelectIndex = 0;

    public InteractiveClassPopAdapter() {
        super(R.layout.hw_interactive_class_pop_view);
    }

    public void setCurIndex(int curGroupIndex) {
        mCurSelectIndex = curGroupIndex;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_ClassList.ClassBean classBean) {
        // Compared with the holder's adapter position at bind time.
        if (mCurSelectIndex == holder.getAdapterPosition()) {
            holder.setBackgroundColor(R.id.ll_interactiveClass_root, Color.parseColor("#f5f5f5"));
        } else {
            holder.setBackgroundColor(R.id.ll_interactiveClass_root, Color.WHITE);
        }
        // Class type 0 hides both the icon and the school name. Other types show them, with the
        // icon chosen by InteractiveWorkHelper.
        if (classBean.classType == 0) {
            holder.setVisibility(R.id.iv_interactiveClass_type, View.GONE);
            holder.setVisibility(R.id.tv_interactiveClass_schoolName, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_interactiveClass_type, View.VISIBLE);
            holder.setVisibility(R.id.tv_interactiveClass_schoolName, View.VISIBLE);
            holder.setImageResource(R.id.iv_interactiveClass_type, InteractiveWorkHelper.getClassIconByType(classBean.classType));
            // An empty school name gives empty text rather than "()".
            holder.setText(R.id.tv_interactiveClass_schoolName, TextUtils.isEmpty(classBean.classSchoolName) ? "" : String.format("(%s)", classBean.classSchoolName));
        }
        holder.setText(R.id.tv_interactiveClass_className, classBean.className);
    }
}
