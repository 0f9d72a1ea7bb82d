/*
 * A screen with no logic of its own that places MainFamilyFragment into fl_myFamily_container.
 * Apart from that it only handles the back image in the title bar.
 */
package net.fenrezo.xuelets.ui.activity.family;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.personinfo.fragment.MainFamilyFragment;

/** The "myInfo/family" route: the user's family members (MainFamilyFragment) as a screen of its own. */
public class MyFamilyActivity extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_family);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // After the activity is recreated, the fragment manager has already restored the fragment,
        // and this check keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_myFamily_container) == null) {
            // commitAllowingStateLoss commits even when state has already been saved, where a
            // plain commit would throw; the addition may then be lost.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_myFamily_container, MainFamilyFragment.newInstance())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image closes the screen, and clicks on any other view are ignored.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
