/*
 * Keeps the set of chosen notification targets, keyed by item id, and posts the selected count to
 * listeners whenever it changes. The interface defines a three-way status check, counting, listing
 * and select or unselect operations. The nested TargetSelectedImpl backs them with an
 * insertion-ordered map from id to item. Every add first passes a limit check: the ids already
 * chosen and the new ids are put into a scratch set, and its size is compared with the repository
 * limit. Each accepted change posts a NotificationTargetSelectChangedEvent with the new count,
 * unless notification is switched off for a batch or a silent toggle.
 */
package net.fenrezo.im.util.notification.target.repo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public interface ITargetSelected {

    /**
     * 检查选中状态
     *
     * @param list 需要检查的列表
     * @return 检查结果
     * true=全选；
     * false=一个都没选；
     * null=半选状态；
     */
    Boolean checkSelectStatus(List<? extends ITargetItemModel> list);

    /**
     * 清除所有
     */
    void clear();

    /**
     * 统计选中个数
     *
     * @return 选中个数
     */
    int count();

    /**
     * @return 全部选中的
     */
    @NonNull
    List<ITargetItemModel> getSelectedList();

    boolean isSelect(ITargetItemModel itemModel);

    void reverseSelect(ITargetItemModel itemModel, boolean updateUI);

    void select(ITargetItemModel itemModel);

    void select(List<? extends ITargetItemModel> itemModelList);

    void unSelect(ITargetItemModel itemModel);

    void unSelect(List<? extends ITargetItemModel> itemModelList);

    /**
     * Identity is the item id, so selecting another model with an id that is already chosen
     * replaces the stored model without changing the count or the order.
     */
    class TargetSelectedImpl implements ITargetSelected {
        /**
         * Insertion order is kept, so getSelectedList returns items in the order their ids were
         * first selected.
         */
        private final Map<String, ITargetItemModel> mSelectedMap;
        /**
         * When false, notifySelectChanged posts nothing; the batch and toggle methods switch it
         * off while they run.
         */
        private boolean mNotifyEnabled;
        /**
         * Holds ids only during a limit check; isOverLimit() empties it before returning, so it is
         * empty between calls.
         */
        private final Set<String> mTempSet;//用于辅助计算数量

        //region logic
        private boolean isOverLimit(@NonNull List<? extends ITargetItemModel> itemModelList) {
            // Current ids go in first so the candidates are counted on top of them, and an id in
            // both is counted once. Example: limit 1000, 999 chosen, a list of two ids with one
            // already chosen gives a set of 1000, which is not over.
            prepareTempSet();
            //prepare temp set and clear temp
            for (ITargetItemModel itemModel : itemModelList) {
                mTempSet.add(itemModel.getId());
            }
            return isOverLimit();
        }

        private void prepareTempSet() {
            mTempSet.clear();
            mTempSet.addAll(mSelectedMap.keySet());
        }
        //endregion

        TargetSelectedImpl() {
            mSelectedMap = new LinkedHashMap<>();
            mTempSet = new HashSet<>();
            mNotifyEnabled = true;
        }

        /**
         * Copy constructor: the new instance starts with the other's map, scratch set and notify
         * flag.
         */
        TargetSelectedImpl(TargetSelectedImpl that) {
            this();
            cloneRepo(that);
        }

        /**
         * Counts the list's items that are selected by id. A list that CommonUtil.isEmpty reports
         * as empty gives false, all selected gives true, none gives false and a mix gives null.
         * Example: three items with one selected gives null.
         */
        @Override
        public Boolean checkSelectStatus(List<? extends ITargetItemModel> list) {
            if (CommonUtil.isEmpty(list)) {
                return false;
            }
            final int size = list.size();
            int selectCount = 0;
            for (ITargetItemModel itemModel : list) {
                if (isSelect(itemModel)) {
                    selectCount++;
                }
            }
            if (size == selectCount) {
                return true;
            }
            if (selectCount == 0) {
                return false;
            }
            return null;
        }

        @Override
        public void clear() {
            clearImpl();
            notifySelectChanged();
        }

        /**
         * Empties the map without posting an event, unlike clear().
         */
        void clearImpl() {
            mSelectedMap.clear();
        }

        /**
         * Replaces this instance's state with the other's map entries, scratch set and notify
         * flag. The item objects are shared, not copied. A null argument leaves everything
         * unchanged.
         */
        void cloneRepo(TargetSelectedImpl that) {
            if (that == null) {
                return;
            }
            this.mSelectedMap.clear();
            this.mSelectedMap.putAll(that.mSelectedMap);
            this.mTempSet.clear();
            this.mTempSet.addAll(that.mTempSet);
            this.mNotifyEnabled = that.mNotifyEnabled;
        }

        @Override
        public int count() {
            return mSelectedMap.size();
        }

        @Override
        public
        @NonNull
        List<ITargetItemModel> getSelectedList() {
            int count = count();
            // Sized to the count; changes the caller makes to the returned list do not reach the
            // map.
            List<ITargetItemModel> itemModelList = new ArrayList<>(count);
            if (count > 0) {
                //note 每次都 new 一个提供给外部
                itemModelList.addAll(mSelectedMap.values());
            }
            return itemModelList;
        }

        @Override
        public boolean isSelect(ITargetItemModel itemModel) {
            if (itemModel == null) {
                return false;
            }
            return mSelectedMap.containsKey(itemModel.getId());
        }

        /**
         * The count is read after the change, so listeners get the new total.
         */
        void notifySelectChanged() {
            if (mNotifyEnabled) {
                EventBusManager.post(new NotificationTargetSelectChangedEvent().setSelectCount(count()));
            }
        }

        /**
         * Toggles one item. updateUI decides whether this single toggle posts an event, and the
         * earlier flag is restored afterwards. A select refused by the limit leaves the item
         * unselected.
         */
        @Override
        public void reverseSelect(ITargetItemModel itemModel, boolean updateUI) {
            final boolean notifyEnabledStore = this.mNotifyEnabled;
            this.mNotifyEnabled = updateUI;
            if (isSelect(itemModel)) {
                unSelect(itemModel);
            } else {
                select(itemModel);
            }
            this.mNotifyEnabled = notifyEnabledStore;
        }

        @Override
        public void select(ITargetItemModel itemModel) {
            if (itemModel == null) {
                return;
            }
            // The id is counted as if added; an id that is already chosen never trips the limit
            // because the set ignores the duplicate.
            if (!isOverLimit(itemModel)) {
                mSelectedMap.put(itemModel.getId(), itemModel);
                notifySelectChanged();
            }
        }

        @Override
        public void unSelect(ITargetItemModel itemModel) {
            // isSelect also returns false for null, so a null item is ignored here.
            if (!isSelect(itemModel)) {
                return;
            }
            mSelectedMap.remove(itemModel.getId());
            notifySelectChanged();
        }

        @Override
        public void select(List<? extends ITargetItemModel> itemModelList) {
            if (CommonUtil.isEmpty(itemModelList)) {
                return;
            }
            // All or nothing: if the whole list would go over the limit, none of it is added and
            // the toast is shown once.
            if (isOverLimit(itemModelList)) {
                return;
            }
            for (ITargetItemModel itemModel : itemModelList) {
                mSelectedMap.put(itemModel.getId(), itemModel);
            }
            // One event for the whole list rather than one per item.
            notifySelectChanged();
        }

        @Override
        public void unSelect(List<? extends ITargetItemModel> itemModelList) {
            if (CommonUtil.isEmpty(itemModelList)) {
                return;
            }
            // Per-item events are silenced so that a single event with the final count follows the
            // loop.
            mNotifyEnabled = false;
            for (ITargetItemModel itemModel : itemModelList) {
                unSelect(itemModel);
            }
            mNotifyEnabled = true;
            notifySelectChanged();
        }

        private boolean isOverLimit(@NonNull ITargetItemModel itemModel) {
            prepareTempSet();
            //prepare temp set and clear temp
            mTempSet.add(itemModel.getId());
            return isOverLimit();
        }

        /**
         * Over means strictly greater, so reaching exactly the limit is allowed. The limit is 1000
         * when none above zero is set. On refusal a toast shows the limit. The scratch set is
         * emptied either way.
         */
        private boolean isOverLimit() {
            int max = TargetRepository.getInstance().getLimitSize();
            boolean overLimit = mTempSet.size() > max;
            if (overLimit) {
                ToastUtil.xToast("通知对象限制" + max);
            }
            mTempSet.clear();
            return overLimit;
        }
    }
}
