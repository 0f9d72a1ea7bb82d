/*
 * Sets up the teacher-target screen. It adds the tab labels that decide which teacher groupings
 * appear, and runs teacher searches through the API into the recycler helper. Tab positions follow
 * the order in which the labels are added.
 */
package net.fenrezo.im.util.notification.target;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetTeacherPresenter extends TargetContract.BaseTargetPresenter {

    public TargetTeacherPresenter(int targetType) {
        super(targetType);
    }

    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        // These first three tabs are added for every user, before any role check.
        adapter.add("按科目选");
        adapter.add("按年级选");
        adapter.add("按职务选");
        // School managers get the school research tab but never the research group tab. Other
        // users get each of the two only when the matching TeachAuthUtil check passes, so someone
        // with both rights ends up with five tabs and someone with neither with three.
        if (LoginManager.getInstance().isSchoolManager()) {
            adapter.add("学校教研");
        } else {
            if (TeachAuthUtil.hasTeachingDirector()) {
                adapter.add("学校教研");
            }
            if (TeachAuthUtil.hasTeachingHeadman()) {
                adapter.add("教研组");
            }
        }
    }


    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
        // Unlike the student search, this call takes only the key. Success and failure reach the
        // helper the same way, with result.wrapper on success and the message and code on failure.
        searchRecyclerViewHelper.query(Api.ready.teacherListOfSearch(key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqFailed(String errMsg, String errCode) {
                searchRecyclerViewHelper.handleDataFail(errMsg, errCode);
            }

            @Override
            public void onReqSuccess(RE_NotificationTargetItem result) {
                searchRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }
        });
    }
}
