/*
 * Shows a tab bar above a ViewPager whose pages come from a ContactViewPagerAdapter built over a
 * ContactGroupDataHelper. bindData creates the adapter, links the tabs to the pager and tracks the
 * selected page in mCurrentPosition, refreshing that page each time it is selected. Both notify
 * methods pass the current position to the adapter, and both need bindData to have run first,
 * because the adapter is null until then.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactViewPagerAdapter;
import net.fenrezo.im.util.helper.contact.ContactGroupDataHelper;

/**
 * 双 tab  多子项
 */

public class MultiContactGroupView extends LinearLayout {

    /**
     * Holds the helper passed to bindData; the field shares its name with its type.
     */
    ContactGroupDataHelper ContactGroupDataHelper;
    ContactViewPagerAdapter contactViewPagerAdapter;
    XLTabLayout mTableLayoutUserRelative;
    ViewPager mViewPagerUserRelative;

    /**
     * Index of the selected page; it starts at 0, which is the first page.
     */
    private int mCurrentPosition = 0;

    public MultiContactGroupView(Context context) {
        super(context);
        init();
    }

    public MultiContactGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiContactGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_multi_contact_group, this);
        bindView();
    }

    public void bindData(ContactGroupDataHelper myContactGroupDataHelper, int selectType) {
        ContactGroupDataHelper = myContactGroupDataHelper;
        contactViewPagerAdapter = new ContactViewPagerAdapter(getContext(), myContactGroupDataHelper, selectType);
        mViewPagerUserRelative.setAdapter(contactViewPagerAdapter);
        mTableLayoutUserRelative.setupWithViewPager(mViewPagerUserRelative);
        mViewPagerUserRelative.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The position is stored before the refresh so that notifyCurrentContactData
                // targets the page just selected.
                mCurrentPosition = position;
                notifyCurrentContactData();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void bindView() {
        mTableLayoutUserRelative = (XLTabLayout) findViewById(R.id.table_layout_user_relative);
        mViewPagerUserRelative = (ViewPager) findViewById(R.id.view_pager_user_relative);

    }

    /**
     * 更新当前页 数据
     */
    public void notifyCurrentContactData() {
        // Refreshes only the selected page through the adapter.
        contactViewPagerAdapter.notifyDataChange(mCurrentPosition);
    }

    /**
     * 更新所有人的数据
     */
    public void notifyAllData() {
        // Asks the adapter to refresh all pages, passing the current position along.
        contactViewPagerAdapter.notifyAllData(mCurrentPosition);
    }
}
