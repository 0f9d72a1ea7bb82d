/*
 * Outer pager presenter for staff targets: it sets up two tab pages and sends each search key to
 * the staff search request. Success hands result.wrapper to the search list helper, and failure
 * hands it the error code and message.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetEduStaffPresenter extends TargetContract.BaseTargetPresenter {

    public TargetEduStaffPresenter(int targetType) {
        super(targetType);
    }

    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        // Added in this order, which is the tab order; each title also becomes its page's key.
        adapter.add("按部门选");
        adapter.add("按职务选");
    }

    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
        // The key goes to the request as typed; the helper runs the query and receives the outcome
        // through the callback below.
        searchRecyclerViewHelper.query(Api.ready.staffListOfSearch(key), new ReqCallBackV2<RE_NotificationTargetItem>() {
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

}
