/*
 * Binds SchoolDTO rows in a school list, marking the row whose id matches the stored center school
 * as checked with the current-center label and every other row as unchecked with the set-as-center
 * label. Delete and checkbox clicks are registered on the holder for the adapter's listener to
 * handle.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SchoolDTO;

public class AddSchoolDistrictAdapter extends XLBaseAdapter<SchoolDTO, XLBaseViewHolder> {

    /**
     * Kept only here; setCenterSchool does not redraw rows, so callers must notify the adapter
     * after changing it.
     */
    private String mCenterSchoolId;
    private String mCenterSchoolName;

    public AddSchoolDistrictAdapter() {
        super(R.layout.sm_item_add_school_district);
    }

    public String getCenterSchoolId() {
        return mCenterSchoolId;
    }

    public String getCenterSchoolName() {
        return mCenterSchoolName;
    }

    public void setCenterSchool(String centerSchoolId, String centerSchoolName) {
        this.mCenterSchoolId = centerSchoolId;
        this.mCenterSchoolName = centerSchoolName;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, SchoolDTO item) {
        helper.setText(R.id.tv_addSchool_schoolName, item.name);
        CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_addSchool_check);

        // The checked state is recomputed from mCenterSchoolId on every bind, so a tap that
        // toggles the box is overwritten on the next refresh and recycled rows carry no stale
        // state.
        if (CommonUtil.equals(item.id, this.mCenterSchoolId)) {
            helper.setText(R.id.tv_addSchool_center, "已为中心学校");
            checkBox.setChecked(true);
        } else {
            helper.setText(R.id.tv_addSchool_center, "设为中心学校");
            checkBox.setChecked(false);
        }

        helper.addOnClickListener(R.id.iv_addSchool_delete);
        helper.addOnClickListener(R.id.cb_addSchool_check);

        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.iv_addSchool_delete)});
    }
}
