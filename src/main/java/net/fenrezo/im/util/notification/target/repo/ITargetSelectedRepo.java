/*
 * Wraps a target selection in an optional transaction. While one is open, every ITargetSelected
 * call goes to a working copy made from the committed selection. Otherwise calls go to the
 * committed selection itself. Commit copies the working state back and abort drops it. Both end
 * with the committed selection posting its count, so listeners see the committed total again.
 */
package net.fenrezo.im.util.notification.target.repo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.im.util.notification.target.ITargetItemModel;

public interface ITargetSelectedRepo extends ITargetSelected {
    //region transaction
    void abortTransaction();

    void beginTransaction();

    void commitTransaction();
    //endregion

    class Entity implements ITargetSelectedRepo {
        /**
         * Working copy, non-null only between beginTransaction and a commit or abort.
         */
        @Nullable
        TargetSelectedImpl mTransaction;
        @NonNull
        final TargetSelectedImpl mSelectedRepo;

        public Entity() {
            mSelectedRepo = new TargetSelectedImpl();
        }

        @NonNull
        private TargetSelectedImpl getImpl() {
            // Chooses where each delegated call lands; every override below goes through it.
            return mTransaction == null ? mSelectedRepo : mTransaction;
        }

        //region transaction
        @Override
        public void abortTransaction() {
            // Does nothing when no transaction is open.
            if (mTransaction != null) {
                // Cleared silently; the event that follows comes from the committed selection.
                mTransaction.clearImpl();
                mTransaction = null;
                //note 在上一个 Transaction 操作中，如果影响到了 count，则需要再次刷新
                mSelectedRepo.notifySelectChanged();
            }
        }

        @Override
        public void beginTransaction() {
            // A second begin throws away any open working copy instead of nesting inside it.
            abortTransaction();
            mTransaction = new TargetSelectedImpl(mSelectedRepo);
        }

        @Override
        public void commitTransaction() {
            if (mTransaction != null) {
                // The committed selection takes the working copy's map, scratch set and notify
                // flag; abortTransaction then drops the copy and posts the committed count.
                mSelectedRepo.cloneRepo(mTransaction);
                abortTransaction();
            }
        }
        //endregion

        @Override
        public Boolean checkSelectStatus(List<? extends ITargetItemModel> list) {
            return getImpl().checkSelectStatus(list);
        }

        @Override
        public void clear() {
            getImpl().clear();
        }

        @Override
        public int count() {
            return getImpl().count();
        }

        @Override
        public
        @NonNull
        List<ITargetItemModel> getSelectedList() {
            return getImpl().getSelectedList();
        }

        @Override
        public boolean isSelect(ITargetItemModel itemModel) {
            return getImpl().isSelect(itemModel);
        }

        @Override
        public void reverseSelect(ITargetItemModel itemModel, boolean updateUI) {
            getImpl().reverseSelect(itemModel, updateUI);
        }

        @Override
        public void select(ITargetItemModel itemModel) {
            getImpl().select(itemModel);
        }

        @Override
        public void unSelect(ITargetItemModel itemModel) {
            getImpl().unSelect(itemModel);
        }

        @Override
        public void select(List<? extends ITargetItemModel> itemModelList) {
            getImpl().select(itemModelList);
        }

        @Override
        public void unSelect(List<? extends ITargetItemModel> itemModelList) {
            getImpl().unSelect(itemModelList);
        }
    }
}
