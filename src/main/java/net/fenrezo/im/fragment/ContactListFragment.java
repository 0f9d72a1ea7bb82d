/*
 * Shows one contact list whose query type comes from the fragment arguments. The host Activity
 * must implement IContactListProcessor. initParams reads the type and checks the host, initViews
 * binds the views and builds the adapter, and bindDatas loads rows from ContactManagerV2.
 * Class-based query types get a class drop-down: the first class's students are preloaded, and
 * picking another class reloads the list. Row child taps either open the remark editor or hand the
 * row to the host. A changed remark comes back through the activity result or a RemarkEvent and is
 * written into the matching in-memory row.
 */
package net.fenrezo.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.RE_GetClassList;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.RemarkSettingActivity;
import net.fenrezo.im.adapter.ContactListAdapter;
import net.fenrezo.im.contact.ContactManagerV2;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.contact.interfaces.IContactListProcessor;
import net.fenrezo.im.event.RemarkEvent;
import net.fenrezo.im.model.UserContactDTO;
import net.fenrezo.im.util.helper.FastScrollerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactListFragment extends XLBaseEventBusFragment {
    /**
     * Bundle key written by newInstance and read back in initParams.
     */
    private static final String PARAM_QUERY_TYPE = "PARAM_QUERY_TYPE";

    private ContactListAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private RecyclerViewFastScroller mViewFastScroller;
    private TextView mTvClass;
    private FastScrollerHelper mFastScrollerHelper;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Host Activity cast in initParams and called when a row's content area is tapped.
     */
    private IContactListProcessor mContactProcessor;

    /**
     * Matches the remark editor's result in onActivityResult.
     */
    private static final int REQUEST_CODE_REMARK = 1000;

    /**
     * Chooses both the adapter's mode and which ContactManagerV2 query bindDatas uses.
     */
    private int mQueryType;

    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_contact_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // If the key is absent, Bundle.getInt yields 0.
        mQueryType = bundle.getInt(PARAM_QUERY_TYPE);
        Context context = getContext();
        // Fails at setup rather than later, because a row tap would otherwise have no receiver.
        if (!(context instanceof IContactListProcessor)) {
            throw new IllegalArgumentException("ContactListFragment载体必须实现IContactListProcessor");
        }
        mContactProcessor = (IContactListProcessor) context;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_view_contact);
        mViewFastScroller = bindView(R.id.fs_scrollbar);
        mTvClass = bindView(R.id.tv_contactList_class);
        // Runs after the views are bound because the adapter is attached to mRecyclerView.
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new ContactListAdapter(mQueryType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        // Built only once; the adapter and recycler helper are recreated each time, but an
        // existing fast-scroller helper is kept.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(getContext());
            //初始化 FastScrollerHelper 传入数据模式
            mFastScrollerHelper.init(mRecyclerView.getRecyclerView(), mViewFastScroller, mAdapter);
        }
        // Dispatches on the id of the tapped child view; taps on other child ids only close the
        // slide menu.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserContactDTO item = mAdapter.getItem(position);
                int viewId = view.getId();
                if (viewId == R.id.tv_contactList_mark) {
                    // Opens the editor for a result with the current remark; onActivityResult
                    // applies the returned text.
                    RemarkSettingActivity.show(ContactListFragment.this, item.userId, item.remark, REQUEST_CODE_REMARK);
                } else if (viewId == R.id.rl_content) {
                    mContactProcessor.onListItemClick(mQueryType, item);
                }
                // Closes any open slide menu after either branch, so a swiped row does not stay
                // open.
                SlideMenuUtil.closeNowMenu();
            }
        });
    }

    /**
     * Storing the type in the arguments lets it survive fragment recreation, since Android
     * restores the arguments.
     */
    public static XLBaseFragment newInstance(int queryType) {
        XLBaseFragment fragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_QUERY_TYPE, queryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        // Class-based types show the class picker; other types go straight to getUsers.
        if (ContactUtils.isQueryByClass(mQueryType)) {
            mTvClass.setVisibility(View.VISIBLE);
            List<RE_GetClassList.WrapperBean> resultList = ContactManagerV2.getInstance().getTeacherClass();
            // A teacher with no classes falls back to the plain user list for this query type.
            if (CommonUtil.isEmpty(resultList)) {
                List<UserContactDTO> user = ContactManagerV2.getInstance().getUsers(mQueryType);
                mRecyclerViewHelper.handleDataSuccess(user);
                return;
            }

            // Each class becomes a pair keyed by class id with its name as the label. The key is
            // what onMenuClick receives.
            List<KeyValuePair> keyValuePairList = new ArrayList<>(resultList.size());
            for (int i = 0; i < resultList.size(); i++) {
                keyValuePairList.add(new KeyValuePair(resultList.get(i).classId, resultList.get(i).className));
            }

            // Picking a class in the popup replaces the rows with that class's students.
            new PopWindowTextHelper.Builder(mTvClass, keyValuePairList, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String content) {

                    List<UserContactDTO> users = ContactManagerV2.getInstance().getStudentForTeacherByClass(key);
                    mRecyclerViewHelper.handleDataSuccess(users);
                }
            })
                    .goneWhenEmpty(true)
                    .selectPosition(0)
                    .build()
                    .go();
            // Preloads the first class, matching selectPosition(0). Index 0 is safe because the
            // empty case returned above.
            List<UserContactDTO> studentForTeacherByClass = ContactManagerV2.getInstance().getStudentForTeacherByClass(keyValuePairList.get(0).getKey());
            mRecyclerViewHelper.handleDataSuccess(studentForTeacherByClass);
        } else {
            List<UserContactDTO> data = ContactManagerV2.getInstance().getUsers(mQueryType);
            mRecyclerViewHelper.handleDataSuccess(data);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // This fragment handles no actions.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the remark editor is applied. The user id and text are read from
        // the editor's extras.
        if (requestCode == REQUEST_CODE_REMARK && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("PARAM_REMARK_USER_ID");
            String remark = data.getStringExtra("PARAM_CONTENT");
            updateUserRemark(userId, remark);
        }
    }

    private void updateUserRemark(String userId, String remark) {
        // A linear scan that stops at the first row with the id, so only that row changes. An
        // unknown id leaves the data as is.
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            UserContactDTO dto = mAdapter.getItem(i);
            if (CommonUtil.equals(userId, dto.userId)) {
                dto.remark = remark;
                break;
            }
        }
        // The whole list is redrawn whether or not a row matched.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread because it changes adapter data and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRemark(RemarkEvent event) {
        updateUserRemark(event.targetUserId, event.remark);
    }
}
