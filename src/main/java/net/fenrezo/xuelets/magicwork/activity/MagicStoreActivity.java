/*
 * Hosts the order-record screen of the store. The show overloads start the activity from an
 * activity or a fragment. initViews adds MagicStoreOrderRecordFragment to R.id.fl_container only
 * when that container is empty. When the activity is recreated, the fragment the manager restores
 * is kept and no second copy is added on top of it.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.fragment.MagicStoreOrderRecordFragment;

/**
 * 魔豆商城界面
 */
public class MagicStoreActivity extends XLBaseSwipeBackActivity {

    public static void show(Activity from) {
        Intent intent = new Intent(from, MagicStoreActivity.class);
        from.startActivity(intent);
    }

    public static void show(Fragment from) {
        // Uses the fragment's context for the intent and launches through the fragment itself.
        Intent intent = new Intent(from.getContext(), MagicStoreActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already in the container means it was restored, so adding another would stack
        // duplicates.
        if (fm.findFragmentById(R.id.fl_container) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        //设置默认展示界面为第一个界面
        ft.add(R.id.fl_container, MagicStoreOrderRecordFragment.newInstance());
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the store.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store);
        setStatusBarColor();
    }
}
