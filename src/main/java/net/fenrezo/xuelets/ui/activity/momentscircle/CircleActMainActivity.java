/*
 * Hosts an ActStartOrJoinFragment chosen by the "act_type" extra that show passes in. initParams
 * reads the type and titles the action bar, and initViews then places a fragment built from that
 * same type into the container.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.ActStartOrJoinFragment;

public class CircleActMainActivity extends XLBaseActivity {

    @BindView(R.id.xl_my_act_bar)
    XLActionbarLayout mXLActionbarLayout;

    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_act_list_main);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }


    private void push(Fragment frag, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container_my, frag, tag);
        ft.commit();
    }


    public static void show(Context context, String type) {
        Intent intent = new Intent(context, CircleActMainActivity.class);
        // This key is read back in initParams.
        intent.putExtra("act_type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra("act_type");
        // The extra must be present, because equals is called on it directly; only "5" and "4" set
        // a title, and any other value leaves the layout's title.
        if (mType.equals("5")) {
            mXLActionbarLayout.setTitle("我参加的");
        } else if (mType.equals("4")) {
            mXLActionbarLayout.setTitle("我发起的");
        }
    }

    @Override
    protected void initViews() {
        // The tag includes the type, so fragments for different types get distinct tags.
        push(ActStartOrJoinFragment.newInstance(mType), ActStartOrJoinFragment.class.getName() + mType);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image is handled; clicks on other views do nothing here.
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
