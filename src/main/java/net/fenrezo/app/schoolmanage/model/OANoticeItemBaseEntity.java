/*
 * Wraps one notice list entry with an approval flag and an optional header; the item DTO is final
 * and may be null.
 */
package net.fenrezo.app.schoolmanage.model;

import androidx.annotation.Nullable;

import net.fenrezo.app.schoolmanage.adapter.OAManageAdapter;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;

public class OANoticeItemBaseEntity {
    public boolean mApproved;
    @Nullable
    public final RE_OANoticeList.OANoticeItemDTO mItemDTO;
    public OAManageAdapter.NoticeHeaderEntity mHeaderBean;

    public OANoticeItemBaseEntity(@Nullable RE_OANoticeList.OANoticeItemDTO itemDTO) {
        mApproved = false;
        mItemDTO = itemDTO;
    }

    /**
     * Builds an entry with no item DTO and with mApproved false.
     */
    public OANoticeItemBaseEntity() {
        this(null);
    }
}
