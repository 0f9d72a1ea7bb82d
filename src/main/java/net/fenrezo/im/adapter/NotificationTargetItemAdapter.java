/*
 * Base adapter for picking notification targets, with one nested subclass for class groups and one
 * for individual people. Selection state lives in the TargetRepository selected-repo, not in the
 * adapter. A single tap goes through reverseSelect, which toggles one item and refreshes its row.
 * The optional select-all text view shows the state of the whole current list through
 * checkSelectAllStatus. The constructor is private, so only the nested ClassAdapter and
 * PersonAdapter can extend this class.
 */
package net.fenrezo.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.NotificationTargetGroupDTO;
import net.fenrezo.im.model.NotificationTargetItemDTO;
import net.fenrezo.im.util.notification.NotificationConstant;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public abstract class NotificationTargetItemAdapter<T extends ITargetItemModel> extends XLBaseAdapter<T, XLBaseViewHolder> {

    /**
     * Optional. Until setTvSelectAll is given a view, checkSelectAllStatus returns early and
     * mAllSelectStatus keeps its last value.
     */
    private TextView mTvSelectAll;
    /**
     * Holds the last result of checkSelectStatus: true, false or null, and the null case gets its
     * own icon.
     */
    private Boolean mAllSelectStatus = false;

    public void checkSelectAllStatus() {
        if (mTvSelectAll == null) {
            return;
        }
        // The whole list is checked with one repository call, and the icon is chosen from its
        // three possible results.
        List<T> data = getData();
        Boolean isSelect = TargetRepository.getInstance().getTargetSelectedRepo().checkSelectStatus(data);
        int drawableId;
        if (isSelect == null) {
            drawableId = R.mipmap.check_blue_square;
        } else {
            drawableId = isSelect ? R.mipmap.check_blue_right : R.mipmap.check_white_square;
        }
        mTvSelectAll.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        mAllSelectStatus = isSelect;
    }

    public void clickSelectAll() {
        List<T> data = getData();
        // Only a stored true unselects everything; null and false both lead to selecting every
        // item in the list.
        if (mAllSelectStatus != null && mAllSelectStatus) {
            TargetRepository.getInstance().getTargetSelectedRepo().unSelect(data);
        } else {
            TargetRepository.getInstance().getTargetSelectedRepo().select(data);
        }
        // The whole list is refreshed because every row's check icon may change, and then the
        // select-all icon is recomputed from the repository.
        notifyDataSetChanged();
        checkSelectAllStatus();
    }

    /**
     * Package-private so the nested adapters can call it while binding rows.
     */
    boolean isSelect(@NonNull ITargetItemModel object) {
        return TargetRepository.getInstance().getTargetSelectedRepo().isSelect(object);
    }

    public void reverseSelect(@NonNull ITargetItemModel item, int position) {
        if (isSelect(item)) {
            TargetRepository.getInstance().getTargetSelectedRepo().unSelect(item);
        } else {
            TargetRepository.getInstance().getTargetSelectedRepo().select(item);
        }
        // Only the toggled row is refreshed, then the select-all icon, since one change can move
        // the list into or out of the fully selected state.
        notifyActualItemChanged(position);
        checkSelectAllStatus();
    }

    /**
     * Must be set before checkSelectAllStatus can draw anything; this only stores the view and
     * attaches no click listener.
     */
    public void setTvSelectAll(TextView tvSelectAll) {
        mTvSelectAll = tvSelectAll;
    }


    private NotificationTargetItemAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * Class-group rows showing the name, the count, and a check icon whose state comes from the
     * repository.
     */
    public static class ClassAdapter extends NotificationTargetItemAdapter<NotificationTargetGroupDTO> {
        public ClassAdapter() {
            super(R.layout.im_item_notification_target_class);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, NotificationTargetGroupDTO item) {
            helper.setText(R.id.tv_name, item.groupName);
            helper.setText(R.id.tv_count, item.count);
            if (isSelect(item)) {
                helper.setImageResource(R.id.iv_check_status, R.mipmap.check_blue_right);
            } else {
                helper.setImageResource(R.id.iv_check_status, R.mipmap.check_white_square);
            }
        }
    }

    public static class PersonAdapter extends NotificationTargetItemAdapter<NotificationTargetItemDTO> {
        private int mTargetType;

        public PersonAdapter(int targetType) {
            super(R.layout.im_item_notification_target_person);
            mTargetType = targetType;
        }

        @Override
        protected void convert(XLBaseViewHolder helper, NotificationTargetItemDTO item) {
            // The avatar shows for person target types, or for any item with a non-empty icon;
            // otherwise it is hidden.
            if (NotificationConstant.isTargetTypePerson(mTargetType) || !TextUtils.isEmpty(item.icon)) {
                helper.setVisibility(R.id.iv_avatar, View.VISIBLE);
                helper.bindImage(R.id.iv_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
            } else {
                helper.setVisibility(R.id.iv_avatar, View.GONE);
            }

            // Names are shortened through StringUtil.ellipsize with a limit of 10.
            helper.setText(R.id.tv_name, StringUtil.ellipsize(item.name, 10));

            // The remark line appears only when the remark is non-empty.
            if (TextUtils.isEmpty(item.remark)) {
                helper.setVisibility(R.id.tv_remark, View.GONE);
            } else {
                helper.setVisibility(R.id.tv_remark, View.VISIBLE);
                helper.setText(R.id.tv_remark, item.remark);
            }

            if (isSelect(item)) {
                helper.setImageResource(R.id.iv_check_status, R.mipmap.check_blue_right);
            } else {
                helper.setImageResource(R.id.iv_check_status, R.mipmap.check_white_square);
            }
        }
    }
}
