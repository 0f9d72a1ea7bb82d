/*
 * Class step of initialisation, built on UserInitBaseFragment. It loads the class list through
 * UserInitClassHelper, shows it filtered by the chosen grade id, and opens
 * UserInitAddClassActivity to add a class or open an existing one. The helper reports back through
 * onSuccess and onError with a request code. Code 1 refreshes the list. Code 2 dismisses the
 * loading dialog, then either posts a next-page event over RxBus or shows a failure toast. Results
 * from the add activity trigger a refetch and a refresh.
 */
package net.fenrezo.xuelets.app.user.userinit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitAddClassActivity;
import net.fenrezo.xuelets.app.user.userinit.adapter.UserInitClassAdapter;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitClassHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

public class UserInitClassFragment extends UserInitBaseFragment implements EfficientAdapter.OnItemClickListener<InitClassModel>, UserInitSubjectHelper.CallBack {

    public static final String PARAM_VIRTUAL_CLASS = "PARAM_VIRTUAL_CLASS";
    private UserInitClassAdapter mInitClassAdapter;

    public static final int ADD_CLASS = 112;
    public static final int DELETE_CLASS = 113;
    public static final int ADD_VIRTUAL_CLASS = 114;
    /**
     * The grade id "-1" is the starting filter. It is also the list that updateAdapter falls back
     * to when the chosen grade has no classes.
     */
    private String mCurrentGradeId = "-1";

    private UserInitClassHelper mClassHelper;

    public static final String USER_INIT_CLASS_MODE = "USER_INIT_CLASS_MODE";

    /**
     * The loading state is shown before the fetch. The helper's code 1 callback later replaces it
     * through updateAdapter.
     */
    private void loadData() {
        mLoadingIndicator.loading();
        mClassHelper.fetchClass();
    }

    public static UserInitClassFragment start() {
        UserInitClassFragment fragment = new UserInitClassFragment();
        Bundle bundle = new Bundle();
        // start always sets FROM_SET. The back button therefore finishes without the quit popup,
        // and since getChangeResult is not overridden here, no result is set.
        bundle.putSerializable(PARAM_FROM, FROM_SET);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // The helper is created here, before initViews calls loadData, which depends on
        // mClassHelper already being set.
        mClassHelper = new UserInitClassHelper();
        mClassHelper.setCallBack(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvUserInitAddTitle.setText("添加班级");
        mTvUserInitFilter.setText("所有年级");
        // loadData runs after super.initViews because it uses mLoadingIndicator, which is bound
        // there.
        loadData();
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected void filter() {
        // The options come from the helper's grade pairs. Picking one updates the label and the
        // grade id, then rebuilds the list for that grade.
        new XLMenuPopup.Builder(getContext(), mTvUserInitFilter)
                .setOptionList(mClassHelper.getGradePair())
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String name) {
                        mTvUserInitFilter.setText(name);
                        mCurrentGradeId = id;
                        updateAdapter();
                    }
                })
                .build()
                .show();

    }

    @Override
    protected void turnAddActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInitAddClassActivity.class);
        startActivityForResult(intent, ADD_CLASS);
    }

    @Override
    public void onItemClick(EfficientAdapter<InitClassModel> adapter, View view, InitClassModel item, int position) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInitAddClassActivity.class);
        // Opens the same activity as the add button and uses the same request code. It passes the
        // clicked model, so its result is handled exactly like an add.
        intent.putExtra("INIT_CLASS_MODE", item);
        startActivityForResult(intent, ADD_CLASS);
    }

    private void updateAdapter() {
        // When the whole class list is empty, the empty state is shown no matter which grade
        // filter is set.
        if (CommonUtil.isEmpty(mClassHelper.getClassModels())) {
            mLoadingIndicator.setEmptyText("暂无班级");
            mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_class);
            mLoadingIndicator.empty();
        } else {
            mLoadingIndicator.success();
            if (mInitClassAdapter == null) {
                // The first build uses the filtered list as it is. The fallback to all classes
                // applies only on later refreshes.
                mInitClassAdapter = new UserInitClassAdapter(mClassHelper.getClassModelByGradeId(mCurrentGradeId));
                mInitClassAdapter.setOnItemClickListener(this);
                mRecyclerViewUserInit.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerViewUserInit.setAdapter(mInitClassAdapter);
            } else {
                mInitClassAdapter.clear();
                // If the chosen grade has no classes, this shows the "-1" list and resets the
                // label. mCurrentGradeId itself is left unchanged.
                if (CommonUtil.isEmpty(mClassHelper.getClassModelByGradeId(mCurrentGradeId))) {
                    mTvUserInitFilter.setText("所有班级");
                    List<InitClassModel> classModelByGradeId = mClassHelper.getClassModelByGradeId("-1");
                    if (CommonUtil.isEmpty(classModelByGradeId)) {
                        mLoadingIndicator.setEmptyText("暂无班级");
                        mLoadingIndicator.setEmptyIcon(R.mipmap.icon_no_class);
                        mLoadingIndicator.empty();
                    } else {
                        mInitClassAdapter.addAll(classModelByGradeId);
                    }
                } else {
                    mInitClassAdapter.addAll(mClassHelper.getClassModelByGradeId(mCurrentGradeId));
                }
                // The adapter is cleared and refilled in place, so a full notify is needed for the
                // list to redraw.
                mInitClassAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_CLASS) {
            // The add activity's result code, not the request code, distinguishes an add from a
            // delete. After an add the filter is reset to "-1" and its label.
            if (resultCode == ADD_CLASS) {
                // updateAdapter runs straight after fetchClass is started. The helper's code 1
                // callback also calls updateAdapter.
                mClassHelper.fetchClass();
                mCurrentGradeId = "-1";
                mTvUserInitFilter.setText("所有班级");
                updateAdapter();
            } else if (resultCode == DELETE_CLASS) {
                mClassHelper.fetchClass();
                updateAdapter();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Override
    public void onSuccess(int requestCode) {
        // Code 1 comes from fetchClass. Code 2 dismisses the loading dialog and then moves the
        // flow to the next page.
        if (requestCode == 1) {
            updateAdapter();
        } else if (requestCode == 2) {
            dismissLoadingDlg();
            RxBusManager.getInstance().post(new UserInitPageChangeEvent("DO_ACTION_NEXT_PAGE"));
        }
    }

    @Override
    public void onError(int requestCode) {
        // A failed fetch still calls updateAdapter, so whatever the helper holds, or the empty
        // state, is shown.
        if (requestCode == 1) {
            updateAdapter();
        } else if (requestCode == 2) {
            dismissLoadingDlg();
            ToastUtil.shortShow(getContext(), "上传失败");
        }
    }
}
