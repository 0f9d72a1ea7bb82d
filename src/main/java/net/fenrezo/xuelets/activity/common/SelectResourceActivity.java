/*
 * Tabbed picker with three pages, Photos, Video and Cloud disk, shown in a ViewPager tied to a
 * TabLayout. The pager's adapter gets each page's fragment from getFragment and its tab label from
 * getFragmentPageTitle. When the action bar's right button is pressed, the static all_list_photo
 * is appended to the static resources list. Each entry is then wrapped in a ResourceHelper and
 * returned under "resources" with result code 1. The back button on the left just finishes.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.StudentHomeWork.PhotoFragment;
import net.fenrezo.xuelets.activity.StudentHomeWork.VideoFragment;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.ActionBarLeftRightButton;

public class SelectResourceActivity extends BaseActivity {
    /**
     * Both lists are static, so they hold their contents across instances of this activity; this
     * class only ever appends to resources and only reads all_list_photo.
     */
    public static List<M_Resource> resources = new LinkedList<M_Resource>();
    public static LinkedList<M_Resource> all_list_photo = new LinkedList<>();

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Weak references keyed by tab position, so getFragment can reuse a page fragment while it is
     * still alive and build a new one once it has been collected.
     */
    private SparseArray<WeakReference<XLBaseFragment>> mFragmentList;

    private static final int TAB_COUNT = 3;
    private static final int POSITION_PHOTO = 0;
    private static final int POSITION_VIDEO = 1;
    private static final int POSITION_YUNPAN = 2;

    private ActionBarLeftRightButton mActionBar;

    @Override
    protected void initParams() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_top_icons_and_viewpager);
    }

    @Override
    protected void initViews() {
        mFragmentList = new SparseArray<>();
        mActionBar = (ActionBarLeftRightButton) bindView(R.id.fragment_actionBar_abs);
        mTabLayout = (TabLayout) bindView(R.id.tabLayout);
        mViewPager = (ViewPager) bindView(R.id.viewpager_global);
        initTitle();
        initData();
    }

    /**
     * Example: position 2 builds the same PhotoFragment type as position 0. A position outside 0
     * to 2 returns null, and that null is cached.
     */
    final XLBaseFragment getFragment(int position) {
        XLBaseFragment result = null;
        if (mFragmentList.get(position) != null
                && mFragmentList.get(position).get() != null) {
            result = mFragmentList.get(position).get();
        } else {
            switch (position) {
                case POSITION_PHOTO:
                    result = PhotoFragment.newInstance(9);
                    break;
                case POSITION_VIDEO:
                    result = VideoFragment.newInstance(9);
                    break;
                case POSITION_YUNPAN:
                    result = PhotoFragment.newInstance(9);
                    break;
                default:
                    break;
            }
            mFragmentList.put(position, new WeakReference<XLBaseFragment>(result));
        }
        return result;
    }

    /**
     * Gives "" for any position other than the three tab constants.
     */
    final String getFragmentPageTitle(int position) {
        String result = "";
        switch (position) {
            case POSITION_PHOTO:
                result = "照片";
                break;
            case POSITION_VIDEO:
                result = "视频";
                break;
            case POSITION_YUNPAN:
                result = "云盘";
                break;
        }
        return result;
    }

    private void initData() {
        // The pager asks getItem only when its fragment manager does not already hold a fragment
        // for a page, so getFragment runs once per page unless that fragment is gone.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }
        });
        // The tabs take their labels from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initTitle() {
        mActionBar.setTitle(getResources().getString(R.string.sumitPictures));
        TextView right;
        ImageView left = (ImageView) mActionBar.getView(R.id.actionBar_left_btn);
        right = (TextView) mActionBar.getView(R.id.actionBar_right_btn);
        right.setVisibility(View.VISIBLE);
        right.setText("完成");
        // Both action bar buttons use this activity as listener, and onClick tells them apart by
        // id.
        right.setOnClickListener(this);
        BitmapFactory.decodeResource(getResources(),
                R.drawable.back);
        left.setBackgroundResource(R.drawable.back);
        left.setOnClickListener(this);
    }

    /**
     * Delegates to the inherited show helper with an empty intent.
     */
    public static void show(Activity activity, int requestCode, boolean active) {
        Intent intent = new Intent();
        show(activity, requestCode, intent, SelectResourceActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBar_left_btn:
                finish();
                break;
            case R.id.actionBar_right_btn:
                resources.addAll(all_list_photo);
                // If both lists are empty, nothing is returned and the screen stays open.
                if (resources.size() > 0) {
                    ArrayList<ResourceHelper> helpers = new ArrayList<ResourceHelper>();
                    for (M_Resource resource : resources) {
                        ResourceHelper helper = new ResourceHelper();
                        helper.setResource(resource);
                        helpers.add(helper);
                    }
                    Intent data = new Intent();
                    data.putExtra("resources", helpers);
                    // Result code 1 signals the caller that the "resources" extra holds the
                    // selection.
                    setResult(1, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

}
