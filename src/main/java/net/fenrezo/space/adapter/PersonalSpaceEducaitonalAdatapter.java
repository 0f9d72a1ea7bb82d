/*
 * Personal-space search view for educational spaces. All data comes from
 * PersonalSpaceDataHelper.getEducationalSpace, both on the first load and on refresh, and
 * load-more pages are not used. Search is offered only to users who are not education managers.
 */
package net.fenrezo.space.adapter;

import android.content.Context;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class PersonalSpaceEducaitonalAdatapter extends PersonalSpaceSearchViewAdapter {
    public PersonalSpaceEducaitonalAdatapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener l, PersonalSpaceDataHelper personalSpaceDataHelper) {
        super(context, l, personalSpaceDataHelper);
    }

    @Override
    void onSpaceDataLoadMore() {
        // Load-more finishes at once and marks the list as having no further pages.
        mRvSpace.loadMoreComplete();
        mRvSpace.noMoreLoading();
    }

    @Override
    void onSpaceDataRefresh() {
        dataHelper.getEducationalSpace();
    }

    @Override
    public void initData() {
        // The callback is registered before the request starts so the helper can deliver its
        // result to this adapter.
        dataHelper.setCallBack(this);
        dataHelper.getEducationalSpace();
    }

    @Override
    public boolean isNeedSearch() {
        return !LoginManager.getInstance().isEducationManager();
    }
}
