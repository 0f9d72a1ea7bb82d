/*
 * Renders organizations as rows with a name, a member count and an icon picked from the
 * organization's orgType.
 */
package net.fenrezo.app.schoolmanage.adapter;

import java.util.Locale;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.OrganizationDTO;

public class ManageGroupAdapter extends XLBaseAdapter<OrganizationDTO, XLBaseViewHolder> {

    /**
     * The orgType values 1 to 4 that geImageRes maps to their own icons.
     */
    private static final int TYPE_EDUCATION_MUSEUM = 1;
    private static final int TYPE_EDUCATIONAL_EQUIPMENT = 2;
    private static final int TYPE_EDUCATIONAL_INFORMATION = 3;
    private static final int TYPE_EDUCATIONAL_ROOM = 4;

    public ManageGroupAdapter() {
        super(R.layout.item_manage_group_group);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, OrganizationDTO item) {
        // Locale.CHINESE fixes the formatting locale, and %s turns staffNum into text.
        helper.setText(R.id.tv_manageGroup_name, item.name)
                .setText(R.id.tv_manageGroup_count, String.format(Locale.CHINESE, "成员 %s", item.staffNum))
                .setImageResource(R.id.iv_manageGroup_icon, geImageRes(item));
    }

    /**
     * Starts from the fallback icon and replaces it only for the four known types, so orgType 3
     * gets the information icon while 0 or 7 keep the fallback.
     */
    private int geImageRes(OrganizationDTO organization) {
        int res = R.mipmap.sm_educational_other;
        int organizationType = organization.orgType;
        switch (organizationType) {

            case TYPE_EDUCATION_MUSEUM:
                res = R.mipmap.sm_education_museum;
                break;
            case TYPE_EDUCATIONAL_EQUIPMENT:
                res = R.mipmap.sm_educational_equipment;
                break;
            case TYPE_EDUCATIONAL_INFORMATION:
                res = R.mipmap.sm_educational_information;
                break;
            case TYPE_EDUCATIONAL_ROOM:
                res = R.mipmap.sm_educational_room;
                break;
        }
        return res;
    }
}
