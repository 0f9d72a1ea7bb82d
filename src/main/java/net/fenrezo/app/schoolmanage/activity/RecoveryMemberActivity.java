/*
 * Lets a user pick members from the list handed in at launch and restore them with one server
 * call. Checkbox state lives in one CheckBoxPool shared by the selected-member strip, the main
 * list, the search results and the data pool. Each toggle reaches the anonymous ManageCheckHelper,
 * which syncs the strip, redraws both lists and refreshes the confirm button. bindDatas fills the
 * pool, the main list and the local search source from the same member list. Confirming asks for
 * approval in a popup, then sends the checked ids, posts a refresh event and closes the screen on
 * success.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;

public class RecoveryMemberActivity extends BaseSelectedActivity<AuthorityMemberDTO> {

    /**
     * Status value sent to updateStaffStatus in doAgree to ask for the chosen members to be
     * restored.
     */
    public static final String RECOVERY = "1";

    private UserSelectedTopAdapter<AuthorityMemberDTO> mUserSelectedTopAdapter;

    private UserManageAdapter<AuthorityMemberDTO> mManageAdapter;
    /**
     * Built by a search adapter factory rather than here, and given mCheckBoxPool, so a tick in
     * the search results matches the main list.
     */
    private UserManageAdapter<AuthorityMemberDTO> mSearchAdapter;
    /**
     * Holds the members by id so notifyAdapter can turn a checkbox id back into the member object;
     * filled in bindDatas.
     */
    private ManageDataPool<AuthorityMemberDTO> mDataPool;
    private CheckBoxPool mCheckBoxPool;

    @Override
    protected void initViews() {
        super.initViews();
        mActionBarSelectBase.setTitle("恢复成员");

        mManageAdapter = new UserManageAdapter<>(17);
        mUserSelectedTopAdapter = new UserSelectedTopAdapter<>();
        mDataPool = new ManageDataPool<>();

        // Called for each checkbox change once bindCheckBoxHelper registers it as the pool's
        // listener. It adds the member to the top strip or removes it, redraws the full list and
        // the search list so their ticks follow the shared pool, and refreshes the confirm button
        // count.
        mCheckHelper = new ManageCheckHelper() {
            @Override
            public void notifyAdapter(String id, boolean isChecked) {
                AuthorityMemberDTO data = mDataPool.getDataById(id);
                if (isChecked) {
                    mUserSelectedTopAdapter.add(data);
                } else {
                    mUserSelectedTopAdapter.remove(data);
                }
                mManageAdapter.notifyDataSetChanged();
                mSearchAdapter.notifyDataSetChanged();
                updateUI();
            }
        };

        // Gives the helper the top strip and the main list, together with their adapters, so it
        // can work on both.
        mCheckHelper.bindView(mRvSelectBaseTop, mSelectBaseRecycler);
        mCheckHelper.bindAdapter(mUserSelectedTopAdapter, mManageAdapter);

        // Must run after mCheckHelper exists, because the pool takes it as its listener, and
        // before updateUI, which reads the pool's count.
        bindCheckBoxHelper();
        bindSearch();
        // With nothing selected yet, this leaves the confirm button disabled and without a count.
        updateUI();
    }

    /**
     * Creates the single pool that the adapters and the data pool share, so a member checked in
     * any view reads as checked everywhere.
     */
    public void bindCheckBoxHelper() {
        mCheckBoxPool = new CheckBoxPool();
        mUserSelectedTopAdapter.setCheckBoxPool(mCheckBoxPool);
        mManageAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool.setCheckBoxPool(mCheckBoxPool);
        mCheckBoxPool.setCheckChangeListener(mCheckHelper);
    }

    @Override
    protected void bindSearch() {
        mSearchViewHelper = new SearchViewHelper<AuthorityMemberDTO>(this, bindView(R.id.search_select_base)) {
            @Override
            public XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> initSearchAdapter(List<AuthorityMemberDTO> templateDTOList) {
                mSearchAdapter = new UserManageAdapter<>(17);
                mSearchAdapter.setNewData(templateDTOList);
                mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
                return mSearchAdapter;
            }

            @Override
            public boolean isSearchKeyContain(AuthorityMemberDTO data, String key) {
                // Case-sensitive substring match on the member name through String.contains; an
                // empty key matches every member.
                return data.getName().contains(key);
            }

            @Override
            public boolean isSearchFromLocal() {
                // Search filters the list handed over in bindDatas through bindLocalSearchData
                // instead of asking the server.
                return true;
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void searchFromServer(String key) {

            }
        };
    }

    @Override
    protected XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> initSearchAdapter(List<AuthorityMemberDTO> teacherList) {
        mSearchAdapter = new UserManageAdapter<>(17);
        mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
        return mSearchAdapter;
    }

    @Override
    public void bindDatas() {
        // The same list goes into the id lookup, the visible list and the local search source, so
        // all three agree on which members exist.
        mDataPool.addAll(manageParamHelper.mData);
        mManageAdapter.addAll(manageParamHelper.mData);
        mSearchViewHelper.bindLocalSearchData(manageParamHelper.mData);

        // With no members to restore, the list shows its empty indicator instead.
        if (CommonUtil.isEmpty(manageParamHelper.mData)) {
            mSelectBaseRecycler.indicatorEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            // The confirm button is enabled only while at least one member is checked (see
            // updateUI). The popup warns that restored members need their posts assigned again.
            new XLAlertPopup.Builder(this, getRootView())
                    .setContent("成员恢复后，您需要重新分配职务，是否确认？")
                    .setPositiveText("确认")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositiveButton) {
                            // The negative button only dismisses the popup; no request is sent.
                            if (isPositiveButton) {
                                doAgree();
                            }
                        }
                    }).build().show();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Shows the pool's checked count on the confirm button in the title bar.
     */
    private void updateUI() {
        int selectedSize = mCheckBoxPool.checkSize();
        TextView titleRightTextView = mActionBarSelectBase.getTitleRightTextView();
        String content;
        // For example, 0 checked gives plain 确定, disabled, in translucent white (alpha 0x88); 3
        // checked gives 确定(3), enabled, in opaque white.
        if (selectedSize == 0) {
            content = "确定";
            titleRightTextView.setEnabled(false);
            titleRightTextView.setTextColor(0x88FFFFFF);
        } else {
            content = String.format(Locale.CHINESE, "确定(%d)", selectedSize);
            titleRightTextView.setEnabled(true);
            titleRightTextView.setTextColor(0xFFFFFFFF);
        }
        titleRightTextView.setText(content);
    }

    private void doAgree() {
        // Sends every checked id, joined into one string by CommonUtil.stringListToString, with
        // the RECOVERY status in a single request.
        SchoolManageApi.ready.updateStaffStatus(RECOVERY, CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()))
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Posts a refresh event so that screens listening on the event bus reload,
                        // then closes this screen.
                        EventBusManager.post(ManagerOperationEvent.refresh(14, 15, 39));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure the screen stays open with the selection unchanged, so the
                        // user can confirm again.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Launched from a fragment for a result; the member list travels in the intent under
     * PARAMETER_DATA.
     */
    public static void start(Fragment context, ManageParameterModel<AuthorityMemberDTO> parameter, int requestCode) {
        Intent intent = new Intent(context.getContext(), RecoveryMemberActivity.class);
        intent.putExtra("PARAMETER_DATA", parameter);
        context.startActivityForResult(intent, requestCode);
    }
}
