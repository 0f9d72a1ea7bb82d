/*
 * Fragment that lists learn-record statistics in a recycler view, with a tappable time label as
 * the list header. initParams builds a LearnRecordStatisticsHelperV3 from the date and period type
 * and registers the fragment as its callback. loadData asks the helper for statistics, and
 * onSuccess or onError rebuild the adapter from the helper's models. The time picker writes the
 * chosen date back into the helper and re-renders the label. The scroll offset sets a fab flag
 * that the parent reads through doAction, and a sticky refresh helper is kept so its refresh can
 * be completed.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.LearnRecordAdapterV3;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordStatisticsHelperV3;

public class LearnRecordDetailFragmentV3 extends BaseMainFragment implements XRecyclerView.RefreshListener, StickyRefreshListenerHelper.OnRefreshListener, HelperCallBack {
    /**
     * Bundle keys that newInstance writes into the arguments and that initParams reads back from
     * the saved state.
     */
    public static final String DATE = "DATE";
    public static final String PERIOD_TYPE = "PERIOD_TYPE";
    public static final String SUBJECT = "SUBJECT";
    /**
     * Action strings that doAction dispatches on; for the subject action the caller passes the new
     * LearnSubject as data.
     */
    public static final String ACTION_CHANGE_SUBJECT_ID = "ACTION_CHANGE_SUBJECT_ID";
    public static final String ACTION_REREFESH = "ACTION_REREFESH";
    public static final String ACTION_CHANGE_CHILD = "ACTION_CHANGE_CHILD";
    private LearnRecordAdapterV3 mLearnRecordAdapter;
    private LearnSubject mSubject;
    /**
     * Holds the current date and period and produces the list models; the picker callbacks,
     * loadData and updateAdapter all share it.
     */
    public LearnRecordStatisticsHelperV3 mDataHelper;
    private int periodType = 0;
    /**
     * Stays 0 unless restored from saved state; a value of 0 makes addPaddingBottom add a footer.
     */
    private long date;
    private LearnPickTimeHelper mLearnPickTimeHelper;
    private StickyRefreshListenerHelper mListenerHelper;
    /**
     * mCurrentY is the running sum of vertical scroll deltas in pixels, and mIsFabShown records
     * whether that sum is past 162dp; doAction reports the flag.
     */
    private boolean mIsFabShown;
    private int mCurrentY;

    /**
     * Same as the three-argument factory but leaves DATE out of the arguments.
     */
    public static LearnRecordDetailFragmentV3 newInstance(int periodType, LearnSubject subject) {
        Bundle args = new Bundle();
        LearnRecordDetailFragmentV3 fragment = new LearnRecordDetailFragmentV3();
        args.putInt(PERIOD_TYPE, periodType);
        args.putSerializable(SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    public static LearnRecordDetailFragmentV3 newInstance(int periodType, long date, LearnSubject subject) {
        Bundle args = new Bundle();
        LearnRecordDetailFragmentV3 fragment = new LearnRecordDetailFragmentV3();
        args.putInt(PERIOD_TYPE, periodType);
        args.putSerializable(SUBJECT, subject);
        args.putLong(DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // Values come back only from a saved state; on a fresh start periodType and date keep
        // their defaults of 0.
        if (savedInstanceState != null) {
            periodType = savedInstanceState.getInt(PERIOD_TYPE);
            mSubject = (LearnSubject) savedInstanceState.getSerializable(SUBJECT);
            date = savedInstanceState.getLong(DATE, 0);
        }
        // The helper must exist before initViews and bindDatas, which read its date and models;
        // passing this as callback routes load results to onSuccess and onError.
        mDataHelper = new LearnRecordStatisticsHelperV3(this, date, periodType);
        mDataHelper.setCallBack(this);
        mLearnPickTimeHelper =
                new LearnPickTimeHelper(getActivity(), new LearnPickTimeHelper.ITimePickListener() {
                    @Override
                    public void getCurrentTerm(PickTimeDTO termDTO) {
                    }

                    @Override
                    public void getCurrentWeek(PickTimeDTO weekBean) {
                        // Picking a week moves the helper to the week's start time in milliseconds
                        // and rewrites the header label.
                        mDataHelper.setDate(weekBean.startDateMs);
                        updateUI();
                    }

                    @Override
                    public void onTimeSelect(Date date) {
                        mDataHelper.setDate(date.getTime());
                        updateUI();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_record_detail_v3;
    }

    @Override
    protected void initViews() {
        mRecycleLearnRecord = bindView(R.id.recycle_learn_record);
        // The label is inflated without a parent, so addTimeFilterHeader gives it layout params
        // later.
        mTimeFilter = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.textview_learn_detail, null);
        mTimeFilter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycleLearnRecord.setLayoutManager(layoutManager);
        mRecycleLearnRecord.setBackgroundColor(0xffececec);
        // Track the scroll offset to decide whether the parent's fab is shown
        mRecycleLearnRecord.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                // Example: if 162dp maps to 324px, scrolling down 400px sets the flag, and
                // scrolling back up 100px leaves 300px and clears it.
                mCurrentY+=dy;
                if (mCurrentY>DisplayUtil.dip2px(162F)&&!mIsFabShown){
                    mIsFabShown = true;
                }else if (mCurrentY<=DisplayUtil.dip2px(162F)&&mIsFabShown){
                    mIsFabShown = false;
                }
                // mParent is inherited and may be null; when it is set, the fab is refreshed on
                // every scroll event, whether or not the flag changed.
                if (mParent!=null){
                    mParent.getFab(LearnRecordDetailFragmentV3.this).refreshFabVisual(LearnRecordDetailFragmentV3.this);
                }
            }
        });

        updateUI();
    }

    @Override
    public void bindDatas() {
        // Starts a load and fills the list at once with whatever models the helper holds now; the
        // callback fills it again when results arrive.
        loadData();
        updateAdapter();
    }

    private void loadData() {
        mDataHelper.obtainStatistics();
    }

    XLRecyclerView mRecycleLearnRecord;
    private TextView mTimeFilter;

    @Override
    public boolean doAction(String action, Object data) {
        if (ACTION_CHANGE_SUBJECT_ID.equals(action)) {
            mSubject = (LearnSubject) data;
            loadData();
        } else if (ACTION_CHANGE_CHILD.equals(action)) {
            // Changing the child refreshes the list from the helper's current models without
            // calling loadData.
            mDataHelper.onDetailChangeChild();
            updateAdapter();
        } else if (ACTION_REREFESH.equals(action)) {
            loadData();
        }else if ("ACTION_IS_SHOW_FAB".equals(action)){
            // This is the only branch that can return true; every other action returns false.
            return mIsFabShown;
        }
        return false;
    }

    public void updateUI() {
        mTimeFilter.setText(LearnPickTimeHelper.dateToShowString(mDataHelper.getDate(), periodType));
        // Period type 4 drops the label's compound drawables; any other type gets a ripple
        // background.
        if (periodType == 4) {
            mTimeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            UIUtils.trySetRippleBg(mTimeFilter);
        }
    }

    @Override
    public void scrollToTop(){
        mRecycleLearnRecord.smoothScrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onError(int requestType) {
        // Only a type-4 result after a sticky refresh ends the refresh indicator; the list is
        // rebuilt on error just as on success.
        if (mListenerHelper != null && requestType == 4) {
            mListenerHelper.refreshComplete(this);
        }
        updateAdapter();
    }

    @Override
    public void onSuccess(int requestType) {
        if (mListenerHelper != null && requestType == 4) {
            mListenerHelper.refreshComplete(this);
        }
        updateAdapter();
    }

    private void updateAdapter() {
        // The header must be added before setAdapter, and the footer only once, so both happen
        // only when the adapter is first created; later calls just clear and refill.
        if (mLearnRecordAdapter == null) {
            mLearnRecordAdapter = new LearnRecordAdapterV3();
            addTimeFilterHeader();
            mRecycleLearnRecord.setAdapter(mLearnRecordAdapter);
            addPaddingBottom();
        } else {
            mLearnRecordAdapter.clear();
        }
        mLearnRecordAdapter.addAll(mDataHelper.getStatisticsModels());

    }

    private void addTimeFilterHeader() {
        LinearLayout.LayoutParams lyParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lyParams.gravity = Gravity.CENTER_HORIZONTAL;
        mTimeFilter.setLayoutParams(lyParams);
        mLearnRecordAdapter.addHeaderView(mTimeFilter);
    }

    private void addPaddingBottom() {
        // The 50dp blank footer is added only when date is 0.
        if (date == 0) {
            View view = new View(getContext());
            view.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50F)));
            mLearnRecordAdapter.addFooterView(view);
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // Keeps the helper so that a later type-4 result can call refreshComplete on it.
        mListenerHelper = stickyRefreshListenerHelper;
        loadData();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_time_filter) {
            filterTime();
        }
    }

    private void filterTime() {
        // The picker opens on the helper's current date, in the mode given by periodType.
        mLearnPickTimeHelper.setDate(new Date(mDataHelper.getDate()));
        mLearnPickTimeHelper.showPick(periodType);
    }
}
