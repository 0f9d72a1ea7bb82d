/*
 * Shows a list of OA notice rows mixed with section headers and empty placeholders, and picks the
 * layout for each row from the entity's subclass: NoticeEmptyEntity, NoticeHeaderEntity, or
 * anything else as content. The fragment type set through setOAFragType (default 40) is shared
 * state that every bind reads. It decides header labels, whether the avatar shows, which name and
 * timestamp are used, and which status routine runs. The adapter also serves sticky headers: a row
 * carrying a mHeaderBean reports that bean's id, and the sticky view uses the same layout and
 * convertHeader as inline header rows.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.OANoticeItemBaseEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;

public class OAManageAdapter extends XLBaseAdapter<OANoticeItemBaseEntity, XLBaseViewHolder> implements StickyHeaderAdapter<XLBaseViewHolder> {

    /**
     * View-type keys passed to registerMultiItem and returned by getItemType; they must stay
     * distinct so each one maps to exactly one layout.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_NOAPPROVED_EMPTY = 3;

    /**
     * Only 40, 41 and 42 have dedicated branches in this class; any other value gets blank status
     * text, no sticky headers and the non-41 paths for headers and content.
     */
    private int mOAFragType = 40;

    public OAManageAdapter() {
        registerMultiItem(TYPE_HEADER, R.layout.sm_item_oa_manage_header);
        registerMultiItem(TYPE_CONTENT, R.layout.sm_item_oa_manage_content);
        registerMultiItem(TYPE_NOAPPROVED_EMPTY, R.layout.sm_item_oa_manage_section_empty);
    }

    /**
     * Only stores the value and triggers no rebind, so rows already on screen keep the text they
     * were bound with.
     */
    public void setOAFragType(int OAFragType) {
        mOAFragType = OAFragType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, OANoticeItemBaseEntity item) {
        // Empty placeholders are tested before headers, and every other entity, including a plain
        // OANoticeItemBaseEntity, is bound as content; getItemType uses the same order so layout
        // and binding agree.
        if (item instanceof NoticeEmptyEntity) {
            convertEmpty(holder, (NoticeEmptyEntity) item);
        } else if (item instanceof NoticeHeaderEntity) {
            convertHeader(holder, ((NoticeHeaderEntity) item));
        } else {
            convertContent(holder, item);
        }
    }

    private void convertHeader(XLBaseViewHolder holder, NoticeHeaderEntity item) {
        TextView tv = holder.getView(R.id.tv_oa_type);
        // Type 41 splits rows into completed and pending-publish sections, and only the pending
        // header shows tv_addition; e.g. noApproved(3) renders 待发布（3）. Visibility is set in both
        // branches because header holders are reused.
        if (mOAFragType == 41) {
            if (item.mApproved) {
                tv.setText(String.format("已完成（%s）", item.size));
                holder.setVisibility(R.id.tv_addition, View.GONE);
            } else {
                tv.setText(String.format("待发布（%s）", item.size));
                holder.setVisibility(R.id.tv_addition, View.VISIBLE);
            }
        } else {
            // Other types leave tv_addition untouched and label sections completed or pending
            // approval; approved(5) renders 已完成（5）.
            tv.setText(String.format("%s（%s）", item.mApproved ? "已完成" : "待审批", item.size));
        }
    }

    private void convertEmpty(XLBaseViewHolder holder, NoticeEmptyEntity entity) {
        holder.setText(R.id.tv_desc, entity.mDesc);
        holder.setImageResource(R.id.iv_icon, entity.mDrawableId);
    }

    private void convertContent(XLBaseViewHolder holder, OANoticeItemBaseEntity item) {
        RE_OANoticeList.OANoticeItemDTO itemDTO = item.mItemDTO;
        // Rows without a DTO return before any view is touched.
        if (itemDTO == null) {
            return;
        }

        ImageView view = holder.getView(R.id.iv_avatar);
        // Type 41 hides the avatar and shows an organisation name: publishOrgName once approved,
        // orgName otherwise. Every other type shows the avatar and the person's name, so
        // visibility is set in both branches for reused holders.
        if (mOAFragType == 41) {
            view.setVisibility(View.GONE);

            // 如果是已发布的 cardTitle 是来源组织
            if (item.mApproved) {
                holder.setText(R.id.tv_name, itemDTO.publishOrgName);
            } else {
                holder.setText(R.id.tv_name, itemDTO.orgName);
            }

        } else {
            view.setVisibility(View.VISIBLE);
            holder.bindImage(R.id.iv_avatar, itemDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

            holder.setText(R.id.tv_name, itemDTO.realName + " 的发文审批");
        }


        // The time comes from getTimeStamp, so it depends on both fragment type and status.
        holder.setText(R.id.tv_date_time, DateTimeUtil.toYYYYMMddHHmm(getTimeStamp(itemDTO)));
        holder.setText(R.id.tv_title, "标题：" + itemDTO.title);
        holder.setText(R.id.tv_cause, "事由：" + itemDTO.cause);
        holder.setText(R.id.tv_status, getStatusContent(itemDTO));
    }

    private long getTimeStamp(RE_OANoticeList.OANoticeItemDTO itemDTO) {
        // Only type 41 with status 4 or 5 uses publishTime; every other combination, e.g. type 40
        // with status 5, falls back to createTime.
        if (mOAFragType == 41 && (itemDTO.status == 4 || itemDTO.status == 5)) {
            return itemDTO.publishTime;
        }
        return itemDTO.createTime;
    }

    @Override
    public long getHeaderId(int position) {
        // Ids come from the header factories, 1 for approved and 0 for pending, so adjacent rows
        // sharing a header bean group under one sticky header; -1 is returned for other types or
        // rows without a bean.
        if (mOAFragType == 40 || mOAFragType == 41) {
            OANoticeItemBaseEntity item = getItem(position);
            if (item != null && item.mHeaderBean != null) {
                return item.mHeaderBean.id;
            }
        }
        return -1;
    }

    @Override
    public XLBaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Reuses the inline header view type so sticky and in-list headers share one layout.
        return onCreateViewHolder(parent, TYPE_HEADER);
    }

    @Override
    public void onBindHeaderViewHolder(XLBaseViewHolder holder, int position) {
        OANoticeItemBaseEntity item = getItem(position);
        // Positions without a header bean leave the sticky holder's previous text in place.
        if (item != null && item.mHeaderBean != null) {
            convertHeader(holder, item.mHeaderBean);
        }
    }

    @Override
    protected int getItemType(OANoticeItemBaseEntity entity) {
        if (entity instanceof NoticeEmptyEntity) {
            return TYPE_NOAPPROVED_EMPTY;
        }
        if (entity instanceof NoticeHeaderEntity) {
            return TYPE_HEADER;
        }
        return TYPE_CONTENT;
    }

    private CharSequence getStatusContent(RE_OANoticeList.OANoticeItemDTO itemDTO) {
        // Selects the status routine by fragment type; each routine wraps its text in a color and
        // parses it as HTML.
        switch (mOAFragType) {
            case 40:
                return getStatusContentOAWaitView(itemDTO.status);
            case 41:
                return getStatusContentOAPublic(itemDTO.status);
            case 42:
                return getStatusContentOAMyEdit(itemDTO);
        }
        return "";
    }

    private CharSequence getStatusContentOAMyEdit(RE_OANoticeList.OANoticeItemDTO itemDTO) {
        // Only status 1 may use the server's statusMessage; if that is empty, or the status is
        // anything else, the helper's description is shown in the helper's color for that status.
        String statusContent = itemDTO.status == 1 ? itemDTO.statusMessage : null;
        return HtmlUtil.fromHtml(HtmlUtil.wrapColor(TextUtils.isEmpty(statusContent) ? OAManageHelper.getOaStatusDesc(itemDTO.status) : statusContent, OAManageHelper.getOaStatusColor(itemDTO.status)));
    }

    private CharSequence getStatusContentOAPublic(int status) {
        String statusContent;
        String color = OAManageHelper.getOaStatusColor(status);
        // Status 3 replaces both the helper's text and its color with a fixed label and hex color;
        // every other status takes both from the helper.
        if (status == 3) {
            statusContent = "待发布";
            color = "#f4ab42";
        } else {
            statusContent = OAManageHelper.getOaStatusDesc(status);
        }
        return HtmlUtil.fromHtml(HtmlUtil.wrapColor(statusContent, color));
    }

    private CharSequence getStatusContentOAWaitView(int status) {
        String statusContent = "";
        String color = OAManageHelper.getOaStatusColor(status);
        // Statuses 0 and 1 share one label, 2 and 3 get fixed labels, and any other value uses the
        // helper's text. The color comes from the helper in every case, even for the fixed labels.
        switch (status) {
            case 0:
                statusContent = "待审批";
                break;
            case 1:
                statusContent = "待审批";
                break;
            case 3:
                statusContent = "同意";
                break;
            case 2:
                statusContent = "拒绝";
                break;
            default:
                statusContent = OAManageHelper.getOaStatusDesc(status);
                break;
        }
        return HtmlUtil.fromHtml(HtmlUtil.wrapColor(statusContent, color));
    }

    /**
     * Section header model. The two factories pair id 1 with mApproved true and id 0 with false,
     * and getHeaderId relies on that id; size is the count shown in parentheses.
     */
    public static class NoticeHeaderEntity extends OANoticeItemBaseEntity {
        public int id;

        public boolean mApproved = false; // 是否已审批
        public int size = 0;

        public static NoticeHeaderEntity approved(int size) {
            NoticeHeaderEntity result = new NoticeHeaderEntity();
            result.size = size;

            result.mApproved = true;
            result.id = 1;
            return result;
        }

        public static NoticeHeaderEntity noApproved(int size) {
            NoticeHeaderEntity result = new NoticeHeaderEntity();
            result.size = size;

            result.mApproved = false;
            result.id = 0;
            return result;
        }
    }

    /**
     * Placeholder row showing an icon and a description; this adapter never reads the tag, which
     * is exposed only through getTag.
     */
    public static class NoticeEmptyEntity extends OANoticeItemBaseEntity {
        @DrawableRes
        private int mDrawableId;
        private String mDesc;
        @Nullable
        private String mTag;

        public NoticeEmptyEntity(@DrawableRes int drawableId, String desc) {
            // The two-argument form leaves the tag null.
            this(drawableId, desc, null);
        }

        public NoticeEmptyEntity(@DrawableRes int drawableId, String desc, String tag) {
            mDrawableId = drawableId;
            mDesc = desc;
            mTag = tag;
        }

        @Nullable
        public String getTag() {
            return mTag;
        }
    }
}
