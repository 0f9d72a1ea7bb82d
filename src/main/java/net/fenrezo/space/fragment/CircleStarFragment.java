/*
 * Shows a monthly ranking of a space's members, scored either by heat or by activity. The heat
 * type from the arguments decides the mode. With no heat type, the month picker is hidden, a menu
 * for choosing the ranking kind is shown, and heat is the starting kind; otherwise the month
 * picker is shown. bindDatas sets the month to the current one and calls getRankList. A month
 * pick, a menu choice and an error reload also call it. The request sends the month as year plus
 * two-digit month, the space id, a circle id and mHeatType, and XLRecyclerViewHelper fills the
 * adapter. After every result a row divider is added or removed depending on whether rows exist.
 * Taps on a row's avatar, name or role open that user's space.
 */
package net.fenrezo.space.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.xrecyclerview.DividerItemDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.MonthPickerDialog;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleStarAdapter;
import net.fenrezo.space.model.M_CircleStar;
import net.fenrezo.space.model.re.RE_CircleStar;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class CircleStarFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemChildClickListener {
    private XLRecyclerViewHelper mHelper;
    private CircleStarAdapter mAdapter;
    XLRecyclerView mRecyclerView;
    TextView mTvDatePicker;
    TextView mTvActiveHeader;
    TextView mTvHeatTypeCircleStar;
    /**
     * mMonth holds the month from 1 to 12, while Calendar and the picker count from 0.
     */
    private int mYear;
    private int mMonth;
    /**
     * NONE is the value read when the heat type argument is absent; it switches the fragment into
     * the menu mode.
     */
    public static final int HEAT_TYPE_NONE = -1;
    public static final int HEAT_TYPE_ACTIVE = 1;
    public static final int HEAT_TYPE_HEAT = 2;
    private static final String PARAM_HEAT_TYPE = "PARAM_HEAT_TYPE";
    private static final String PARAM_RANGE_ID = "PARAM_RANGE_ID";
    private static final String PARAM_RANGE_TYPE = "PARAM_RANGE_TYPE";
    private String mSpaceId;
    private int mHeatType;
    private DividerItemDecoration mDividerItemDecoration;
    /**
     * Defaults to 2 when absent and is only used to pick the hint text in showHint.
     */
    private int mRangeType;
    /**
     * Set when the fragment starts in menu mode; it also switches the hint title and text.
     */
    private boolean isActiveStar = false;

    /**
     * Omits the heat type, so initParams reads HEAT_TYPE_NONE and the fragment opens in menu mode.
     */
    public static CircleStarFragment newInstance(String spaceId) {
        CircleStarFragment circleStarFragment = new CircleStarFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_RANGE_ID, spaceId);
        circleStarFragment.setArguments(args);
        return circleStarFragment;
    }

    public static CircleStarFragment newInstance(int heatType, String spaceId, int rangeType) {
        CircleStarFragment circleStarFragment = new CircleStarFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_HEAT_TYPE, heatType);
        args.putString(PARAM_RANGE_ID, spaceId);
        args.putInt(PARAM_RANGE_TYPE, rangeType);
        circleStarFragment.setArguments(args);
        return circleStarFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_circle_star;
    }

    /**
     * The labels shown in the score header; toString returns the label, and the adapter is given
     * the matching constant.
     */
    public enum ScoreType {
        HEAT("热度"),
        ACTIVATE("活跃");
        private String name;

        ScoreType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without any arguments these reads are skipped and mHeatType stays 0. That matches
            // neither NONE nor HEAT, so the date picker is shown and ACTIVATE is used.
            mHeatType = bundle.getInt(PARAM_HEAT_TYPE, HEAT_TYPE_NONE);
            mSpaceId = bundle.getString(PARAM_RANGE_ID);
            mRangeType = bundle.getInt(PARAM_RANGE_TYPE, 2);

        }
    }


    @Override
    protected void initViews() {
        mTvDatePicker = bindViewWithClick(R.id.tv_date_picker_circle_star);
        mTvActiveHeader = bindView(R.id.tv_heat_header_circle_star);
        mRecyclerView = bindView(R.id.xrv_circle_star);
        mTvHeatTypeCircleStar = bindViewWithClick(R.id.tv_heat_type_circle_star);
        bindViewWithClick(R.id.iv_question_circle_star);

        if (mHeatType == HEAT_TYPE_NONE) {//不穿参就是活跃星
            mTvDatePicker.setVisibility(View.GONE);
            mTvHeatTypeCircleStar.setVisibility(View.VISIBLE);
            isActiveStar = true;
            // mHeatType is overwritten before the adapter is created, so menu mode starts with the
            // HEAT score type.
            mHeatType = HEAT_TYPE_HEAT;//默认显示热度
            mTvHeatTypeCircleStar.setText("热度TOP10");
        } else {
            mTvDatePicker.setVisibility(View.VISIBLE);
            mTvHeatTypeCircleStar.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This fixes the adapter's type only at creation; each successful load resets it from
        // mHeatType.
        mAdapter = new CircleStarAdapter(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT : ScoreType.ACTIVATE);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void onClick(View v) {
        // The views registered with bindViewWithClick send their clicks here; any other id is left
        // to the superclass.
        super.onClick(v);
        if (v.getId() == R.id.tv_date_picker_circle_star) {
            showDatePicker();
        } else if (v.getId() == R.id.iv_question_circle_star) {
            showHint();
        } else if (v.getId() == R.id.tv_heat_type_circle_star) {
            showHeatTypePop();
        }
    }

    private void showHeatTypePop() {
        // Option keys are the heat type constants written as strings, which the callback compares
        // back to decide the new type.
        List<KeyValuePair> optionList = new ArrayList<>(2);
        optionList.clear();
        optionList.add(new KeyValuePair(String.valueOf(HEAT_TYPE_ACTIVE), "活跃TOP10"));
        optionList.add(new KeyValuePair(String.valueOf(HEAT_TYPE_HEAT), "热度TOP10"));

        new XLMenuPopup
                .Builder(getActivity(), mTvHeatTypeCircleStar)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String text) {
                        // The menu label changes at once, but the adapter type and header change
                        // only when the request succeeds.
                        mTvHeatTypeCircleStar.setText(text);
                        // Any key other than the ACTIVE one selects HEAT.
                        if (key.equals(String.valueOf(HEAT_TYPE_ACTIVE))) {
                            mHeatType = HEAT_TYPE_ACTIVE;
                        } else {
                            mHeatType = HEAT_TYPE_HEAT;
                        }
                        getRankList();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onErrorReLoadData() {
        getRankList();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // Only the avatar, name and role children open the user's space; other child clicks are
        // ignored.
        if (id == R.id.iv_head_circle_star || id == R.id.tv_name_circle_star || id == R.id.tv_role_circle_star) {
            M_CircleStar item = mAdapter.getItem(position);
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), item.userId, false);
        }
    }

    @Override
    public void bindDatas() {
        // Every call resets the period to the current month, discarding any month picked earlier.
        // Calendar's month is 0-based, so March reads 2 and is stored and shown as 3 ("03").
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));
        mTvActiveHeader.setText(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT.toString() : ScoreType.ACTIVATE.toString());
        getRankList();
    }

    void showDatePicker() {
        // The picker is opened at the stored selection, given as a 0-based month. The listener
        // adds 1 back and ignores the day.
        MonthPickerDialog monthPickerDialog = new MonthPickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear + 1;
                mTvDatePicker.setText(String.format(Locale.getDefault(), "%4d年%02d月", mYear, mMonth));
                getRankList();
            }
        }, mYear, mMonth - 1);
        monthPickerDialog.show();
    }

    private void getRankList() {
        // The circle id is the logged-in school id, unless the space id resolves to type "5", in
        // which case the original id derived from the space id is used.
        String circleId = LoginManager.getInstance().getSchoolId();
        if (SpaceUtils.getSpaceTypeById(mSpaceId).equals("5")) {
            circleId = SpaceUtils.getSpaceOriginalIdById(mSpaceId);
        }

        // The period uses Locale.US so the digits stay ASCII whatever the device locale; for
        // example, month 7 becomes the year followed by "07".
        mHelper.query(Api.ready.circleHeatRank(String.format(Locale.US, "%4d%02d", mYear, mMonth), mSpaceId, circleId, mHeatType),
                new ReqCallBackV2<RE_CircleStar>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHelper.handleDataFail(errorCode, errorMessage);
                        checkEmptyDecoration();
                    }

                    @Override
                    public void onReqSuccess(RE_CircleStar result) {
                        // The adapter type and header are synced only here, so a failed request
                        // leaves the previous ones in place.
                        mAdapter.setType(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT : ScoreType.ACTIVATE);
                        mTvActiveHeader.setText(mHeatType == HEAT_TYPE_HEAT ? ScoreType.HEAT.toString() : ScoreType.ACTIVATE.toString());
                        mHelper.handleDataSuccess(result.activityList);
                        checkEmptyDecoration();
                    }
                });

    }

    /**
     * The divider is added once while rows exist. When the list empties it is removed and the
     * field is cleared, so the next non-empty result adds a fresh one.
     */
    private void checkEmptyDecoration() {
        if (mAdapter.getDataSize() > 0) {
            if (mDividerItemDecoration == null) {
                mDividerItemDecoration = new DividerItemDecoration(getContext(), 1);
                mDividerItemDecoration.setLeftMargin(false);
                mRecyclerView.addItemDecoration(mDividerItemDecoration);
            }
        } else {
            if (mDividerItemDecoration != null) {
                mRecyclerView.getRecyclerView().removeItemDecoration(mDividerItemDecoration);
                mDividerItemDecoration = null;
            }
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    void showHint() {
        // This title is used unless menu mode replaces it. Outside menu mode the range type
        // chooses the text: 2, 3, or any other value.
        String title = "如何获取热度";
        String hint;
        if (isActiveStar) {
            hint = getResources().getString(R.string.circle_active_star_heat_rank_introduction);
            title = "活动之星";
        } else if (mRangeType == 2) {
            hint = getResources().getString(R.string.circle_star_heat_rank_introduction_school);
        } else if (mRangeType == 3) {
            hint = getResources().getString(R.string.circle_star_heat_rank_introduction_teacher);
        } else {
            hint = getResources().getString(R.string.circle_star_heat_rank_introduction_class);
        }
        new XLAlertPopup
                .Builder(getActivity(), mRecyclerView)
                .setTitle(title)
                .setContent(hint)
                .build()
                .show();
    }
}
