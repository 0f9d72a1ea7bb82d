/*
 * Shows a selectable list of contacts and reports every selection change to the host activity.
 * initParams reads the page type from the arguments and requires the host context to implement
 * ISelectContactFragmentParam. initViews builds the main adapter, the fast scroller and a search
 * view with a second adapter. bindDatas fills the main list from host-supplied users, from two
 * merged requests, or from a request that SelectContactHelper picks. Clicks set or toggle
 * isSelected on the wrapper objects according to the page type, then refresh the adapters and send
 * ACTION_UPDATE_SELECTED_COUNT. Search filters the main adapter's loaded data in memory, so a
 * search hit is the same object as the row in the main list.
 */
package net.fenrezo.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.UserDetailActivity;
import net.fenrezo.im.adapter.ContactSelectUserAdapter;
import net.fenrezo.im.contact.SelectContactHelper;
import net.fenrezo.im.model.RE_QueryMemberList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.FastScrollerHelper;

@SuppressWarnings("unchecked")
public class SelectContactUserFragment extends XLBaseFragment
        implements ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener, SelectContactHelper.ISelectContactData {

    /**
     * Action keys sent through mActivity.doAction: TITLE carries the number of loaded contacts (0
     * when loading fails), SELECTED_COUNT carries the number currently selected.
     */
    public static final String ACTION_UPDATE_TITLE = "ACTION_UPDATE_TITLE";
    public static final String ACTION_UPDATE_SELECTED_COUNT = "ACTION_UPDATE_SELECTED_COUNT";

    /**
     * Argument key that newInstance writes and initParams reads.
     */
    private static final String PARAM_TYPE = "param_type";

    private XLRecyclerView mRecyclerView;
    private ContactSelectUserAdapter mAdapter;
    /**
     * Adapter for search results, built with a second argument of true. Its clicks go to the same
     * onItemClick as the main list.
     */
    private ContactSelectUserAdapter mSearchAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private SelectContactHelper mHelper;
    private XLBaseActivity mActivity;
    /**
     * Page mode. In bindDatas, 5 takes the host's users and 0 merges two group requests. In
     * onItemClick, 1 is single select and 2 opens user details. Every other value toggles the
     * selection.
     */
    private int mPageType;
    /**
     * The host context cast to the parameter interface; it supplies group id, group type, class id
     * and the original users.
     */
    private SelectContactHelper.ISelectContactFragmentParam mParams;
    private RecyclerViewFastScroller mViewFastScroller;
    /**
     * Created only the first time initViews runs; the null check keeps the existing instance on
     * later calls.
     */
    private FastScrollerHelper mFastScrollerHelper;

    //用于搜索
    private SearchInputView mSearchInputView;
    private SearchContentView mSearchView;

    /**
     * Links the input view to the content view and installs a listener. The listener answers each
     * key with a local result rather than a request.
     */
    private void initSearchView() {
        mSearchInputView = bindView(R.id.ext_search_entry_input);
        mSearchView = bindView(R.id.search_contactUser);
        mSearchView.bindInputView(mSearchInputView);
        mSearchAdapter = new ContactSelectUserAdapter(mPageType, true);
        mSearchAdapter.setOnItemClickListener(this);
        mSearchView.initSearchListener(new XLRecycleSearchListener<SelectContactHelper.UserContactWrapper>(mSearchAdapter, this) {
            @Override
            protected void searchRequest(@NonNull String key, @NonNull XLRecyclerViewHelper helper) {

                // The filtered list is built synchronously and handed straight to the search
                // helper as a successful load.
                helper.handleDataSuccess(searchListByKey(key));
            }
        });
    }

    /**
     * Stores the page type in the arguments so that initParams can read it back.
     */
    public static SelectContactUserFragment newInstance(int pageType) {
        SelectContactUserFragment instance = new SelectContactUserFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PARAM_TYPE, pageType);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_select_contact_user;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Bundle.getInt yields 0 when the key is absent, which selects the merged-request branch
        // in bindDatas.
        mPageType = bundle.getInt(PARAM_TYPE);
        mHelper = new SelectContactHelper();
        mActivity = (XLBaseActivity) getActivity();

        Context context = getContext();
        // The host must implement the parameter interface; any other host makes this method throw
        // IllegalArgumentException.
        if (context instanceof SelectContactHelper.ISelectContactFragmentParam) {
            mParams = (SelectContactHelper.ISelectContactFragmentParam) context;
        } else {
            throw new IllegalArgumentException("SelectContactUserFragment载体必须实现ISelectContactFragmentParam");
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xlRv_contactUser_list);
        mRecyclerView.setErrorReloadListener(this);
        mViewFastScroller = bindView(R.id.fs_scrollbar);
        mAdapter = new ContactSelectUserAdapter(mPageType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(getContext());
            mFastScrollerHelper.init(mRecyclerView.getRecyclerView(), mViewFastScroller, mAdapter);
        }
        initSearchView();
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onErrorReLoadData() {
        // A retry after an error reruns the whole load, including the loading indicator and the
        // request.
        bindDatas();
    }

    /**
     * Walks the main adapter's data in order and keeps an item when StringUtil.isContains matches
     * the key against realName, who or remark. The same references are returned, so toggling a
     * search hit also changes the main list.
     */
    private List<SelectContactHelper.UserContactWrapper> searchListByKey(String key) {
        List<SelectContactHelper.UserContactWrapper> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            SelectContactHelper.UserContactWrapper item = mAdapter.getItem(i);
            if (StringUtil.isContains(item.realName, key)
                    || StringUtil.isContains(item.who, key)
                    || StringUtil.isContains(item.remark, key)) {
                list.add(mAdapter.getItem(i));
            }
        }
        return list;
    }

    @Override
    public void bindDatas() {
        // The loading indicator is shown before any branch, including the synchronous type 5
        // branch.
        mRecyclerView.indicatorLoading();
        // Type 5 loads no data from the network and sends neither a title action nor a count
        // action.
        if (mPageType == 5) {//直接使用宿主传入的用户
            mRecyclerViewHelper.handleDataSuccess(mParams.getOriginalUsers());
            return;
        }

        // Type 0 fires the candidate request and the current-member request together. The merged
        // callback delivers a map keyed by each call object.
        if (mPageType == 0) {//讨论组添加新成员
            XLCall<RE_QueryMemberList> call1 = Api.ready.addMemberCandidate(
                    mParams.getGroupId(), mParams.getGroupType());
            XLCall<RE_QueryMemberList> call2 = Api.ready.listMember(
                    mParams.getGroupId());
            new XLCallMergerV2(call1, call2).requestV2(this, new ReqCallBackV2<Map<XLCall, RE_Result>>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    mActivity.doAction(ACTION_UPDATE_TITLE, 0);
                }

                @Override
                public void onReqSuccess(Map<XLCall, RE_Result> datas) {
                    // Results are looked up by the call1 and call2 instances themselves, so these
                    // must be the same objects passed to the merger.
                    RE_QueryMemberList addMemberList = (RE_QueryMemberList) datas.get(call1);
                    RE_QueryMemberList listMemberList = (RE_QueryMemberList) datas.get(call2);
                    // proceedData receives the candidate list and the current member list. In the
                    // other branch the second list is null.
                    List<SelectContactHelper.UserContactWrapper> wrappers = mHelper.proceedData(addMemberList.wrapper,
                            listMemberList.wrapper, mPageType);
                    mRecyclerViewHelper.handleDataSuccess(wrappers);
                    // The title count falls back to 0 when proceedData returns null.
                    mActivity.doAction(ACTION_UPDATE_TITLE, wrappers == null ? 0 : wrappers.size());
                    // getSelectedContacts reads mAdapter's data, so the selected count is sent
                    // after handleDataSuccess has supplied the new list.
                    mActivity.doAction(ACTION_UPDATE_SELECTED_COUNT, getSelectedContacts().size());
                }
            });
            return;
        }

        // Every page type other than 0 and 5 goes through a single request that
        // SelectContactHelper chooses from the page type and the host's ids.
        mHelper.getSelectContactApi(this, mParams.getClassId(), mParams.getGroupId(),
                mParams.getGroupType(), mPageType, new ReqCallBackV2<RE_QueryMemberList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                        mActivity.doAction(ACTION_UPDATE_TITLE, 0);
                    }

                    @Override
                    public void onReqSuccess(RE_QueryMemberList memberList) {
                        List<SelectContactHelper.UserContactWrapper> wrappers = mHelper.proceedData(memberList.wrapper,
                                null, mPageType);
                        mRecyclerViewHelper.handleDataSuccess(wrappers);
                        mActivity.doAction(ACTION_UPDATE_TITLE, wrappers == null ? 0 : wrappers.size());
                        mActivity.doAction(ACTION_UPDATE_SELECTED_COUNT, getSelectedContacts().size());
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        SelectContactHelper.UserContactWrapper item = (SelectContactHelper.UserContactWrapper) baseQuickAdapter.getItem(i);
        switch (mPageType) {
            // Single select scans the main adapter, not the clicked one, and marks only the
            // entries whose userId matches. Tapping B in a list of A, B and C leaves only B
            // selected.
            case 1: {//单选
                for (int j = 0; j < mAdapter.getData().size(); j++) {
                    SelectContactHelper.UserContactWrapper data = mAdapter.getItem(j);
                    data.isSelected = CommonUtil.equals(data.userId, item.userId);
                }
                break;
            }
            case 2: {//查看详情
                // Opening details leaves the selection unchanged, yet the adapters are still
                // refreshed and the count is still sent below.
                UserDetailActivity.start(getMyContext(), item);
                break;
            }
            default: {
                // A disabled item returns early, so there is no refresh and no count update.
                if (!item.isEnable) {
                    return;
                }
                item.isSelected = !item.isSelected;
            }


        }
        // The clicked adapter is refreshed. A click from search also refreshes the main list,
        // because both show the same objects.
        baseQuickAdapter.notifyDataSetChanged();
        if (baseQuickAdapter != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        mActivity.doAction(ACTION_UPDATE_SELECTED_COUNT, getSelectedContacts().size());
    }


    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public List<SelectContactHelper.UserContactWrapper> getAllContacts() {
        // The selection accessors read the main adapter's full data, never the search results.
        return mAdapter.getData();
    }

    @Override
    public List<SelectContactHelper.UserContactWrapper> getSelectedContacts() {
        return mHelper.getSelectedContacts(mAdapter.getData());
    }

    @Override
    public SelectContactHelper.UserContactWrapper getSingleSelectedContact() {
        return mHelper.getSingleSelectedContact(mAdapter.getData());
    }

    @Override
    public void addData(List<SelectContactHelper.UserContactWrapper> list) {
        List<SelectContactHelper.UserContactWrapper> data = mAdapter.getData();
        data.addAll(list);
        mAdapter.notifyDataSetChanged();
        mActivity.doAction(ACTION_UPDATE_TITLE, data == null ? 0 : data.size());
    }
}
