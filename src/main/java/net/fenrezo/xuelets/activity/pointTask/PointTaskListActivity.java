/*
 * Screen that lists cloud tasks, hosting in content_container either a blue-moon fragment or a
 * normal fragment that receives the point string passed in by the caller. initViews sends one
 * request, and its reply chooses which fragment changeContent installs; a failed request falls
 * back to the normal fragment. Fragment swaps are deferred while the activity's state is saved:
 * mStateSaved is set in onSaveInstanceState and onStop and cleared in onPostResume, which replays
 * any pending choice. onDestroy cancels the request, and a result for REQUEST_CODE_WEB_VIEW makes
 * the blue-moon fragment query its data again.
 */
package net.fenrezo.xuelets.activity.pointTask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.protocol.ReqManager;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.IndexWorkListFragment;
import net.fenrezo.xuelets.fragment.PointTaskBlueMoonFragment;
import net.fenrezo.xuelets.fragment.PointTaskNormalFragment;
import net.fenrezo.xuelets.fragment.WorkStudentFragment;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.re.RE_HaveBlueMoon;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 获取云朵任务列表
 */
public class PointTaskListActivity extends BaseActivity {

    /**
     * The point string from the launching intent; changeContent passes it to
     * PointTaskNormalFragment, so initParams must have stored it before the reply arrives.
     */
    private String mPoint;
    public static final String PARAM_POINT = "PARAM_POINT";

    public static final int REQUEST_CODE_WEB_VIEW = 1;


    /**
     * Puts the point string into the intent under PARAM_POINT and starts the screen through
     * BaseActivity.show with the caller's request code.
     */
    public static void show(Activity activity, int requestCode, String point) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_POINT, point);
        BaseActivity.show(activity, requestCode, intent, PointTaskListActivity.class);
    }

    /**
     * Started through the fragment, so the result is delivered to that fragment's onActivityResult
     * and not only to its host activity.
     */
    public static void show(Fragment fragment, int requestCode, String point) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_POINT, point);
        intent.setClass(fragment.getActivity(), PointTaskListActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }



    @Override
    protected void initParams() {
        mPoint = getIntent().getStringExtra(PARAM_POINT);
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) bindView(R.id.title_text);
        titleText.setText("云朵任务");
        titleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) bindViewWithClick(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.arrow_white_left);

        // The request is authenticated with the logged-in user's id and token from XLLoginHelper.
        RequestParams params = new RequestParams();
        params.addRequestParameter("userId", XLLoginHelper.getInstance().getUserId());
        params.addRequestParameter("token", XLLoginHelper.getInstance().getToken());
        // The returned cancelable is kept so onDestroy can stop a request that is still running.
        stringCancel = ReqManager.getInstance(this).sendRequest(ReqEnum.URL_GET_USER_HAS_BLUE_MOON,
                new ReqCallBack<RE_HaveBlueMoon>() {
                    @Override
                    public void onReqSuccess(RE_HaveBlueMoon result) {
                        // mIsBlueMoon is kept because onActivityResult reads it later to decide
                        // whether to refresh the blue-moon fragment.
                        mIsBlueMoon = Utils.isYes(result.getHaveBlueMoon());
                        changeContent(mIsBlueMoon);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // On failure the screen shows the normal task list instead of staying
                        // empty.
                        changeContent(false);
                    }
                }, params);
    }

    public void changeContent(boolean isBlueMoon) {
        // Replacing a fragment after state is saved could be lost, so the choice is parked in
        // mPendingContent and applied by onPostResume.
        if (mStateSaved) {
            mPendingContent = isBlueMoon;
            return;
        }
        XLBaseFragment fragment;
        if (isBlueMoon) {
            // A blue-moon fragment is kept in a field so onActivityResult can refresh it; the
            // normal fragment is not kept.
            blueMoonFragment = PointTaskBlueMoonFragment.newInstance();
            fragment = blueMoonFragment;
        } else {
            fragment = PointTaskNormalFragment.newInstance(mPoint);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the replace at once, so the new fragment is attached when this method returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    private PointTaskBlueMoonFragment blueMoonFragment;

    private IndexWorkListFragment workListFragment;
    private WorkStudentFragment workStudentFragment;
    public String TAG = "云朵任务列表";
    private Callback.Cancelable stringCancel;

    boolean mIsBlueMoon = false;

    private boolean mStateSaved;
    /**
     * Null means nothing is pending; a later deferred call overwrites an earlier one, so only the
     * latest choice is applied.
     */
    private Boolean mPendingContent;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStateSaved = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mStateSaved = false;
        if (mPendingContent != null) {
            // The value is copied and cleared before the call, so it is applied once; mStateSaved
            // is already false here, so changeContent replaces the fragment now.
            boolean pending = mPendingContent;
            mPendingContent = null;
            changeContent(pending);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_task_list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stringCancel != null && !stringCancel.isCancelled()) {
            stringCancel.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WEB_VIEW) {
            // blueMoonFragment is set only once blue-moon content has been shown, so the null
            // check covers a reply that has not arrived yet.
            if (mIsBlueMoon && blueMoonFragment != null) {
                blueMoonFragment.startQueryData(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * These carry the same codes the adapter uses for finishStatus: 0 in progress, 1 claimable, 2
     * claimed.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_GOT_POINT = 1;
    public static final int STATE_COMPLETE = 2;

    /**
     * Called by PointTaskAdapter after a successful claim with the balance from the reply, so the
     * host can show the new cloud count.
     */
    public interface ISetPointListener {
        /**
         * @param balIntegral 新的云朵值
         */
        void refreshPoint(String balIntegral);
    }
}
