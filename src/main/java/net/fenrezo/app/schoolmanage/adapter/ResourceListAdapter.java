/*
 * Binds each resource record to one list row: an icon chosen from the resource type and its file
 * or thumbnail URL, the type name, the file name, the uploader name and a combined info line.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.widget.ImageView;

import net.fenrezo.android.extension.helper.GradeHelper;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceList;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;

public class ResourceListAdapter extends XLBaseAdapter<RE_ResourceList.WrapperBean.ResourceListBean, XLBaseViewHolder> {
    public ResourceListAdapter() {
        super(R.layout.resource_list_item);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_ResourceList.WrapperBean.ResourceListBean resListItem) {
        ImageView ivIcon = holder.getView(R.id.iv_resourceList_icon);
        ManageResourceHelper.setResourceFileIcon(ivIcon, resListItem.resourceType, resListItem.fileUrl, resListItem.smallUrl);
        holder.setText(R.id.tv_resourceList_resType, resListItem.resourceTypeName);
        holder.setText(R.id.tv_resourceList_fileName, resListItem.fileName);
        holder.setText(R.id.tv_resourceList_userName, resListItem.userName);
        // Joins subject, grade text and unit with " | ": subject Math, grade text "Grade 3" from
        // GradeHelper and unit "Unit 2" give "Math | Grade 3 | Unit 2". A null field is printed as
        // the text null.
        holder.setText(R.id.tv_resourceList_resInfo, String.format("%s | %s | %s", resListItem.subjectName,
                GradeHelper.getGradeString(resListItem.grade), resListItem.unitName));
    }
}
