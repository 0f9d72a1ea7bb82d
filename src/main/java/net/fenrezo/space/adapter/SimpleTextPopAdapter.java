/*
 * Lists class teachers as text rows in a recycler and paints one row light gray, the one whose
 * user id equals the key held by the adapter. Every other row is painted white.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.RE_StudentClassTeachers;

public class SimpleTextPopAdapter  extends XLBaseAdapter<RE_StudentClassTeachers.ClassTeacherDTO, XLBaseViewHolder> {

    private  static  final  int COLOR_GRAY   = 0xfff5f5f5;
    private  static  final  int COLOR_WHITE  = 0xffffffff;

    private String mSelectKey;

    public SimpleTextPopAdapter() {
        super(R.layout.item_guidance_post_book);
    }

    /**
     * There is no refresh call here, so only rows bound after this call use the new key. Rows
     * already on screen keep their old color until they are rebound.
     */
    public void setSelectKey(String teacherId) {
        mSelectKey = teacherId;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_StudentClassTeachers.ClassTeacherDTO item) {
        holder.setText(R.id.tv_guidance_post_bookName, item.userName);
        holder.setBackgroundColor(R.id.tv_guidance_post_bookName,
                CommonUtil.equals(item.userId, mSelectKey)?COLOR_GRAY:COLOR_WHITE);
    }
}
