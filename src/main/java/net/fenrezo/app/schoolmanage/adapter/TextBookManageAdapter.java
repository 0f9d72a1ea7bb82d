/*
 * Shows textbooks as a sectioned list: items whose type equals "ITEM_TYPE_SECTION" become grade
 * header rows and every other item becomes a book row, each kind with its own registered layout.
 * getItemType and convert apply the same string test, so the layout chosen for a row and the
 * binder that fills it match.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_TextBook;

public class TextBookManageAdapter extends XLBaseAdapter<RE_TextBook.WrapperBean.BooksBean, BaseViewHolder> {
    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_NORMAL = 2;

    public TextBookManageAdapter() {
        registerMultiItem(ITEM_TYPE_GROUP, R.layout.schoolm_item_textbookmana_group);
        registerMultiItem(ITEM_TYPE_NORMAL, R.layout.schoolm_item_textbookmana_normal);
    }

    private void convertGroup(BaseViewHolder helper, RE_TextBook.WrapperBean.BooksBean item) {
        // The header text is the grade value followed by "年级", so grade 3 gives "3年级".
        helper.setText(R.id.tv_grade_name, item.grade + "年级");
    }

    private void convertNormal(BaseViewHolder helper, RE_TextBook.WrapperBean.BooksBean item) {
        // The subject badge shows only the first character of subjectName.
        if (!TextUtils.isEmpty(item.subjectName))
            helper.setText(R.id.tv_subject_icon, item.subjectName.substring(0, 1));
        else {
            // Resetting the badge matters because rows are recycled and would otherwise keep the
            // previous book's character.
            helper.setText(R.id.tv_subject_icon, "");
        }
        helper.setText(R.id.tv_subject_name, item.bookName);
    }

    @Override
    protected int getItemType(RE_TextBook.WrapperBean.BooksBean booksBean) {
        if (CommonUtil.equals(booksBean.type, "ITEM_TYPE_SECTION")) {
            return ITEM_TYPE_GROUP;
        } else
            return ITEM_TYPE_NORMAL;
    }

    @Override
    protected void convert(BaseViewHolder helper, RE_TextBook.WrapperBean.BooksBean item) {
        if (CommonUtil.equals(item.type, "ITEM_TYPE_SECTION")) {
            convertGroup(helper, item);
        } else
            convertNormal(helper, item);
    }
}
