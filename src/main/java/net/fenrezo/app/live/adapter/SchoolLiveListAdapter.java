/*
 * Lists live entries by name in item_school_live_list rows, with the page type fixed at
 * construction.
 */
package net.fenrezo.app.live.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.live.model.LiveListEntity;
import net.fenrezo.app.oa.R;

public class SchoolLiveListAdapter extends XLBaseAdapter<LiveListEntity,XLBaseViewHolder> {

    private int mPageType;

    public SchoolLiveListAdapter(int pageType) {
        super(R.layout.item_school_live_list);
        mPageType = pageType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, LiveListEntity dto) {

        String name = dto.name;
        // Only page type 1 appends the " 课堂" suffix, so "Grade 3" becomes "Grade 3 课堂"; other
        // types show the bare name.
        if (mPageType == 1) {
            name += " 课堂";
        }

        holder.setText(R.id.tv_liveList_name,name);
    }
}
