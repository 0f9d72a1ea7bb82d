/*
 * Binds contact search results into a single layout that shows avatar, real name, an optional
 * bracketed family line, remark and parent count. The optional views are hidden at the start of
 * each bind, so a recycled row never keeps another contact's values.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.UserContactDTO;

public class ContactListSearchAdapter extends XLBaseAdapter<UserContactDTO, XLBaseViewHolder> {

    public ContactListSearchAdapter() {
        super(R.layout.im_view_contact_list_search_item);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, UserContactDTO item) {
        holder.bindImage(R.id.iv_contactSearch_avatar, item.getAvatar(),
                ImageManager.getCommonProvider().getOrangeAvatarOption());

        holder.setText(R.id.tv_contactSearch_realName, item.realName);

        TextView familyTv = holder.getView(R.id.tv_contactSearch_familyName);
        holder.setVisibility(R.id.tv_contactSearch_parentCount, View.GONE);
        familyTv.setVisibility(View.GONE);

        // Students always see the family line, showing memberName in brackets or blank when it is
        // empty. Other users see it only when studentName or memberName is set, with the student
        // part shortened by ellipsize at 8.
        if (LoginManager.getInstance().isStudent()) {
            familyTv.setVisibility(View.VISIBLE);
            familyTv.setText(TextUtils.isEmpty(item.memberName) ? "" : String.format("(%s)", item.memberName));
        } else if (!TextUtils.isEmpty(item.memberName) || !TextUtils.isEmpty(item.studentName)) {
            familyTv.setVisibility(View.VISIBLE);
            familyTv.setText(String.format("(%s)", StringUtil.ellipsize(item.studentName, 8) + item.memberName));
        }

        if (TextUtils.isEmpty(item.remark)) {
            holder.setVisibility(R.id.tv_contactSearch_mark, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_contactSearch_mark, View.VISIBLE);
            holder.setText(R.id.tv_contactSearch_mark, item.remark);
        }

        // The count appears only when positive, e.g. 3 shows "3家长"; otherwise it stays hidden from
        // above.
        if (item.parentCount > 0) {
            holder.setVisibility(R.id.tv_contactSearch_parentCount, View.VISIBLE);
            holder.setText(R.id.tv_contactSearch_parentCount, item.parentCount + "家长");
        }

    }
}
