/*
 * Screen for choosing notification send targets. It reads the target type from its intent, sets
 * the shared TargetRepository's size limit for that type, and opens a transaction on the
 * selected-target repo before the presenter built for that type is attached. The presenter then
 * drives the pager and the search view through the TargetContract.TargetView methods below.
 * Selection changes arrive as NotificationTargetSelectChangedEvent posts and refresh the confirm
 * button and the selected-count bar. The confirm button commits the transaction. Every exit runs
 * finish, which aborts the transaction, resets the limit to -1 and stops further view updates.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.im.R;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.util.notification.NotificationConstant;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.target.TargetContract;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

import org.greenrobot.eventbus.Subscribe;

public class NotificationSendTargetActivity extends XLBaseEventBusActivity implements TargetContract.TargetView {

    private View mViewShadowUp;
    private TextView mViewConfirm;
    private CornerTabLayout mCornerTabLayout;
    private TextView mTvSelectCount;
    private SearchContentView mSearchView;
    private SearchInputView mSearchInputView;
    private NoScrollViewPager mViewPager;

    private static final String PARAM_TARGET_TYPE = "PARAM_TARGET_TYPE";

    private TargetContract.TargetPresenter mTargetPresenter;
    /**
     * Cleared in finish so that selection events handled while the activity is closing no longer
     * touch its views.
     */
    private boolean mAlive = true;
    private int mTargetType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send_target);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        // Defaults to 0 when the caller passed no type. The same value picks both the size limit
        // below and the presenter in initViews.
        mTargetType = getIntent().getIntExtra(PARAM_TARGET_TYPE, 0);
        // The repository is a shared singleton that NotificationSendTargetSelectedActivity also
        // reads. The per-type limit set here is replaced by -1 in finish.
        TargetRepository.getInstance().init(this, false);
        TargetRepository.getInstance().setLimitSize(NotificationConstant.getLimitSizeByType(mTargetType));
    }

    @Override
    protected void initViews() {
        mViewConfirm = bindView(R.id.title_right_text);
        NotificationUtil.stylePublishConfirmView(mViewConfirm);
        // Starts disabled, and onSelectDataChanged enables it only once at least one target is
        // selected.
        mViewConfirm.setEnabled(false);
        mCornerTabLayout = bindView(R.id.tab_layout);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.im_bg_notification_send_target_tab_indicator);

        mTvSelectCount = bindViewWithClick(R.id.tv_select_count);
        mViewShadowUp = bindView(R.id.shadow_up_bottom);

        mSearchInputView = bindView(R.id.ext_search_entry_input);
        mSearchView = bindView(R.id.search_view);
        mSearchView.bindInputView(mSearchInputView);
        mViewPager = bindView(R.id.vp_content);
        mViewPager.setNoScroll(true);

        // The transaction opens before the presenter is created. It is committed only by the
        // confirm button and aborted in finish, which also runs after that commit.
        TargetRepository.getInstance().getTargetSelectedRepo().beginTransaction();
        // Shows the selection the repo already holds. For example, a count of 0 leaves confirm
        // disabled and hides the count bar and its shadow.
        onSelectDataChanged(TargetRepository.getInstance().getTargetSelectedRepo().count());
        mTargetPresenter = NotificationUtil.createTargetPresenter(mTargetType);
        mTargetPresenter.setView(this);

        // The presenter gets this activity as its view before the search view is bound to it.
        mTargetPresenter.bindSearchView(mSearchView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The commit must come before finish, because finish always aborts the transaction.
            TargetRepository.getInstance().getTargetSelectedRepo().commitTransaction();
            finish();
        } else if (v.getId() == R.id.tv_select_count) {
            // Opens the list of current selections, where rows can be removed from the same shared
            // repo.
            NotificationSendTargetSelectedActivity.start(this, mTargetType);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search view, so only a later press leaves the screen.
        if (mSearchView.isShown()) {
            mSearchView.hide();
        } else {
            super.onBackPressed();
        }
    }

    private void onSelectDataChanged(int count) {
        if (!mAlive) {
            return;
        }
        // The label is rebuilt on every change; for example, a count of 3 gives 确定（3）.
        mViewConfirm.setText(String.format("确定（%s）", count));
        // At least one selection enables confirm and shows the count bar and its shadow. A count
        // of 0 hides both with GONE and disables confirm.
        if (count > 0) {
            mViewConfirm.setEnabled(true);
            mTvSelectCount.setText("已选择：" + count);
            mTvSelectCount.setVisibility(View.VISIBLE);
            mViewShadowUp.setVisibility(View.VISIBLE);
        } else {
            mViewConfirm.setEnabled(false);
            mTvSelectCount.setVisibility(View.GONE);
            mViewShadowUp.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onSelectTargetChanged(NotificationTargetSelectChangedEvent event) {
        onSelectDataChanged(event.getSelectCount());
    }

    public static void start(Activity activity, int targetType) {
        Intent intent = new Intent(activity, NotificationSendTargetActivity.class);
        intent.putExtra(PARAM_TARGET_TYPE, targetType);
        activity.startActivity(intent);
    }

    @Override
    public void hideSearchView() {
        mSearchView.hide();
    }

    @Override
    public void bindPageAdapter(@NonNull PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mCornerTabLayout.bindViewPager(mViewPager);
        // An adapter with zero or one page needs no tabs, so the tab layout is hidden. An adapter
        // with 2 pages shows it.
        if (adapter.getCount() <= 1) {
            mCornerTabLayout.setVisibility(View.GONE);
        } else {
            mCornerTabLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setCornerTabLayoutVisibility(int visibility) {
        mCornerTabLayout.setVisibility(visibility);
    }

    @Override
    public void setSearchEntryVisibility(int visibility) {
        // Does nothing if the search entry view was never bound.
        if (mSearchInputView != null) {
            mSearchInputView.setVisibility(visibility);
        }
    }

    @Override
    public void finish() {
        mAlive = false;
        // Aborting runs on every exit, including after confirm has committed. A limit of -1 then
        // replaces the per-type limit set in initParams.
        TargetRepository.getInstance().getTargetSelectedRepo().abortTransaction();
        TargetRepository.getInstance().setLimitSize(-1);
        super.finish();
    }

}
