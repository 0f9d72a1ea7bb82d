/*
 * Sets up the student-target screen. It picks the pager tabs from the login role and teaching
 * rights, sends searches to the inherited dispatchSearch, and hides the search entry for one
 * target type. Tabs are added in sequence, so their positions follow the branch taken.
 */
package net.fenrezo.im.util.notification.target;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;

public class TargetStudentPresenter extends TargetContract.BaseTargetPresenter {

    public TargetStudentPresenter(int targetType) {
        super(targetType);
    }

    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        // School managers get only the whole-school tab. Anyone else gets the class tab first,
        // plus the whole-school tab second only when TeachAuthUtil allows it, giving one or two
        // tabs.
        if (LoginManager.getInstance().isSchoolManager()) {
            adapter.add("全校");
        } else if (TeachAuthUtil.canNotifySchoolStudentAll()) {
            adapter.add("任课班级");
            adapter.add("全校");
        } else {
            adapter.add("任课班级");
        }
    }

    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull XLRecyclerViewHelper searchRecyclerViewHelper) {
        // The key and helper are handed on as they are.
        dispatchSearch(key, searchRecyclerViewHelper);
    }

    @Override
    public void setView(@NonNull TargetContract.TargetView targetView) {
        // The base setup runs first; only then is the entry hidden, and only when the constructor
        // received target type 4.
        super.setView(targetView);
        if (mTargetType == 4) {
            targetView.setSearchEntryVisibility(View.GONE);
        }
    }
}
