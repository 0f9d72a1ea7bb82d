/*
 * Builds and drives a dialog for activating a space. showPopup builds the dialog once through
 * initPopWindow, which wires the views and then calls getActivateSpaceType; that fills the type
 * spinner, selects the first type and calls getSummary to fill the name spinner for it. Picking a
 * type either loads that type's summaries or, for the "Custom" code, switches to a typed name with
 * a remaining count. The confirm button calls activateSpace, which sends createResearchSpace built
 * from mActivateSpaceType plus mSummary or the typed name, state that the listeners and network
 * callbacks all share.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.model.ActivateSpaceType;
import net.fenrezo.space.model.Summary;
import net.fenrezo.space.model.re.RE_ActivateSpaceType;
import net.fenrezo.space.model.re.ReQuerySummary;
import net.fenrezo.space.model.re.ReTeacherSpace;

public class ActivateEducationHelper {
    private Context mContext;

    /**
     * Type list from the server; mTypeAdapter is filled from it in the same order, so spinner
     * positions index straight into it.
     */
    private List<ActivateSpaceType> mSpaceTypeList;
    /**
     * Summaries for the current type, in mNameAdapter order; replaced on each successful
     * getSummary reply.
     */
    private List<Summary> mSummaryList;
    /**
     * Currently selected type; it decides Custom versus summary mode and which getSummary replies
     * are kept.
     */
    private ActivateSpaceType mActivateSpaceType;
    /**
     * Selected summary; not read while the type is Custom.
     */
    private Summary mSummary;

    private EditText mEdInputName;
    private TextView mTvCanCreateCount;
    private ArrayAdapter<Summary> mNameAdapter;
    private ArrayAdapter<ActivateSpaceType> mTypeAdapter;
    private MaterialBetterSpinner mSpnName;
    private MaterialBetterSpinner mSpnType;
    private TextView mTvConfirm;
    private LinearLayout mLlEdInputName;
    private LinearLayout mLlCanCreateCount;
    private XLDialog mDialog;

    public ActivateEducationHelper(Context context) {
        mContext = context;
    }


    /**
     * Takes the name and summary id from the current mode, rejects an empty name, then disables
     * confirm while the request runs. Failure re-enables confirm with a toast; success posts a
     * CreateSpaceEvent and closes the dialog.
     */
    private void activateSpace() {
        String name;
        if (TextUtils.equals("Custom", mActivateSpaceType.code)) {
            //自定义
            name = String.valueOf(mEdInputName.getText());
        } else {
            name = mSummary.getSummaryName();
        }

        // Custom spaces send an empty summary id; other types send the selected summary's code.
        String summaryId = TextUtils.equals("Custom", mActivateSpaceType.code) ? "" : mSummary.getSummaryCode();

        // Returning here happens before confirm is disabled, so the user can enter a name and tap
        // again.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.xToast("请输入空间名称");
            return;
        }

        // Keeps repeated taps from sending duplicate create requests while this one is pending.
        mTvConfirm.setEnabled(false);

        Api.ready.createResearchSpace(summaryId, name, "", mActivateSpaceType.code).request(new ReqCallBack<ReTeacherSpace>() {
            @Override
            public void onReqFailed(String errMsg) {
                mTvConfirm.setEnabled(true);
                ToastUtil.xToast(TextUtils.isEmpty(errMsg) ? "激活失败" : errMsg);
            }

            @Override
            public void onReqSuccess(ReTeacherSpace reTeacherSpace) {
                RxBusManager.getInstance().post(new CreateSpaceEvent());
                ToastUtil.xToastGreen("激活成功");
                // Only the local quota is decremented. The count label and confirm follow the
                // new value right away.
                if (TextUtils.equals("Custom", mActivateSpaceType.code)) {
                    mActivateSpaceType.num -= 1;
                    mTvCanCreateCount.setText(String.valueOf(mActivateSpaceType.num));
                }

                // Non-custom types stay enabled; Custom stays enabled only while quota remains,
                // e.g. num 1 drops to 0 and confirm turns off.
                mTvConfirm.setEnabled(!TextUtils.equals("Custom", mActivateSpaceType.code) || mActivateSpaceType.num > 0);
                mDialog.dismiss();

            }
        });
    }


    /**
     * Loads the available types once per dialog, shows a loading state on the type spinner
     * meanwhile, then selects the first type and starts getSummary for it.
     */
    private void getActivateSpaceType() {
        mSpnType.setLoading(true);

        Api.ready.queryActivateSpaceType().request(new ReqCallBack<RE_ActivateSpaceType>() {
            @Override
            public void onReqFailed(String errMsg) {
                mTvConfirm.setEnabled(false);
                mSpnType.setLoading(false);
                ToastUtil.xToast(TextUtils.isEmpty(errMsg) ? "获取信息失败" : errMsg);
            }

            @Override
            public void onReqSuccess(RE_ActivateSpaceType reActivateSpaceType) {
                mSpnType.setLoading(false);
                mTvConfirm.setEnabled(true);
                mSpaceTypeList = reActivateSpaceType.wrapper;
                if (!CommonUtil.isEmpty(mSpaceTypeList)) {
                    // addAll appends, yet no duplicates build up because this runs only from
                    // initPopWindow, which showPopup calls only while mDialog is null.
                    mTypeAdapter.addAll(mSpaceTypeList);
                    mActivateSpaceType = mSpaceTypeList.get(0);
                    mSpnType.setText(mActivateSpaceType.name);
                    getSummary(mActivateSpaceType.code);
                } else {
                    // A list that CommonUtil.isEmpty rejects reuses the failure path with an empty
                    // message, so the generic toast shows and confirm is disabled.
                    onReqFailed("");
                }
            }
        });
    }

    /**
     * Loads summaries for the code captured by the callbacks; success appends to mNameAdapter, so
     * the caller must clear it first when switching types.
     */
    private void getSummary(final String code) {
        mSpnName.setLoading(true);
        Api.ready.querySummary(code).request(new ReqCallBack<ReQuerySummary>() {
            @Override
            public void onReqFailed(String errMsg) {
                // Replies for a type that is no longer selected are dropped, e.g. choose A then B
                // and A's late reply is ignored, so it cannot overwrite B's list or state.
                if (!TextUtils.equals(code, mActivateSpaceType.code)) {
                    return;
                }
                mSpnName.setLoading(false);
                mTvConfirm.setEnabled(false);
                ToastUtil.xToast(TextUtils.isEmpty(errMsg) ? "获取信息失败" : errMsg);
            }

            @Override
            public void onReqSuccess(ReQuerySummary querySummary) {
                if (!TextUtils.equals(code, mActivateSpaceType.code)) {
                    return;
                }
                mSpnName.setLoading(false);
                mTvConfirm.setEnabled(true);
                mSummaryList = querySummary.getWrapper();
                if (!CommonUtil.isEmpty(mSummaryList)) {
                    mNameAdapter.addAll(mSummaryList);
                    // The first summary is preselected so activateSpace has a mSummary without the
                    // user tapping the spinner.
                    mSummary = mSummaryList.get(0);
                    mSpnName.setText(mSummary.getSummaryName());
                } else {
                    // No summaries are left for this type, so the spinner shows an error and
                    // confirm stays off.
                    mSpnName.setError("当前类型空间已全部激活");
                    mTvConfirm.setEnabled(false);
                }
            }
        });
    }

    /**
     * Creates the dialog, its views, adapters and listeners, shows it, and only then starts the
     * type request so the loading state appears inside the open dialog.
     */
    private void initPopWindow() {
        mDialog = new XLDialog(mContext);
        View view = View.inflate(mContext, R.layout.popup_active_education_space, null);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // setDialog reads mDialog's window, so it runs after the dialog is created and its content
        // attached.
        setDialog();
        mTvConfirm = ((TextView) view.findViewById(R.id.tv_confirm));
        TextView tvCancel = ((TextView) view.findViewById(R.id.tv_cancel));
        mEdInputName = ((EditText) view.findViewById(R.id.ed_input_name_space));
        mLlEdInputName = (LinearLayout) view.findViewById(R.id.ll_input_name_space);
        mLlCanCreateCount = (LinearLayout) view.findViewById(R.id.ll_can_create_count);
        mTvCanCreateCount = (TextView) view.findViewById(R.id.tv_can_create_count);

        mSpnType = ((MaterialBetterSpinner) view.findViewById(R.id.spn_type_activate_space));
        mSpnName = ((MaterialBetterSpinner) view.findViewById(R.id.spn_name_activate_space));

        UIUtils.trySetRippleBg(mTvConfirm);
        UIUtils.trySetRippleBg(tvCancel);

        // Both adapters start on empty lists and are filled only by the request callbacks.
        mTypeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, new ArrayList<ActivateSpaceType>());
        mNameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, new ArrayList<Summary>());
        mSpnType.setAdapter(mTypeAdapter);
        mSpnName.setAdapter(mNameAdapter);

        mSpnType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mSpaceTypeList because mTypeAdapter was filled
                // from it in order.
                mActivateSpaceType = mSpaceTypeList.get(position);
                // Old summaries are cleared first because getSummary appends to mNameAdapter.
                mNameAdapter.clear();
                mSpnName.clearSelected();

                if (TextUtils.equals("Custom", mActivateSpaceType.code)) {
                    mLlCanCreateCount.setVisibility(View.VISIBLE);
                    mLlEdInputName.setVisibility(View.VISIBLE);
                    mSpnName.setVisibility(View.GONE);
                    mTvCanCreateCount.setText(String.valueOf(mActivateSpaceType.num));
                    // Custom needs no server call; confirm depends only on the remaining num, e.g.
                    // 0 disables it.
                    mTvConfirm.setEnabled(mActivateSpaceType.num > 0);
                } else {
                    mLlCanCreateCount.setVisibility(View.GONE);
                    mLlEdInputName.setVisibility(View.GONE);
                    mSpnName.setVisibility(View.VISIBLE);
                    getSummary(mActivateSpaceType.code);
                    // Disabled until getSummary loads a summary for this type.
                    mTvConfirm.setEnabled(false);
                }
            }
        });

        mSpnName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index matches because mNameAdapter was filled from mSummaryList in the same
                // order.
                mSummary = mSummaryList.get(position);
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateSpace();
            }
        });

        mDialog.show();


        getActivateSpaceType();

    }

    /**
     * Stretches the dialog to full width, wraps its height, centres it and dims the screen behind
     * it by half.
     */
    private void setDialog() {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(params);
    }

    /**
     * The first call builds everything and fetches the types; later calls reshow the same dialog
     * with its earlier lists and selections, without reloading.
     */
    public void showPopup() {
        if (mDialog == null) {
            initPopWindow();
        } else if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
