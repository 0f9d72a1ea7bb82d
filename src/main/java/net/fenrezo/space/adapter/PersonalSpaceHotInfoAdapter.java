/*
 * Shows hot spaces in a RecyclerView: the base adapter inflates adapter_personal_space_hot for
 * each SpaceInfo in the given list and binds it through SpaceInfoItemHolder.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceHotInfoView;

public class PersonalSpaceHotInfoAdapter extends EfficientRecyclerAdapter<SpaceInfo> {

    public PersonalSpaceHotInfoAdapter(List<SpaceInfo> list) {
        super(R.layout.adapter_personal_space_hot, SpaceInfoItemHolder.class, list);
    }

    public class SpaceInfoItemHolder extends EfficientViewHolder<SpaceInfo> {
        private PersonalSpaceHotInfoView mSpaceHotInfoView;

        public SpaceInfoItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast expects getView() to return a PersonalSpaceHotInfoView. That view renders the
         * SpaceInfo itself, so the holder only keeps a reference and passes the model on each time
         * the row is rebound.
         */
        @Override
        protected void updateView(Context context, SpaceInfo spaceInfo) {
            mSpaceHotInfoView = (PersonalSpaceHotInfoView) getView();
            mSpaceHotInfoView.setSpaceInfo(spaceInfo);

        }
    }
}
