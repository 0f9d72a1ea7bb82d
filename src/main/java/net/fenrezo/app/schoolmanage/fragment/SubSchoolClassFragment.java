/*
 * Shows one school year's classes in a refreshable list, with a header that counts them and
 * actions to manage each class. The list is loaded from the year-filtered class query, which runs
 * on first bind, on pull-to-refresh, on error reload and on any activity result. Tapping a row
 * opens the user detail route for that class. The row's operate icon opens a menu, built fresh
 * from the shared optionList, to change the class teacher, rename the class or delete it. The code
 * label opens a popup that can copy the code or save the popup as an image. Event bus
 * subscriptions keep the list in step with classes added or refreshed elsewhere.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.RE_Classes;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.AddClassMasterActivity;
import net.fenrezo.app.schoolmanage.activity.ClassManageActivity;
import net.fenrezo.app.schoolmanage.adapter.SchoolClassAdapter;
import net.fenrezo.app.schoolmanage.event.AddClassEvent;
import net.fenrezo.app.schoolmanage.event.RefreshClassEvent;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.view.tipframe.TipFrameHelper;

import org.greenrobot.eventbus.Subscribe;

public class SubSchoolClassFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener {

    /**
     * Request code passed when opening the user detail route. onActivityResult does not check it,
     * so any result reloads the list.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Argument key for the school year. newInstance stores it and initParams reads it back into
     * mYear.
     */
    public static final String PARAM_YEAR = "PARAM_YEAR";
    /**
     * Menu keys paired with labels in initOptions and matched in showOperatePop's switch, so a key
     * change must be made in both places.
     */
    public static final String KEY_CHANGE_DIRECTOR = "KEY_CHANGE_DIRECTOR";
    public static final String KEY_MODIFY_NAME = "KEY_MODIFY_NAME";
    public static final String KEY_DELETE_CLASS = "KEY_DELETE_CLASS";
    public static final String KEY_ADD_CLASS = "KEY_ADD_CLASS";

    private XLRecyclerView mXLRecyclerView;
    private SchoolClassAdapter mSchoolClassAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Year whose classes are queried. It also filters AddClassEvent so only classes of this year
     * are appended.
     */
    private String mYear;
    private TextView mTvClassCount;
    /**
     * Content view of the most recently shown code popup. saveCode captures it as a bitmap, and it
     * stays null until a code popup has loaded.
     */
    private View mPopView;
    /**
     * Shared menu options. They are cleared and rebuilt by initOptions before every operate popup,
     * so the labels reflect the tapped class.
     */
    List<KeyValuePair> optionList = new ArrayList<>(5);

    /**
     * Builds the fragment with the year in its arguments, so the value survives fragment
     * recreation and is restored through initParams.
     */
    public static SubSchoolClassFragment newInstance(String year) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_YEAR, year);

        SubSchoolClassFragment subSchoolClassFragment = new SubSchoolClassFragment();
        subSchoolClassFragment.setArguments(bundle);
        return subSchoolClassFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_sub_school_class;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // With no arguments mYear stays null and that null is passed to the class query.
        if (bundle != null) {
            mYear = bundle.getString(PARAM_YEAR);
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrv_school_class);

        mSchoolClassAdapter = new SchoolClassAdapter();
        // Keeps the header visible together with the empty view, so the class count label still
        // shows when the year has no classes.
        mSchoolClassAdapter.setHeaderAndEmpty(true);
        mXLRecyclerView.setAdapter(mSchoolClassAdapter);
        // The fragment acts as the error reload listener, and onErrorReLoadData reruns fetchData.
        mXLRecyclerView.setErrorReloadListener(this);

        mXLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                fetchData();
            }
        });
        // The helper connects the list, the adapter and this fragment. fetchData routes every
        // query and its success or failure handling through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mSchoolClassAdapter, this);
        LinearLayout llEmpty = (LinearLayout) mXLRecyclerView.getEmptyView();
        // The empty view is customised only if the list supplies one. The code assumes it is a
        // LinearLayout that contains the icon and tip ids.
        if (llEmpty != null) {
            //移动布局位置高度
            llEmpty.setGravity(Gravity.TOP);
            //重新设置图片和文字
            ImageView ivEmptyIcon = llEmpty.findViewById(R.id.iv_emptyIcon);
            ivEmptyIcon.setImageResource(R.mipmap.sm_ic_empty_student);
            TextView tvEmptyTip = llEmpty.findViewById(R.id.tv_schoolClass_empty);
            tvEmptyTip.setText(R.string.sm_empty_school_class);
        }


        mSchoolClassAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against positions beyond the data list before the cast and lookup.
                if (position >= adapter.getData().size()) return;
                final RE_Classes.ClassBean classBean = (RE_Classes.ClassBean) adapter.getData().get(position);
                int viewId = view.getId();
                if (viewId == R.id.iv_classManage_operate) {
                    // An empty chargeId means the class has no teacher yet, so the first option
                    // gets the add label instead of the change label. initOptions must run before
                    // showOperatePop because the popup reads optionList.
                    initOptions(TextUtils.isEmpty(classBean.chargeId));
                    showOperatePop(view, classBean, position);
                } else if (viewId == R.id.tv_classManage_code) {
                    // Classes without a code get no popup, so showCodePop always receives a
                    // non-empty code.
                    if (TextUtils.isEmpty(classBean.code)) return;
                    showCodePop(view, classBean);
                }
            }
        });

        mSchoolClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position with no data item, and such taps are
                // ignored.
                RE_Classes.ClassBean classBean = (RE_Classes.ClassBean) adapter.getItem(position);
                if (classBean == null) {
                    return;
                }

                Map<String, String> params = new HashMap<>(2);
                params.put("PARAM_SPACE_USER_ID", LoginManager.getInstance().getUserId());
                // The space id joins a constant 1 and the class id with a colon. For example, a
                // classId of "42" gives "1:42".
                params.put("spaceId", String.format("%d:%s", 1, mSchoolClassAdapter.getItem(position).classId));
                // The application count is sent as a string. For example, 3 becomes "3".
                params.put("PARAM_SPACE_SEE_APPLY_COUNT", "" + classBean.applicationNumber);
                XLRouteHelper.want("space/userDetail", params)
                        .requestCode(REQUEST_CODE)
                        .go(SubSchoolClassFragment.this);
            }
        });

        // The tip frame is handled only for school managers and stays untouched for other users.
        if (LoginManager.getInstance().isSchoolManager()) {
            TipFrameHelper.handleTip(bindView(R.id.view_tip_frame), "KEY_SCHOOL_CLASS");
        }

        addHeadView();
    }

    private void addHeadView() {
        // Inflated with no parent, then attached as an adapter header. mTvClassCount is captured
        // here so handleData can update it after each change.
        View view = View.inflate(getContext(), R.layout.header_school_class, null);
        mTvClassCount= view.findViewById(R.id.tv_class_count);
        mSchoolClassAdapter.addHeaderView(view);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }


    private void fetchData() {
        // Queries the classes for mYear through the helper. Failures go back to the helper, and
        // success lets it take the result's wrapper before the count is updated.
        mRecyclerViewHelper.query(ExtensionApi.ready.queryClassByYear(mYear), new ReqCallBackV2<RE_Classes>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Classes result) {
                mRecyclerViewHelper.handleDataSuccess(result.wrapper);
                // Reads the adapter's list after the helper has handled the result, so the header
                // count matches the rows shown.
                handleData(mSchoolClassAdapter.getData());
            }
        });
    }

    /**
     * Writes the number of classes into the header label. For example, four classes give the label
     * with "4" inside the parentheses.
     */
    private void handleData(List<RE_Classes.ClassBean> data) {
        mTvClassCount.setText(String.format("班级（%d）", data.size()));
    }

    private void initOptions(boolean visibleAddClass) {
        // Clearing first stops options piling up across taps. Each call leaves exactly three
        // entries.
        optionList.clear();
        optionList.add(new KeyValuePair(KEY_CHANGE_DIRECTOR, visibleAddClass ? "添加班主任" : "更换班主任"));
        optionList.add(new KeyValuePair(KEY_MODIFY_NAME, "班级改名"));
        optionList.add(new KeyValuePair(KEY_DELETE_CLASS, "删除班级"));
    }

    /**
     * position is the row index captured when the menu opened. A delete later removes that index
     * from the adapter.
     */
    private void showOperatePop(final View anchor, final RE_Classes.ClassBean classBean, final int position) {
        new XLMenuPopup.Builder(getContext(), anchor)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        switch (key) {
                            case KEY_CHANGE_DIRECTOR:
                                // Opens the class teacher screen with the class id, the current
                                // teacher's id and name, and the constant 1, with this fragment as
                                // the result target.
                                AddClassMasterActivity.start(getContext(),
                                        SubSchoolClassFragment.this,
                                        classBean.classId,
                                        classBean.chargeId,
                                        classBean.chargeName,
                                        1);
                                break;
                            case KEY_MODIFY_NAME:
                                ((ClassManageActivity) getActivity())
                                        .showClassManagePop(anchor,
                                                key,
                                                getString(R.string.update_class_name_title),
                                                getString(R.string.update_class_name_sub_title),
                                                "更新",
                                                classBean,
                                                "");
                                break;
                            case KEY_DELETE_CLASS:
                                showDeletePop(anchor, classBean.classId, position);
                                break;
                        }
                    }
                })
                .build().show();
    }

    private void showCodePop(View anchorView, final RE_Classes.ClassBean classBean) {
        new XLAlertPopup.Builder(getContext(), anchorView)
                .setPositiveText("完成")
                .setContentLayout(R.layout.pop_class_manage_code, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View contentView) {
                        // Keeps this content view for saveCode, which captures the whole popup
                        // including the class name and code.
                        mPopView = contentView;
                        TextView copyView = contentView.findViewById(R.id.tv_popClass_copy);
                        TextView saveView = contentView.findViewById(R.id.tv_popClass_save);
                        TextView codeView = contentView.findViewById(R.id.tv_popClass_code);
                        TextView classNameView = contentView.findViewById(R.id.tv_popClass_name);


                        codeView.setText(classBean.code);
                        classNameView.setText(classBean.name);
                        // The code is kept as the copy view's tag, because onClick only receives
                        // the view and reads the text from there.
                        copyView.setTag(classBean.code);
                        // Both popup buttons route to the fragment's own onClick, which tells them
                        // apart by view id.
                        saveView.setOnClickListener(SubSchoolClassFragment.this);
                        copyView.setOnClickListener(SubSchoolClassFragment.this);
                        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, copyView, saveView);
                    }
                })
                .setTouchOutsideCancelable(true).build().show();
    }

    @Override
    public void onClick(View v) {
        // Calls super first so the base fragment still handles its own clicks before the popup ids
        // are checked.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_popClass_copy) {
            StringUtil.copy(getContext(), v.getTag().toString());
        } else if (viewId == R.id.tv_popClass_save) {
            saveCode(v);
        }
    }

    private void saveCode(final View view) {
        if (mPopView != null) {
            // Draws the current popup content into an ARGB_8888 bitmap. Nothing happens if no code
            // popup has loaded yet.
            Bitmap captureBitmap = ViewCaptureUtil.createBitmapFromView(mPopView, Bitmap.Config.ARGB_8888);
            MediaUtils.saveBitmapToGallery(this.getActivity(), view, captureBitmap, true, new MediaUtils.SaveCallBack() {
                @Override
                public void saveFinish(final String filePath) {
                    // The result is shown on the UI thread because the save callback gives no
                    // guarantee of which thread it runs on.
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String hintText;
                            // An empty path is treated as a failed save, and the toast asks the
                            // user to free space.
                            if (TextUtils.isEmpty(filePath)) {
                                hintText = "保存失败，请检查手机可用空间，并清理后台";
                            } else {
                                hintText = "保存成功";
                            }
                            ToastUtil.toastBottom(SubSchoolClassFragment.this.getContext(), hintText);
                        }
                    });
                }
            });
        }
    }

    private void showDeletePop(View anchorView, final String cid, final int position) {
        new XLAlertPopup.Builder(getContext(), anchorView)
                .setTitle("删除班级")
                .setContent(getText(R.string.delete_class_content))
                .setNegativeText("取消")
                .setPositiveText("删除")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View contentView, boolean positiveAction) {
                        // Only the positive button deletes, and cancelling just closes the popup.
                        if (positiveAction) {
                            deleteClass(cid, position);
                        }
                    }
                })
                .build().show();
    }

    private void deleteClass(String cid, final int position) {
        SchoolManageApi.ready.deleteClass(cid)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // The row is removed only after the server reports success. The count is
                        // then refreshed and the empty indicator shown once no classes remain.
                        mSchoolClassAdapter.remove(position);
                        mSchoolClassAdapter.notifyDataSetChanged();
                        handleData(mSchoolClassAdapter.getData());
                        if (mSchoolClassAdapter.getData().size() == 0) {
                            mXLRecyclerView.indicatorEmpty();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // Shows the server's message when there is one, or a generic failure text
                        // otherwise.
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.toastBottom(getActivity(), "删除失败");
                        } else {
                            ToastUtil.toastBottom(getActivity(), errorMessage);
                        }

                    }
                });
    }


    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Subscribe
    public void onRefreshClass(RefreshClassEvent event) {
        // Only redraws the existing items, which assumes the event's sender changed the shared
        // beans in place. No new query is made.
        mSchoolClassAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onAddClass(AddClassEvent event) {
        // Classes added for other years are ignored, so each year's fragment appends only its own
        // classes.
        if (CommonUtil.equals(mYear, event.mClassBean.years)) {
            mSchoolClassAdapter.addData(event.mClassBean);
            mSchoolClassAdapter.notifyDataSetChanged();
            handleData(mSchoolClassAdapter.getData());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every delivered result, whatever the request or result code, so returning
        // from the detail route or the teacher screen refreshes the list.
        fetchData();
    }

    @Override
    protected void registerEventSafe() {
        // Registration is required for the @Subscribe handlers above to receive events. The base
        // class decides when this and unRegisterEventSafe run.
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public boolean doAction(String action, Object args) {
        return false;
    }

}
