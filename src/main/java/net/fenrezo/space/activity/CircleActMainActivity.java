/*
 * Hosts ActStartOrJoinFragment for one list type and space id, both read from the extras that
 * show() writes. initViews puts the fragment into the container and titles the bar by type: "5"
 * shows "我参加的" (joined) and "4" shows "我发起的" (started). Any other type keeps the layout's own
 * title. The title bar's back button closes the screen.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.ActStartOrJoinFragment;

public class CircleActMainActivity extends XLBaseActivity {

    private String mType;
    private String mSpaceId;

    XLActionbarLayout mXLActionbarLayout;

    /**
     * Replaces whatever is in the container, so each push leaves a single fragment there.
     */
    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_my, fragment, tag);
        transaction.commit();
    }

    public static void show(Context context, String stateType, String spaceId) {
        Intent intent = new Intent(context, CircleActMainActivity.class);
        intent.putExtra("act_type", stateType);
        intent.putExtra("space_id", spaceId);
        context.startActivity(intent);

    }

    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra("act_type");
        mSpaceId = getIntent().getStringExtra("space_id");
    }

    @Override
    protected void initViews() {

        mXLActionbarLayout = bindView(R.id.xl_my_act_bar);
        // The tag joins the class name and the type, so fragments for different types get
        // different tags.
        push(ActStartOrJoinFragment.newInstance(mType, mSpaceId), ActStartOrJoinFragment.class.getName() + mType);
        if (mType.equals("5")) {
            mXLActionbarLayout.setTitle("我参加的");
        } else if (mType.equals("4")) {
            mXLActionbarLayout.setTitle("我发起的");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_act_list_main);
        // Colors the status bar to match this screen's action bar.
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }
}
