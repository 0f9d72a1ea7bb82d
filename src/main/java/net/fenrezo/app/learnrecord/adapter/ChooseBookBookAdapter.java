/*
 * Lists books with a cover and name, showing either a "confirmed" label or a pick button depending
 * on whether the chooser reports the book as selected. Tapping pick sends the adapter's fixed
 * subject id and the book's subject name, id and name to the chooser. The adapter registers itself
 * as the child-click listener, and each bind registers the pick view as clickable.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.imp.IChooseBookInterface;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;

public class ChooseBookBookAdapter extends XLBaseAdapter<ImproveBasicBookDTO, XLBaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private final IChooseBookInterface mBookInterface;
    private final String mSubjectId;

    public ChooseBookBookAdapter(IChooseBookInterface chooseBookActivity, String subjectId) {
        super(R.layout.choose_book_book_item);
        mBookInterface = chooseBookActivity;
        mSubjectId = subjectId;
        // Registers for child clicks, which fire only for views added with addOnClickListener in
        // convert.
        setOnItemChildClickListener(this);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ImproveBasicBookDTO item = (ImproveBasicBookDTO) adapter.getItem(position);
        mBookInterface.chooseBook(mSubjectId, item.subjectName, item.bookId, item.bookName);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, ImproveBasicBookDTO item) {
        // Selected books hide the pick button (GONE), so child clicks come only from books the
        // chooser does not report as selected.
        helper.addOnClickListener(R.id.tv_chooseBook_pick);
        boolean confrimed = mBookInterface.isBookSelect(item.bookId);
        helper.setVisibility(R.id.tv_chooseBook_confirmed, confrimed ? View.VISIBLE : View.GONE);
        helper.setVisibility(R.id.tv_chooseBook_pick, confrimed ? View.GONE : View.VISIBLE);
        helper.bindImage(R.id.iv_chooseBook_bookCover, item.coverUrl);
        helper.setText(R.id.tv_chooseBook_bookName, item.bookName);
    }
}
