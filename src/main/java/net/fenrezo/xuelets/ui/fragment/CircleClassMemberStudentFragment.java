/*
 * Lists a class's students, each row showing last-login time, avatar and parent count. Users
 * allowed to manage the class also get a menu for resetting a student's password. The student list
 * and the permission flag arrive through the arguments, which newInstance sets and onCreate reads,
 * and bindDatas fills the ListView from them without making a request of its own. Tapping a parent
 * count fetches that student's parents and shows them in a dialog, and choosing the menu entry
 * keyed "1" calls resetPassword. Both requests show a loading dialog that is dismissed on success
 * and on failure alike.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_CircleClassMemberStudent;
import net.fenrezo.xuelets.ui.model.circle.RE_CircleClassMemberParent;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class CircleClassMemberStudentFragment extends XLBaseFragment {

    private static final String PARAM_LIST = "PARAM_LIST";
    private static final String PARAM_IS_CHARGE = "PARAM_IS_CHARGE";

    public static final String className = CircleClassMemberStudentFragment.class.getName();
    @BindView(R.id.loading_indicator_circle_class_member_student)
    LoadingIndicatorView mLoadingIndicator;
    @BindView(R.id.lv_circle_class_member_student)
    ListView mListView;

    /**
     * Stays null if the fragment was created without arguments.
     */
    private List<M_CircleClassMemberStudent> mDataList;
    /**
     * True only when the creating fragment found the signed-in user among the teachers with
     * isCharge set; it controls whether each row's more icon is visible.
     */
    private boolean mIsCharge;
    /**
     * Options for the drop-down menu; its one entry, added in initViews, has key "1", which
     * showOptionMenu maps to a password reset.
     */
    private List<KeyValuePair> mMenuOptionList = new ArrayList<>(1);
    private ImageOption mImageOption;

    public static CircleClassMemberStudentFragment newInstance(ArrayList<M_CircleClassMemberStudent> list, boolean isCharge) {
        CircleClassMemberStudentFragment fragment = new CircleClassMemberStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_LIST, list);
        bundle.putBoolean(PARAM_IS_CHARGE, isCharge);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_class_member_student;
    }

    @Override
    protected void initViews() {
        mLoadingIndicator.addHookContentView(mListView);
        mMenuOptionList.add(new KeyValuePair("1", "重置密码"));
    }

    @Override
    public void bindDatas() {
        // With no students the indicator's empty state is shown and no adapter is set.
        if (CommonUtil.isEmpty(mDataList)) {
            mLoadingIndicator.empty();
        } else {
            mListView.setAdapter(new CommonAdapter<M_CircleClassMemberStudent>(getContext(), mDataList, R.layout.item_circle_class_member_student) {
                @Override
                public void convert(ViewHolder holder, final M_CircleClassMemberStudent item) {
                    holder.setText(R.id.tv_name_circle_class_member_student, item.userName);
                    // A student with an empty lastTime gets a fixed never-logged-in text instead
                    // of a formatted time.
                    if (TextUtils.isEmpty(item.lastTime)) {
                        holder.setText(R.id.tv_time_circle_class_member_student, "从未登录");
                    } else {
                        holder.setText(R.id.tv_time_circle_class_member_student, DateTimeUtil.friendlyTime1(item.lastTime) + "登录");
                    }
                    ImageView iconView = (ImageView) holder.getConvertView().findViewById(R.id.iv_icon_circle_class_member_student);
                    ImageManager.bindImage(iconView, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                    // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether
                    // or not the user may manage students.
                    holder.setVisible(R.id.iv_more_circle_class_member_student, mIsCharge ? View.VISIBLE : View.INVISIBLE);
                    holder.setOnClickListener(R.id.iv_more_circle_class_member_student, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOptionMenu(v, item.userId);
                        }
                    });
                    // parentCount is parsed from a numeric string. "0" hides the parent label and
                    // shows the no-parent label instead, while "2" shows the parent label with the
                    // count and makes it open the parent dialog.
                    boolean isHasParent = Integer.parseInt(item.parentCount) > 0;
                    holder.setVisible(R.id.tv_parent_circle_class_member_student, isHasParent);
                    holder.setVisible(R.id.tv_no_parent_circle_class_member_student, !isHasParent);
                    if (isHasParent) {
                        holder.setText(R.id.tv_parent_circle_class_member_student, String.format("家长 %s名", item.parentCount));
                        holder.setOnClickListener(R.id.tv_parent_circle_class_member_student, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showParentDialog(item.userId, item.userName);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fetches one student's parents by id and hands them, with studentName and the list as anchor,
     * to a dialog helper. A response whose parentList is null gets the same failure toast as a
     * failed request.
     */
    private void showParentDialog(String studentId, final String studentName) {
        displayLoadingDlg("加载中");
        Api.ready().getCircleClassMemberParent(studentId, new ReqCallBack<RE_CircleClassMemberParent>() {
            @Override
            public void onReqSuccess(RE_CircleClassMemberParent result) {
                // The loading dialog is closed first on both outcomes, so it does not stay open
                // after the reply arrives.
                dismissLoadingDlg();
                if (result.parentList == null) {
                    ToastUtil.shortShow(getActivity(), "获取家长信息失败");
                } else {
                    UIUtils.showParentDialog(getActivity(), mListView, studentName, result.parentList);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getActivity(), "获取家长信息失败");
            }
        });
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast back from the Serializable that newInstance stored.
            mDataList = (List<M_CircleClassMemberStudent>) bundle.getSerializable(PARAM_LIST);
            mIsCharge = bundle.getBoolean(PARAM_IS_CHARGE);
        }
    }

    /**
     * Opens the drop-down menu at the tapped icon; studentId is captured so the chosen option acts
     * on that row's student.
     */
    private void showOptionMenu(View anchorView, final String studentId) {
        PopWindowUtils.showDropDownWindowMenuOption(getActivity(), anchorView, mMenuOptionList, new PopWindowUtils.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                if ("1".equals(key)) {
                    resetPassword(studentId);
                }
            }
        });
    }

    /**
     * Requests a password reset for one student and reports the result with a toast, behind the
     * same loading dialog pattern as showParentDialog.
     */
    private void resetPassword(String studentId) {
        displayLoadingDlg("加载中");
        Api.ready().resetPassword(studentId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.shortShow(getActivity(), "重置密码成功");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A failure without a message falls back to a default reset-failed text so the
                // toast is never blank.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "重置密码失败";
                }
                ToastUtil.shortShow(getActivity(), errorMsg);
            }
        });
    }
}
