/*
 * Presents the members of a check group as a list sorted into letter sections, lets the user tick
 * members, and returns the ticked ones to the caller. start passes a check id, a group id and the
 * members chosen earlier; initParams reads them, and bindDatas fetches the members, marks section
 * heads, pre-ticks the chosen ones and puts a select-all row at position 0. The side bar, the
 * search box and row clicks all work on shared state: mAllList holds every member, and mIndexMap
 * and mLetterList map each section letter to its adapter position. Tapping the title's right text
 * collects the ticked members from mAllList and finishes with RESULT_OK.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnSelectPersonAdapter;
import net.fenrezo.app.oa.model.CheckOnMemberDTO;
import net.fenrezo.app.oa.model.RE_CheckOnGetMembers;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.LetterSideBar;
import net.fenrezo.app.oa.view.SimpleSearchView;

public class CheckOnSelectPersonActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener,
        LetterSideBar.OnLetterChangedListener {

    private static final String PARAM_CHECK_ID = "PARAM_CHECK_ID";
    private static final String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static final String PARAM_SELECTED_MEMBER = "PARAM_SELECTED_MEMBER";

    /**
     * Key under which the ticked members go back to the caller as a Serializable list; the
     * select-all row is never in it.
     */
    public static final String PARAM_RESULT_DATA = "PARAM_RESULT_DATA";

    private XLActionbarLayout mActionbarLayout;
    private XLRecyclerView mRecyclerView;
    private CheckOnSelectPersonAdapter mAdapter;
    private LetterSideBar mLetterSideBar;
    private TextView mTvSelectedLetter;

    private LinearLayout mLlSearchView;
    private SimpleSearchView mSimpleSearchCancelView;

    private String mCheckId;
    private String mGroupId;
    /**
     * Members chosen before this screen opened. They are used to pre-tick rows, then cleared and
     * refilled with the result when the user confirms.
     */
    private List<CheckOnMemberDTO> mSelectedMemberList;
    private XLRecyclerViewHelper mRecyclerViewHelper;


    /**
     * Section letters in display order, handed to the side bar.
     */
    private List<Character> mLetterList = new ArrayList<>();
    /**
     * Maps a section letter to the adapter position of that section's first row. Positions count
     * the select-all row as 0.
     */
    private HashMap<Character, Integer> mIndexMap = new HashMap<>();

    /**
     * Every member from the last load, with the select-all row at index 0 once the list is
     * non-empty. Search results hold these same member objects, so ticks made while filtering show
     * up here too.
     */
    private List<CheckOnMemberDTO> mAllList = new ArrayList<>();

    /**
     * Returns 0, the select-all row at the top, when the letter has no section, so the side bar
     * then scrolls to the start.
     */
    private int getGroupPos(char ch) {
        if (mIndexMap == null || mIndexMap.size() == 0 || !mIndexMap.containsKey(ch)) {
            return 0;
        }
        return mIndexMap.get(ch);
    }

    private void initAdapter() {
        mAdapter = new CheckOnSelectPersonAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The helper drives the list's loading, empty and error states. bindDatas uses it, so this
        // must run before any load.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, CheckOnSelectPersonActivity.this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // Tapping reload on the error view repeats the whole member request.
                bindDatas();
            }
        });
    }

    public static void start(Activity activity, String checkId, String groupId, List<CheckOnMemberDTO> selectedMembers, int requestCode) {
        Intent intent = new Intent(activity, CheckOnSelectPersonActivity.class);
        intent.putExtra(PARAM_CHECK_ID, checkId);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        // The cast needs a list type that is Serializable, such as ArrayList; initParams reads it
        // back with getSerializableExtra.
        intent.putExtra(PARAM_SELECTED_MEMBER, (Serializable) selectedMembers);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Rebuilds the sections for a list that already has the select-all row at index 0, so the scan
     * starts at 1 and the stored position is i itself. A row starts a section (itemType 1) when
     * its letter differs from the row before; for letters A, A, B at positions 1 to 3, A maps to 1
     * and B to 3, and the second A gets itemType 0.
     */
    private void updateFirstLetterList(List<CheckOnMemberDTO> list){
        mIndexMap.clear();
        mLetterList.clear();

        String selfLetter = "";
        for (int i = 1; i < list.size(); i++) {
            CheckOnMemberDTO memberDTO = list.get(i);
            String firstLetter = getFirstChar(memberDTO.firstLetter);
            if (!CommonUtil.equals(firstLetter, selfLetter)) {
                memberDTO.itemType = 1;
                mIndexMap.put(firstLetter.charAt(0), i);
                mLetterList.add(firstLetter.charAt(0));
                selfLetter = firstLetter;
            } else {
                memberDTO.itemType = 0;
            }
        }

        mLetterSideBar.Init(mLetterList);
    }

    private void initSearchListener() {
        mSimpleSearchCancelView.setSearchViewListener(new SimpleSearchView.SimpleSearchViewListener() {
            @Override
            public boolean onSearch(String content) {
                mRecyclerView.indicatorLoading();
                searchByName(content);
                return false;
            }

            @Override
            public boolean isSearchKeyChanged(String content) {
                return false;
            }

            @Override
            public void onCancel(View view) {
                // Cancelling hides the search box, shows the search entry again and restores the
                // full list by searching for the empty string.
                mSimpleSearchCancelView.setVisibility(View.GONE);
                mLlSearchView.setVisibility(View.VISIBLE);
                mRecyclerView.indicatorLoading();
                searchByName("");
            }
        });
    }

    /**
     * Empty text shows mAllList unchanged. Otherwise it keeps members whose user name contains the
     * text, matching case. A non-empty result gets the shared select-all row prepended, while no
     * matches leaves an empty list with no head row. Sections are then rebuilt for whatever is
     * shown.
     */
    private void searchByName(String content) {
        List<CheckOnMemberDTO> targetList = new ArrayList<>();
        if (TextUtils.isEmpty(content)) {
            targetList = mAllList;
        } else {
            // Index 0 of mAllList is the select-all row, which has no user name, so the scan skips
            // it.
            for (int i = 1; i < mAllList.size(); i++) {
                CheckOnMemberDTO memberDTO = mAllList.get(i);
                if (memberDTO.userName.contains(content)) {
                    targetList.add(memberDTO);
                }
            }

            if (!CommonUtil.isEmpty(targetList)) {
                targetList.add(0, mAllList.get(0));
            }
        }
        updateFirstLetterList(targetList);
        mRecyclerViewHelper.handleDataSuccess(targetList);
    }

    @Override
    public void OnLetterChanged(Character letter, int isFirst) {
        mTvSelectedLetter.setText(String.valueOf(letter));
        // A letter with no section gives position 0. An offset of 0 puts the section's first row
        // at the top edge.
        int pos = getGroupPos(letter);
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public void OnTouchDown() {
        // The letter bubble shows only while the side bar is being touched.
        mTvSelectedLetter.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnTouchUp() {
        mTvSelectedLetter.setVisibility(View.GONE);
    }

    @Override
    public void OnTouchMove(int isFirst) {
    }

    @Override
    public void bindDatas() {
        ReqCallBackV2<RE_CheckOnGetMembers> callBackV2 = new ReqCallBackV2<RE_CheckOnGetMembers>() {
            @Override
            public void onReqSuccess(RE_CheckOnGetMembers result) {
                // With no wrapper the list is shown as empty and mAllList keeps its earlier
                // content.
                if (result.wrapper == null) {
                    mRecyclerViewHelper.handleDataSuccess(null);
                    return;
                }

                mAllList.clear();
                // The response's list replaces mAllList and is changed in place below: letters
                // normalized, section flags, ticks and the head row.
                mAllList = result.wrapper.members;


                mIndexMap.clear();
                mLetterList.clear();

                boolean isSelectedAll = true;

                String selfLetter = "";
                for (int i = 0; i < mAllList.size(); i++) {
                    CheckOnMemberDTO memberDTO = mAllList.get(i);
                    String firstLetter = getFirstChar(memberDTO.firstLetter);
                    memberDTO.firstLetter = firstLetter;
                    if (!CommonUtil.equals(firstLetter, selfLetter)) {
                        memberDTO.itemType = 1;
                        // Stored as i + 1 because the select-all row is inserted at index 0 after
                        // this loop, shifting every member down by one. The first member, i = 0,
                        // ends up at position 1.
                        mIndexMap.put(firstLetter.charAt(0), i + 1);
                        mLetterList.add(firstLetter.charAt(0));
                        selfLetter = firstLetter;
                    } else {
                        memberDTO.itemType = 0;
                    }

                    // 数据回显
                    if (mSelectedMemberList.size() < mAllList.size()) {
                        for (int j = 0; j < mSelectedMemberList.size(); j++) {
                            if (CommonUtil.equals(memberDTO.userId, mSelectedMemberList.get(j).userId)) {
                                memberDTO.isSelected = true;
                                break;
                            }
                        }
                    } else {
                        memberDTO.isSelected = true;
                    }
                    // 判断是否全选
                    if (!memberDTO.isSelected) {
                        isSelectedAll = false;
                    }
                }
                // 添加一条数据用户显示 全选符号
                if (mAllList.size() > 0) {
                    CheckOnMemberDTO headMember = new CheckOnMemberDTO();
                    headMember.itemType = 2;
                    headMember.isSelected = isSelectedAll;
                    mAllList.add(0, headMember);
                }


                mRecyclerViewHelper.handleDataSuccess(mAllList);
                mLetterSideBar.Init(mLetterList);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handCacheDataFail(errorCode, errorMessage);
            }
        };

        // The member request is scoped by the check id and group id read in initParams.
        mRecyclerViewHelper.query(OAApi.ready.getMembers(mCheckId, mGroupId), callBackV2);
    }

    /**
     * Returns the value unchanged when its first character is an uppercase ASCII letter, codes 65
     * to 90, and "#" otherwise. So "B" stays "B", while "b", a digit or an empty value gives "#".
     * Only the first character is checked, so a longer value comes back whole.
     */
    public String getFirstChar(String firstLetter) {
        if (TextUtils.isEmpty(firstLetter)) {
            return "#";
        }
        final char alpha = firstLetter.charAt(0);
        if (alpha >= 65 && alpha <= 90) {
            return firstLetter;
        } else {
            return "#";
        }
    }

    @Override
    protected void initParams() {
        mCheckId = getIntent().getStringExtra(PARAM_CHECK_ID);
        mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
        // Callers must pass a list, even an empty one, because bindDatas and the confirm click
        // read it with no null check.
        mSelectedMemberList = (List<CheckOnMemberDTO>) getIntent().getSerializableExtra(PARAM_SELECTED_MEMBER);
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.actionBar_checkOn_selectPerson);
        mRecyclerView = bindView(R.id.recycler_checkOn_selectPerson);
        mLetterSideBar = bindView(R.id.letterSideBar_checkOn_char);
        mSimpleSearchCancelView = bindView(R.id.rl_checkOn_search);
        mTvSelectedLetter = bindView(R.id.tv_selectedLetter);
        mLlSearchView = bindViewWithClick(R.id.ll_checkOn_search);
        mLetterSideBar.setOnLetterChangedListener(this);
        // Needs mRecyclerView, which is bound above.
        initAdapter();
        initSearchListener();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_check_on_person);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_text) {
            Intent intent = new Intent();
            // The result is rebuilt from mAllList, not from the rows now shown, so ticks on
            // members hidden by a search still count. Index 0 is skipped because it is the
            // select-all row.
            mSelectedMemberList.clear();

            for (int i = 1; i < mAllList.size(); i++) {
                CheckOnMemberDTO dto = mAllList.get(i);
                if (dto.isSelected) {
                    mSelectedMemberList.add(dto);
                }
            }
            intent.putExtra(PARAM_RESULT_DATA, (Serializable) mSelectedMemberList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (vId == R.id.ll_checkOn_search) {
            // The search entry swaps for the real search box.
            mLlSearchView.setVisibility(View.GONE);
            mSimpleSearchCancelView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Toggles the tapped row first, then keeps the head row in line.
        CheckOnMemberDTO memberDTO = mAdapter.getItem(position);
        memberDTO.isSelected = !memberDTO.isSelected;

        // 点击 全选
        if (memberDTO.itemType == 2) {
            // The head row copies its new state to every row now in the adapter. During a search,
            // that is only the matching members.
            for (int i = 1; i < mAdapter.getDataSize(); i++) {
                mAdapter.getItem(i).isSelected = memberDTO.isSelected;
            }
        }

        // 点击 单个成员
        CheckOnMemberDTO allSelectItem = mAdapter.getItem(0);
        // 点击单个取消
        if (!memberDTO.isSelected) {
            // Any row that becomes unticked, the head row included, leaves the head unticked.
            allSelectItem.isSelected = false;
        } else if (!allSelectItem.isSelected) {
            // A newly ticked member ticks the head only if every shown row is ticked. If the head
            // itself was just ticked, it is already selected and this scan is skipped.
            boolean isSelectedAll = true;
            for (int i = 1; i < mAdapter.getDataSize(); i++) {
                if (!mAdapter.getItem(i).isSelected) {
                    isSelectedAll = false;
                    break;
                }
            }
            allSelectItem.isSelected = isSelectedAll;
        }

        // Full refresh, since a head toggle can change every row.
        mAdapter.notifyDataSetChanged();
    }

}
