/*
 * Hosts two tabs, my activities and official activities, in one fragment container. A tab click
 * restyles both tab labels so that the chosen one is orange on its selected background. It then
 * reuses the fragment already registered under that tab's class-name tag, or creates one, and
 * swaps it into the container. initViews opens the my tab first.
 */
package net.fenrezo.xuelets.ui.activity.act;

import net.fenrezo.xuelets.ui.fragment.ActMyListFragment;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.ActOfficialListFragment;

public class ActListActivity extends XLBaseActivity {

    @BindView(R.id.tv_my_act)
    TextView mTvMy;
    @BindView(R.id.tv_offical_act)
    TextView mTvOfficial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_act_list);//设置显示布局
        setStatusBarColor();
    }

    // 初始化参数
    @Override
    protected void initParams() {

    }

    // 初始化视图
    @Override
    protected void initViews() {
        goActListMy();
    }


    //退出
    @OnClick(R.id.title_left_image)
    public void finishAct() {
        finish();
    }

    @OnClick(R.id.tv_my_act)
    public void goActListMy() {
        mTvMy.setTextColor(getResources().getColor(R.color.orange_dark));
        mTvMy.setBackgroundResource(R.mipmap.ic_act_left_selected);

        mTvOfficial.setBackgroundResource(R.mipmap.ic_act_right);
        mTvOfficial.setTextColor(getResources().getColor(R.color.white));

        ActMyListFragment actMyListFragment = findFragmentByTag(
                ActMyListFragment.class.getName());
        if (actMyListFragment == null) {
            // A new fragment is created only when none is found under this tag, so returning to
            // the tab reuses the earlier instance.
            actMyListFragment = ActMyListFragment.newInstance("1");
        }
        push(actMyListFragment, ActMyListFragment.class.getName());
    }

    @OnClick(R.id.tv_offical_act)
    public void goActListOfficial() {
        mTvOfficial.setBackgroundResource(R.mipmap.ic_act_right_selected);
        mTvOfficial.setTextColor(getResources().getColor(R.color.orange_dark));

        mTvMy.setBackgroundResource(R.mipmap.ic_act_left);
        mTvMy.setTextColor(getResources().getColor(R.color.white));

        ActOfficialListFragment actListFragment = findFragmentByTag(
                ActOfficialListFragment.class.getName());
        if (actListFragment == null) {
            actListFragment = ActOfficialListFragment.newInstance();
        }
        push(actListFragment, ActOfficialListFragment.class.getName());
    }

    private void push(Fragment targetFragment, String sTag) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_container, targetFragment, sTag);
        // Each tab switch adds a back-stack entry, so repeated taps pile up entries; onKeyDown
        // finishes the activity instead of popping them.
        transaction.addToBackStack(sTag);
        transaction.commit();

        getSupportFragmentManager().executePendingTransactions(); // 必须加，否则findFragmentByTag获取到的是上一次刚压入栈的Fragment。因为commit()方法只是发出了操作的请求，并不是立即执行。
    }


    /**
     * The cast is unchecked and takes the caller's target type, so a fragment of another class
     * under the tag fails with ClassCastException at the assignment.
     */
    protected <T> T findFragmentByTag(String sTag) {
        return (T) getSupportFragmentManager().findFragmentByTag(sTag);
    }


    //返回键关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the activity, not auto-repeats from holding the key.
        // Other keys return false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return false;
    }

}
