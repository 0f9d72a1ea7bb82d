/*
 * Rebuilds the fragment's saved-book view from the user's books. It groups them by subject name,
 * refills the subject grid, recreates the row of subject tabs and shows the books of the chosen
 * subject. The chosen subject is the remembered course name if set, otherwise the subject of the
 * current book id, otherwise the first subject. Each tab keeps the subject id of its first book as
 * its tag, which later material lookups read back.
 */
package net.fenrezo.xuelets.assignhomework.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.assignhomework.widget.XLCheckBox;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.model.re.RE_GetMaterialsByUserid;

class MaterialsByUseridCallBack implements ReqCallBack<RE_GetMaterialsByUserid> {
    final XLAssignChangeBookFragment fragment;

    MaterialsByUseridCallBack(XLAssignChangeBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReqFailed(String errorMsg) {
        ((AssignHomeworkActivity) fragment.getActivity()).dismissProgress();
    }

    @Override
    public void onReqSuccess(RE_GetMaterialsByUserid result) {
        // Subject name to select: the current book's subject, overridden below by a remembered
        // course name.
        String temp = "";// 用于选定当前科目
        fragment.books.clear();
        List<M_Book> list = null;

        // The map is a LinkedHashMap, so subjects keep the order they first appear in; e.g. books
        // of subjects A, B, A give keys A then B, with A holding two books.
        for (M_Book book : result.getBooks()) {
            if (!fragment.books.containsKey(book.getSubjectname())) {
                list = new LinkedList<>();
                fragment.books.put(book.getSubjectname(), list);
            } else {
                list = fragment.books.get(book.getSubjectname());
            }

            list.add(book);

            if (book.getBookid().equals(fragment.bookId)) {
                temp = book.getSubjectname();
            }
        }

        if (!TextUtils.isEmpty(fragment.course)) {
            temp = fragment.course;
        }

        fragment.courseAdapter.removeAll();
        fragment.courseAdapter.addCollection(fragment.books.keySet());
        fragment.courseAdapter.notifyDataSetChanged();

        XLCheckBox checkBox = null;
        fragment.holder.course.removeAllViews();
        // Tab padding and height are converted from dp to pixels.
        int padding = DisplayUtil.dip2px(12);
        int h = DisplayUtil.dip2px(42);
        for (String key : fragment.books.keySet()) {
            if (TextUtils.isEmpty(temp)) { // 如果为空，默认设置第一个为选择科目
                temp = key;
            }
            checkBox = new XLCheckBox(fragment.getContext());
            checkBox.setText(key);
            checkBox.setTextColor(Color.WHITE);
            checkBox.setTextSize(14);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setPadding(padding, 0, padding, 0);
            checkBox.setUnderLineWidth(-1);
            checkBox.setUnderLineColor(Color.WHITE);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, h));
            fragment.holder.course.addView(checkBox);
            // The fragment treats any clicked checkbox that is not one of its three pickers as a
            // subject tab.
            checkBox.setOnClickListener(fragment);
            checkBox.setChecked(key.equals(temp));
            if (key.equals(temp)) {
                fragment.selected = checkBox;
            }
            // A list is created only when a book is added to it, so get(0) always finds a book.
            checkBox.setTag(fragment.books.get(key).get(0).getSubjectid());
        }

        ((AssignHomeworkActivity) fragment.getActivity()).dismissProgress();
        // Runs after the tabs exist; with no books at all, temp stays empty and showBooks changes
        // nothing.
        fragment.showBooks(temp);
    }
}
