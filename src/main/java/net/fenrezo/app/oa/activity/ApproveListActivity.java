/*
 * Hosts one of three approval lists, chosen by an integer type: 1 builds ListMyApproveFragment, 2
 * builds ListMyApproveCtMeFragment, and 0 or any other value builds ListMyApplyFragment. The type
 * comes from the notification parameter when opened from a notification, and from the intent extra
 * otherwise. It sets the title, whether the filter button shows, and which fragment is built. The
 * filter button forwards ACTION_DO_FILTER to the hosted fragment, and doAction lets a child
 * register horizontally scrolling views with the swipe-back helper.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.ListMyApplyFragment;
import net.fenrezo.app.oa.fragment.ListMyApproveCtMeFragment;
import net.fenrezo.app.oa.fragment.ListMyApproveFragment;

@Route("oa/approveList")
public class ApproveListActivity extends XLBaseNotifySwipeBackActivity {
    //调到过来的类型关联
    public static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * 0, 1 or 2 as set by the start methods; any other value is treated like 0.
     */
    private int mType;

    /**
     * The hosted list fragment, which receives the filter action.
     */
    private XLBaseFragment mFragmentContent;

    public static final String ACTION_DO_FILTER = "ACTION_DO_FILTER";

    public static void startMyApplyList(Context context) {
        Intent intent = new Intent(context, ApproveListActivity.class);
        intent.putExtra(PARAM_TYPE, 0);
        context.startActivity(intent);
    }

    public static void startMyApproveList(Context context) {
        Intent intent = new Intent(context, ApproveListActivity.class);
        intent.putExtra(PARAM_TYPE, 1);
        context.startActivity(intent);
    }

    public static void startCtMeList(Context context) {
        Intent intent = new Intent(context, ApproveListActivity.class);
        intent.putExtra(PARAM_TYPE, 2);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            // A notification carries the type as a string, which is converted with
            // ConvertUtil.toInt.
            mType = ConvertUtil.toInt(getNotifyParam(PARAM_TYPE));
        } else {
            mType = getIntent().getIntExtra(PARAM_TYPE, 0);
        }
    }

    @Override
    protected void initViews() {
        setPageTitle();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment the manager already holds in the container, such as one restored after
        // recreation, is reused so a second one is not stacked. A fragment of another type is
        // removed and replaced.
        Fragment existedFragment = fragmentManager.findFragmentById(R.id.fl_oaApproveList_fragContainer);
        if (existedFragment instanceof XLBaseFragment) {
            mFragmentContent = (XLBaseFragment) existedFragment;
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (existedFragment != null) {
                transaction.remove(existedFragment);
            }
            // Assigning inside the add call keeps mFragmentContent pointing at the fragment just
            // placed in the container.
            transaction.add(R.id.fl_oaApproveList_fragContainer, (Fragment) (mFragmentContent = createFrag()));
            transaction.commit();
        }


    }

    private void setPageTitle() {
        TextView tvTitle = bindView(R.id.title_text);
        TextView filterView = bindViewWithClick(R.id.title_right_text);
        // Hidden by default; setFilterUI shows it only for type 2 and for 0 or unknown types.
        filterView.setVisibility(View.GONE);

        switch (mType) {
            case 1:
                tvTitle.setText("我的审批");
                break;
            case 2:
                tvTitle.setText("抄送我的");
                setFilterUI(filterView);
                break;
            case 0:
            default:
                tvTitle.setText("我的申请");
                setFilterUI(filterView);
                break;
        }

    }

    private void setFilterUI(TextView filterView) {
        filterView.setVisibility(View.VISIBLE);
        filterView.setText("筛选");
        filterView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.oa_icon_approvelist_applyfilter, 0, 0, 0);
        filterView.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
    }

    private XLBaseFragment createFrag() {
        switch (mType) {
            case 1:
                return ListMyApproveFragment.newInstance();
            case 2:
                return ListMyApproveCtMeFragment.newInstance();
            case 0:
            default:
                return ListMyApplyFragment.newInstance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_list);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Sends ACTION_DO_FILTER with no payload to the hosted fragment.
            XLBaseFragment.doAction(mFragmentContent, ACTION_DO_FILTER, null);
        }
    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Registers the given view with the swipe-back helper; both branches return false.
        if (CommonUtil.equals(action, "ACTION_REG_CANHORIZONTALVIEW") && obj instanceof View) {
            mSwipeBackHelper.addScrollViews((View) obj);
            return false;
        }
        return false;
    }

}
