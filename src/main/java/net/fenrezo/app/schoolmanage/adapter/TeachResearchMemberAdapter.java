/*
 * Lists teaching-research members with section headings mixed in. A MemberBean with a non-empty
 * titleName is drawn as a heading, and any other bean as a member row. Member rows summarise
 * subjects, grades and positions and mark group leaders with an icon beside the name.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_GetTeachResearchMember;
import net.fenrezo.app.schoolmanage.util.AuthorityManageHelper;

public class TeachResearchMemberAdapter extends XLBaseAdapter<RE_GetTeachResearchMember.WrapperBean.MemberBean, XLBaseViewHolder> {

    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_TITLE = 1;

    public TeachResearchMemberAdapter() {
        super();
        registerMultiItem(ITEM_TYPE_NORMAL, R.layout.sm_item_teach_resource_member);
        registerMultiItem(ITEM_TYPE_TITLE, R.layout.sm_item_educaton_duty_head);
    }

    @Override
    protected int getItemType(RE_GetTeachResearchMember.WrapperBean.MemberBean memberBean) {
        if (!TextUtils.isEmpty(memberBean.titleName)) {
            return ITEM_TYPE_TITLE;
        }
        return ITEM_TYPE_NORMAL;
    }


    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetTeachResearchMember.WrapperBean.MemberBean memberBean) {
        // convert works out the type again from titleName instead of reading the view type, so it
        // agrees with getItemType as long as titleName does not change between the two calls.
        if (getItemType(memberBean) == ITEM_TYPE_TITLE) {
            holder.setText(R.id.tv_education_duty_title, memberBean.titleName);
        } else {
            holder.setText(R.id.tv_user_name, StringUtil.ellipsizeName(memberBean.realName));

            // Each summary shows the single value when there is exactly one, a count when there
            // are several, and an empty string when the list is null or empty. For example, three
            // subjects give "3个学科", and one subject gives that subject's name.
            String subjectString = CommonUtil.isEmpty(memberBean.subjectNames) ? "" : memberBean.subjectNames.size() + "个学科";

            if (!CommonUtil.isEmpty(memberBean.subjectNames) && memberBean.subjectNames.size() == 1) {
                subjectString = memberBean.subjectNames.get(0);
            }

            String idString = CommonUtil.isEmpty(memberBean.grade) ? "" : memberBean.grade.size() + "个年级";

            if (!CommonUtil.isEmpty(memberBean.grade) && memberBean.grade.size() == 1) {
                // A single grade is shown through AuthorityManageHelper.getChineseGradeName rather
                // than as its raw value.
                idString = AuthorityManageHelper.getChineseGradeName(memberBean.grade.get(0));
            }

            String dutyString = CommonUtil.isEmpty(memberBean.positionNames) ? "" : memberBean.positionNames.size() + "个职务";

            if (!CommonUtil.isEmpty(memberBean.positionNames) && memberBean.positionNames.size() == 1) {
                dutyString = memberBean.positionNames.get(0);
            }

            holder.setText(R.id.tv_user_manage_subject, subjectString)
                    .setText(R.id.tv_user_manage_id, idString)
                    .setText(R.id.tv_user_duty, dutyString);

            ImageView ivHead = holder.getView(R.id.iv_user_head);
            ImageManager.bindImage(ivHead, memberBean.icon, ImageManager.getCommonProvider().getCircleAvatarOption());


            TextView tv = holder.getView(R.id.tv_user_name);
            // The leader icon goes in the right compound drawable slot. Passing 0 clears it, so a
            // recycled row loses an earlier leader icon when CommonUtil.isOne(myLeader) is false.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, CommonUtil.isOne(memberBean.myLeader) ? R.mipmap.sm_icon_group_leader : 0, 0);

        }
    }
}
