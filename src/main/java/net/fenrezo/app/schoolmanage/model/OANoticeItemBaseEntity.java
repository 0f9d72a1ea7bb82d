package net.fenrezo.app.schoolmanage.model;

import androidx.annotation.k0;

import net.fenrezo.app.schoolmanage.adapter.OAManageAdapter;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;

/**
 * Notice list item that starts unapproved; mItemDTO is null when built with the no-argument
 * constructor.
 */
public class OANoticeItemBaseEntity {
    public boolean mApproved;
    @k0
    public final RE_OANoticeList.OANoticeItemDTO mItemDTO;
    public OAManageAdapter.NoticeHeaderEntity mHeaderBean;

    public OANoticeItemBaseEntity(@k0 RE_OANoticeList.OANoticeItemDTO itemDTO) {
        mApproved = false;
        mItemDTO = itemDTO;
    }

    public OANoticeItemBaseEntity() {
        this(null);
    }
}
