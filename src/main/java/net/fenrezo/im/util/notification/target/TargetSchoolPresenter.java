/*
 * Outer pager presenter for school targets: a single untitled page, with the tab strip hidden
 * after binding. Searches send the key to the school list request and pass the result or the error
 * to the search list helper.
 */
package net.fenrezo.im.util.notification.target;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetSchoolPresenter extends TargetContract.BaseTargetPresenter {

    public TargetSchoolPresenter(int targetType) {
        super(targetType);
    }

    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        // One page with an empty title, so the pager has one wrapper fragment.
        adapter.add("");
    }

    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
        // null is passed as the first argument and the typed key as the second.
        searchRecyclerViewHelper.query(Api.ready.schoolListOfArea(null, key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                searchRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_NotificationTargetItem result) {
                searchRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    @Override
    public void setView(@NonNull TargetContract.TargetView targetView) {
        super.setView(targetView);
        // Runs after super.setView, so the adapter is already bound when the tab strip is hidden.
        targetView.setCornerTabLayoutVisibility(View.GONE);
    }


}
