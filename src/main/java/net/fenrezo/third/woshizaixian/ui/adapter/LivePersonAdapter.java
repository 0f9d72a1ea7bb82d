/*
 * Binds the participant list of a live session. The row whose user id matches the id given at
 * construction is the current user. That row gets a small blue "(我)" tag, shows "教师" instead of a
 * class name, and hides its delete button.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.M_LiveStudent;

public class LivePersonAdapter extends XLBaseAdapter<M_LiveStudent, XLBaseViewHolder> {

    private String mUserId;

    public LivePersonAdapter(String userId) {
        super(R.layout.item_live_person);
        mUserId = userId;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_LiveStudent item) {
        // Html.fromHtml turns the formatted string into styled text: the name, two non-breaking
        // spaces, then the tag in a smaller blue font. item.userId must be non-null, since equals
        // is called on it.
        helper.setText(R.id.iv_livePerson_name,
                item.userId.equals(mUserId) ?
                        Html.fromHtml(String.format("%s&nbsp;&nbsp;<font color='#228AFF'><small>%s</small></font>", item.userName, "(我)")) :
                        item.userName);

        helper.setText(R.id.iv_livePerson_class, item.userId.equals(mUserId) ? "教师" : item.className);
        helper.bindImage(R.id.iv_livePerson_head, item.userIcon);
        helper.setVisibility(R.id.iv_livePerson_delete, item.userId.equals(mUserId) ? View.GONE : View.VISIBLE);
        // The delete click is registered on every row, but the current user's button is GONE, so
        // that row cannot be tapped. The host tells the button apart by its view id.
        helper.addOnClickListener(R.id.iv_livePerson_delete);
    }
}
