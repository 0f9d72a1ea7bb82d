/*
 * Shows the currently selected users as a row of avatar-and-name chips, with each item supplying
 * icon, name and id through UserSelectedModel. Tapping a chip unchecks that id in the shared
 * CheckBoxPool, which has to be set with setCheckBoxPool before any tap. remove(T) drops an item
 * by equality and does nothing for a null item, a null list or an item that is not present.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;

public class UserSelectedTopAdapter<T extends UserSelectedTopAdapter.UserSelectedModel>
        extends XLBaseAdapter<T, BaseViewHolder> {

    private CheckBoxPool mCheckBoxPool;

    public UserSelectedTopAdapter() {
        super(R.layout.sm_item_contact_user_selected);
    }

    public void remove(T item) {
        List<T> data = mData;
        if (data == null || item == null) {
            return;
        }
        // indexOf matches with equals, so only the first equal item is removed.
        int index = data.indexOf(item);
        if (index < 0) {
            return;
        }
        remove(index);
    }

    public void setCheckBoxPool(CheckBoxPool checkBoxPool) {
        mCheckBoxPool = checkBoxPool;
    }

    @Override
    protected void convert(BaseViewHolder helper, final T item) {
        ImageManager.bindImage(mContext, (ImageView) helper.getView(R.id.iv_user_photo), item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_user_name, item.getName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not remove the chip here; it only unchecks the id in the pool.
                mCheckBoxPool.unCheck(item.getId());
            }
        });
    }

    /**
     * getId is the key used to uncheck the item in the CheckBoxPool.
     */
    public interface UserSelectedModel {
        String getIcon();

        String getName();

        String getId();
    }

}
