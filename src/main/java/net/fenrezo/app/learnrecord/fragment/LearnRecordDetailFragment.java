/*
 * Shows a scrolling list of learning statistics for one period type, with a date label as the list
 * header that opens a date picker. The chosen date is kept in the LearnRecordStatisticsHelper.
 * Picker callbacks, the day-type popup and actions sent through doAction all write that date and
 * then refresh the header label. Loading goes through obtainStatistics, and the helper's onSuccess
 * or onError callback rebuilds the adapter from its statistics models. A pending pull-to-refresh
 * is closed from those same callbacks, and scroll distance sets the flag the parent reads back for
 * its floating button.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.pickerview.pickTime.PickTimeDTO;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.LearnRecordAdapter;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.local.LearnSubject;
import net.fenrezo.app.learnrecord.util.LearnBigDataPickTimeHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordStatisticsHelper;

/**
 * Acts as its own helper callback and refresh listener. The picker helper must hold an
 * RE_BigDataNewDate wrapper bean before the header and adapter can be built.
 */
public class LearnRecordDetailFragment extends BaseMainFragment implements HelperCallBack, StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Bundle keys and the action strings matched in doAction; DATE is only read back from a bundle
     * in initParams.
     */
    public static final String DATE = "DATE";
    public static final String SUBJECT = "SUBJECT";
    public static final String PERIOD_TYPE = "PERIOD_TYPE";
    public static final String DATA_NEW_DATE = "DATA_NEW_DATE";
    public static final String ACTION_CHANGE_CHILD = "ACTION_CHANGE_CHILD";
    public static final String ACTION_CHANGE_SUBJECT_ID = "ACTION_CHANGE_SUBJECT_ID";
    public static final String ACTION_GET_NEW_DATE_SUCCESS = "ACTION_GET_NEW_DATE_SUCCESS";
    public static final String ACTION_REREFESH = "ACTION_REREFESH";

    public static final String DAY_TYPE_CURRENT_KEY="1"; // 实时数据
    public static final String DAY_TYPE_OTHER_KEY="2"; // 往日数据

    private XLRecyclerView mRecycleLearnRecord;
    public LearnRecordStatisticsHelper mDataHelper;
    private TextView mTimeFilter;

    /**
     * Shared with the statistics helper and the picker. A value of 1 selects the day header with
     * the real-time/past popup; any other value gives a plain label.
     */
    private int periodType = 0;

    private LearnRecordAdapter mLearnRecordAdapter;
    private LearnBigDataPickTimeHelper mLearnBigDataPickTimeHelper;
    private StickyRefreshListenerHelper mListenerHelper;
    private LinearLayout mLlDayFilter;
    private TextView mTvDayType;
    /**
     * Key of the day-type popup choice. It starts at the real-time key, so a day-period fragment
     * opens on the current time and ignores taps on its label.
     */
    private String mSelectDateType = DAY_TYPE_CURRENT_KEY;

    /**
     * Set only from the bundle in initParams and otherwise 0. When it is 0, the list gets a 50dp
     * blank footer.
     */
    private long date;

    /**
     * Running sum of every vertical scroll delta in pixels, so it tracks distance from the top;
     * mIsFabShown flips when the sum crosses 162dp.
     */
    private int mCurrentY;
    private boolean mIsFabShown;

    /**
     * Stores the three values as fragment arguments under the same keys that initParams looks up.
     */
    public static LearnRecordDetailFragment newInstance(int periodType, LearnSubject learnSubject, RE_BigDataNewDate.WrapperBean bean) {
        final Bundle args = new Bundle();
        final LearnRecordDetailFragment fragment = new LearnRecordDetailFragment();

        args.putInt(PERIOD_TYPE, periodType);
        args.putSerializable(SUBJECT, learnSubject);
        args.putSerializable(DATA_NEW_DATE, bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_record_detail_v3;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {

        // Without a bundle, periodType and date both stay 0, and the helper below is built with
        // those defaults.
        if (savedInstanceState != null) {
            periodType = savedInstanceState.getInt(PERIOD_TYPE);
            date = savedInstanceState.getLong(DATE, 0);
        }

        // The statistics helper must exist before the picker listener is created, because every
        // picker callback writes its date.
        mDataHelper = new LearnRecordStatisticsHelper(this, date, periodType);
        mDataHelper.setCallBack(this);

        mLearnBigDataPickTimeHelper = new LearnBigDataPickTimeHelper(getActivity(), new LearnBigDataPickTimeHelper.ITimePickListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Each callback stores a date on the helper and then only calls updateUI, which
                // rewrites the header text.
                mDataHelper.setDate(date.getTime());
                updateUI();
            }

            @Override
            public void getCurrentWeek(PickTimeDTO pickTimeDTO) {
                // A week pick stores the week's start time.
                mDataHelper.setDate(pickTimeDTO.startDateMs);
                updateUI();
            }

            @Override
            public void getCurrentTerm(PickTimeDTO pickTimeDTO) {
                // A term pick stores the term's end time, not its start.
                mDataHelper.setDate(pickTimeDTO.endDateMs);
                updateUI();
            }
        });

        // A saved bean is cast back and given to the picker, so bindDatas can build the list at
        // once.
        final Serializable ser = savedInstanceState != null ? savedInstanceState.getSerializable(DATA_NEW_DATE) : null;
        if (ser != null) {
            mLearnBigDataPickTimeHelper.setReDataNewDate((RE_BigDataNewDate.WrapperBean) ser, periodType);
        }
    }


    @Override
    protected void initViews() {
        mRecycleLearnRecord = bindView(R.id.recycle_learn_record);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleLearnRecord.setLayoutManager(linearLayoutManager);

        mRecycleLearnRecord.setBackgroundColor(0xFFECECEC);

        mRecycleLearnRecord.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: scrolling down 100dp and then 80dp gives a sum of 180dp, which is above
                // 162dp, so the flag turns on. Scrolling back up 30dp gives 150dp and turns it
                // off. The parent's button is asked to redraw on every scroll event, even when the
                // flag did not change.
                mCurrentY += dy;
                if (mCurrentY > DisplayUtil.dip2px(162) && !mIsFabShown) {
                    mIsFabShown = true;
                } else if (mCurrentY <= DisplayUtil.dip2px(162) && mIsFabShown) {
                    mIsFabShown = false;
                }
                if (mParent != null) {
                    mParent.getFab(LearnRecordDetailFragment.this).refreshFabVisual(LearnRecordDetailFragment.this);
                }

            }
        });
    }

    @Override
    public void bindDatas() {
        // Nothing is built until the picker holds a bean; otherwise the
        // ACTION_GET_NEW_DATE_SUCCESS action builds the list later.
        if (mLearnBigDataPickTimeHelper.getReDataNewDate() != null) {
            updateAdapter();
            // On the first build the date comes from the picker, so for a day period it replaces
            // the date that building the day header had set.
            mDataHelper.setDate(mLearnBigDataPickTimeHelper.getDate().getTime());
            updateUI();
        }
    }

    private void loadData() {
        if (mDataHelper != null) {
            mDataHelper.obtainStatistics();
        }
    }

    /**
     * Creates the adapter, header and footer only on the first call, and that call needs the
     * picker's bean for the adapter. Later calls keep them and only clear the rows before
     * refilling them from the helper's current statistics models.
     */
    private void updateAdapter() {
        if (mLearnRecordAdapter == null) {
            mLearnRecordAdapter = new LearnRecordAdapter(mLearnBigDataPickTimeHelper.getReDataNewDate());
            addTimeFilterHeader();
            mRecycleLearnRecord.setAdapter(mLearnRecordAdapter);
            addPaddingBottom();
        } else {
            mLearnRecordAdapter.clear();
        }

        mLearnRecordAdapter.addAll(mDataHelper.getStatisticsModels());
    }

    private void addPaddingBottom() {
        if (date == 0) {
            View view = new View(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));
            view.setLayoutParams(layoutParams);
            mLearnRecordAdapter.addFooterView(view);
        }
    }

    private void addTimeFilterHeader() {
        // Day periods get a two-part header: a tappable date label plus a popup that switches
        // between real-time and past data.
        if (periodType == 1) {
            mLlDayFilter = (LinearLayout) LayoutInflater.from( requireContext() ).inflate( R.layout.header_learn_time_filter_day, null, false);
            mTimeFilter = mLlDayFilter.findViewById(R.id.tv_time_filter_day);
            mTvDayType = mLlDayFilter.findViewById(R.id.tv_filter_type);
            // Sets the helper's date and the label text before the header is attached; with the
            // default key this uses the current time.
            updateDayTimeUI();
            mTimeFilter.setOnClickListener(this);
            mLearnRecordAdapter.addHeaderView(mLlDayFilter);

            List<KeyValuePair> list=new ArrayList<>(2);
            list.add(new KeyValuePair(DAY_TYPE_CURRENT_KEY,"今日实时数据"));
            list.add(new KeyValuePair(DAY_TYPE_OTHER_KEY,"往日"));
            // The popup starts at position 0, the real-time key. Choosing an entry stores its key
            // and reapplies the date and the label.
            new PopWindowTextHelper.Builder(mTvDayType, list, R.mipmap.ic_down_arrow_gray, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String text) {
                    mSelectDateType=key;
                    updateDayTimeUI();
                }
            })
                    .selectPosition(0)
                    .build()
                    .go();

        }else{
            // Other periods use a single inflated label, centred horizontally, as the whole
            // header.
            mTimeFilter = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.textview_learn_detail, null);
            mTimeFilter.setOnClickListener(this);
            LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rllp.gravity = Gravity.CENTER_HORIZONTAL;
            mTimeFilter.setLayoutParams(rllp);
            mLearnRecordAdapter.addHeaderView(mTimeFilter);
        }

        // Runs for both branches, because mTimeFilter points at the tappable label either way.
        UIUtils.trySetRippleBg(mTimeFilter);

    }

    @Override
    public boolean doAction(String action, Object payLoad) {

        if (ACTION_CHANGE_SUBJECT_ID.equals(action)) {
            loadData();
        } else if (ACTION_CHANGE_CHILD.equals(action)) {
            // Lets the helper react to the child change first, then rebuilds the rows from its
            // models.
            mDataHelper.onDetailChangeChild();
            updateAdapter();
        } else if (ACTION_REREFESH.equals(action)) {
            loadData();
        } else if ("ACTION_IS_SHOW_FAB".equals(action)) {
            return mIsFabShown;
        } else if (ACTION_GET_NEW_DATE_SUCCESS.equals(action)) {
            // The payload must be a WrapperBean, or the cast throws ClassCastException.
            final RE_BigDataNewDate.WrapperBean bean = (RE_BigDataNewDate.WrapperBean) payLoad;
            mLearnBigDataPickTimeHelper.setReDataNewDate(bean, periodType);
            updateAdapter();
            // In day mode with the real-time key, the date is pinned to now; otherwise the
            // picker's date is used.
            if (isTodayData()){
                mDataHelper.setDate(System.currentTimeMillis());
            }else{
                mDataHelper.setDate(mLearnBigDataPickTimeHelper.getDate().getTime());
            }
            updateUI();
        }

        return false;
    }

    /**
     * True only for a day period with the real-time key, e.g. periodType 1 and key "1"; periodType
     * 2 never counts as today data.
     */
    boolean isTodayData(){
        return periodType==1 && CommonUtil.equals(mSelectDateType,DAY_TYPE_CURRENT_KEY) ;
    }

    @Override
    public void scrollToTop() {
        mRecycleLearnRecord.smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();

        // Both label ids open the picker, except in real-time day mode, where taps are ignored
        // because the date stays fixed at now.
        if (id == R.id.tv_time_filter || id == R.id.tv_time_filter_day) {

            if (isTodayData()){
                return;
            }
            filterTime();
        }

    }

    /**
     * Real-time mode removes the arrow drawable and uses the current time. Past mode uses the
     * bean's dayLong and shows a down arrow, so it needs the picker's bean to be non-null. Both
     * modes format the label from the helper's date for the period type.
     */
    private void updateDayTimeUI(){
        if (CommonUtil.equals(mSelectDateType,DAY_TYPE_CURRENT_KEY)){
            mTimeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 , 0);
            mDataHelper.setDate(System.currentTimeMillis());
            mTimeFilter.setText(LearnBigDataPickTimeHelper.dateToShowString(mDataHelper.getDate(),periodType));
        }else{
            mDataHelper.setDate(mLearnBigDataPickTimeHelper.getReDataNewDate().dayLong);
            mTimeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down_arrow_gray , 0);
            mTimeFilter.setText(LearnBigDataPickTimeHelper.dateToShowString(mDataHelper.getDate(),periodType));
        }

    }

    private void filterTime() {

        // Seeds the picker with the helper's date, so it opens on the date currently shown.
        mLearnBigDataPickTimeHelper.setDate(new Date(mDataHelper.getDate()));
        mLearnBigDataPickTimeHelper.showPick(periodType);
    }

    /**
     * mTimeFilter must already exist, which the first updateAdapter call ensures.
     */
    public void updateUI() {
        mTimeFilter.setText(LearnBigDataPickTimeHelper.dateToShowString(mDataHelper.getDate(),periodType));
    }

    @Override
    public void onSuccess(int flag) {
        // A flag of 4 ends a pending pull-to-refresh. The list is rebuilt for every flag, so the
        // rows always match the helper's models.
        if (mListenerHelper != null && flag == 4) {
            mListenerHelper.refreshComplete(this);
        }
        updateAdapter();
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper listenerHelper) {
        // Keeps the refresh helper so that onSuccess or onError can close it, then starts a load.
        mListenerHelper = listenerHelper;
        loadData();
        return true;
    }

    @Override
    public void onError(int flag) {
        // Same handling as onSuccess: a failed load still rebuilds the list from the helper's
        // current models.
        if (mListenerHelper != null && flag == 4) {
            mListenerHelper.refreshComplete(this);
        }
        updateAdapter();
    }
}
