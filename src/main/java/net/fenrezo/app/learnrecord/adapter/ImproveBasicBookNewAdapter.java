/*
 * Lists books to choose from, each with a cover, name, practice time, topic progress bar and a
 * finished/total counter. The book whose bookId equals the id given to setSelectedId shows a
 * current marker in place of the choose button. setSelectedId only stores the id, so rows show a
 * change only when they are bound again.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;

public class ImproveBasicBookNewAdapter extends XLBaseAdapter<ImproveBasicBookDTO, XLBaseViewHolder> {

    /**
     * May be null; TextUtils.equals counts two nulls as equal, so a null selection marks any book
     * whose bookId is also null.
     */
    private String mSelectedId;

    public ImproveBasicBookNewAdapter() {
        super(R.layout.item_improve_basic_choose_book);
    }

    public void setSelectedId(String selectedId) {
        mSelectedId = selectedId;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, ImproveBasicBookDTO bookDTO) {
        helper.bindImage(R.id.iv_choose_book, bookDTO.coverUrl);
        helper.setText(R.id.tv_choose_book_name, bookDTO.bookName);
        helper.setText(R.id.tv_choose_book_learn_time, "已练习时长   " +
                DurationUtil.formatMillionForClock(bookDTO.usedTime));

        ProgressBar pb_choose_book_progress = helper.getView(R.id.pb_choose_book_progress);
        // Integer percent, multiplied before dividing; for example 7 of 20 topics gives 700 / 20 =
        // 35, and a total of zero or less skips the division and shows 0.
        if (bookDTO.totalTopic > 0) {
            pb_choose_book_progress.setProgress(bookDTO.finishTopic * 100 / bookDTO.totalTopic);
        } else {
            pb_choose_book_progress.setProgress(0);
        }
        // Shows the raw counts, for example "7/20".
        helper.setText(R.id.tv_choose_book_progress, String.format("%d/%d", bookDTO.finishTopic, bookDTO.totalTopic));

        if (TextUtils.equals(bookDTO.bookId, mSelectedId)) {
            //显示当前选择
            helper.setVisibility(R.id.tv_choose_book_choose, View.GONE);
            helper.setVisibility(R.id.tv_choose_book_current, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.tv_choose_book_choose, View.VISIBLE);
            helper.setVisibility(R.id.tv_choose_book_current, View.GONE);
        }

        // Registered on every row, even though the choose button is hidden on the selected one.
        helper.addOnClickListener(R.id.tv_choose_book_choose);
    }
}
