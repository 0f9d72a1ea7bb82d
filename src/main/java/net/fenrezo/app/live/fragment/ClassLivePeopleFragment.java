/*
 * Lists the viewers of one live room and filters them by name as the user types. The room id and a
 * show-user-status flag come in through newInstance's arguments, and the request runs through
 * XLRecyclerViewHelper. The full result is kept in mTotalUserList. Typing in the search header is
 * debounced on the UI thread, and each search rebuilds the adapter from that stored list rather
 * than from what is currently displayed.
 */
package net.fenrezo.app.live.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.live.adapter.ClassLivePeopleAdapter;
import net.fenrezo.app.live.model.RE_ClassLivePeople;
import net.fenrezo.app.live.model.RE_ClassLivePeople.ClassLivePeopleDTO;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

/**
 * 描述：观看人列表
 */
public class ClassLivePeopleFragment extends XLBaseFragment implements TextWatcher {
    private static final String PARAM_ROOM_ID = "PARAM_ROOM_ID";
    private static final String PARAM_SHOW_USER_STATUS = "PARAM_SHOW_USER_STATUS";

    private int mRoomId;
    private ClassLivePeopleAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private List<ClassLivePeopleDTO> mTotalUserList;
    private EditText mEtNameSearch;

    /**
     * A single shared runnable lets afterTextChanged cancel a pending search before scheduling the
     * next one.
     */
    private Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            searchByName();
        }
    };

    public static ClassLivePeopleFragment newInstance(int roomId, boolean showUserStatus) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_ROOM_ID, roomId);
        bundle.putBoolean(PARAM_SHOW_USER_STATUS, showUserStatus);
        ClassLivePeopleFragment fragment = new ClassLivePeopleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedStatus) {
        super.initParams(savedStatus);
        if (savedStatus == null) {
            return;
        }
        mRoomId = savedStatus.getInt(PARAM_ROOM_ID, 0);
        // The adapter is created here only when savedStatus is present, and initViews uses it
        // straight away.
        mAdapter = new ClassLivePeopleAdapter(savedStatus.getBoolean(PARAM_SHOW_USER_STATUS, false));
    }

    @Override
    public boolean doAction(String action, Object param) {
        // A refresh reloads the viewer list from the server; the return value is always false.
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_REFRESH_LIVE")) {
            this.bindDatas();
        }

        return false;
    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = bindView(R.id.rv_classLivePeople_content);
        recyclerView.setAdapter(mAdapter);
        // Shows the header together with the empty view, so the search box stays visible when no
        // rows are shown.
        mAdapter.setHeaderAndEmpty(true);
        View searchInputLayout = LayoutInflater.from(getMyContext()).inflate(R.layout.search_people_layout, null);
        mAdapter.addHeaderView(searchInputLayout);
        mEtNameSearch = searchInputLayout.findViewById(R.id.et_search_text);
        mEtNameSearch.addTextChangedListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        mRecyclerViewHelper.query(OAApi.ready.getRoomPeople(mRoomId), new ReqCallBackV2<RE_ClassLivePeople>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ClassLivePeople result) {
                render(result.wrapper);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_live_people_fragment;
    }

    private void render(List<ClassLivePeopleDTO> list) {
        mTotalUserList = list;
        // The unfiltered list is kept so later searches can filter it without a new request.
        mRecyclerViewHelper.handleDataSuccess(list);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cancels any pending search and schedules a new one 1000 ms later. For example, typing
        // "wang" quickly runs a single search about a second after the last key instead of four
        // searches.
        XLExecutor.removeCallback(mSearchRunnable);
        XLExecutor.runOnUiThread(mSearchRunnable, 1000, this);
    }

    /**
     * 根据姓名搜索用户
     */
    private void searchByName() {
        String name = mEtNameSearch.getText().toString();

        // An empty query restores the whole stored list; this check runs before the null check
        // below.
        if (TextUtils.isEmpty(name)) {
            mAdapter.clearAndAddAll(mTotalUserList);
            return;
        }

        // user list not loaded yet (request pending or failed)
        if (mTotalUserList == null) {
            return;
        }

        List<ClassLivePeopleDTO> resultList = new ArrayList<>();
        for (ClassLivePeopleDTO classLivePeopleDTO : mTotalUserList) {
            String userName = classLivePeopleDTO.userName;
            // Matching is a case-sensitive substring test, and users without a name are skipped;
            // for example "Wei" matches "Zhang Wei" but "wei" does not.
            if (userName != null && userName.contains(name)) {
                resultList.add(classLivePeopleDTO);
            }
        }
        mAdapter.clearAndAddAll(resultList);
    }
}
