/*
 * Base recycler adapter for per-student answer rows. It holds the work id, a position offset and
 * the item-type constants that subclasses register layouts for. Its convert fills a row with the
 * student's avatar, class name and name. The card subclasses call it for their TYPE_NORMAL_UNDO
 * rows.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class BaseQuestionAnswerAdapter extends XLBaseAdapter<StuWorkDetailDTO, XLBaseViewHolder> {

    protected String mWorkId;
    protected final int TYPE_NORMAL = 0;

    protected final int TYPE_HEADER = 1;
    protected final int TYPE_NORMAL_UNDO = 2;
    protected final int TYPE_NORMAL_UNDO_HEADER = 3;
    protected final int TYPE_NORMAL_JIAOFU = 6;
    public boolean isChecked;
    protected int mOffset = 0;

    public void setPositionOffset(int offset) {
        mOffset = offset;
    }

    public void setWorkId(String workId) {
        mWorkId = workId;
    }

    public BaseQuestionAnswerAdapter(List<StuWorkDetailDTO> data) {
        super(data);
    }


    @Override
    protected void convert(XLBaseViewHolder helper, StuWorkDetailDTO item) {
        // The avatar is loaded through ImageManager with the common provider's round option, so it
        // shows cropped round. The layout bound here must contain these three view ids.
        ImageManager.bindImage((ImageView) helper.getView(R.id.iv_teacherObjQuestion_undo_stuHead), item.stuIcon, ImageManager.getCommonProvider().getRoundOption());
        helper.setText(R.id.tv_teacherObjQuestion_undo_stuClass, item.className)
                .setText(R.id.tv_teacherObjQuestion_undo_stuName, item.stuName);
    }
}
