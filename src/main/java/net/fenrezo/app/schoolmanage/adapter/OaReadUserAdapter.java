/*
 * Lists organisations by name, one row per EduOrgDTO in a single layout, with no other fields or
 * click handling.
 */
package net.fenrezo.app.schoolmanage.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.EduOrgListDTO;

public class OaReadUserAdapter extends XLBaseAdapter<EduOrgListDTO.EduOrgDTO, XLBaseViewHolder> {
    public OaReadUserAdapter() {
        super(R.layout.sm_item_oa_read_user);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, EduOrgListDTO.EduOrgDTO item) {
        // Only the name is bound; every other field of the DTO is ignored here.
        helper.setText(R.id.tv_oaUsername, item.name);
    }
}
