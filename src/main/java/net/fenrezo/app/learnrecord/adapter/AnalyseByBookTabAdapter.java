package net.fenrezo.app.learnrecord.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerBean;

/**
 * The table of a book's analysis: unit rows (TYPE_UNIT_NAME) as headings, topic rows
 * (TYPE_NORMAL) with their cells; laid out as the by-student table.
 */
public class AnalyseByBookTabAdapter extends AnalyseByStudentTabAdapter {

    public AnalyseByBookTabAdapter(List<FreeRecyclerBean> datas, RecyclerView freeRecyclerView) {
        super(datas, freeRecyclerView);
    }

    public interface OnItemClickListener extends AnalyseByStudentTabAdapter.OnItemClickListener {
    }
}
