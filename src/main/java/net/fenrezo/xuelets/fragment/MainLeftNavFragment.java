/*
 * Drives the main screen's left navigation drawer. It shows the logged-in user's name, duty,
 * school or class and avatar, builds a navigation list that depends on the user's role, and lets
 * the user switch roles or, for parents, switch the current child. Login state is read from and
 * written to the XLLoginHelper singleton. Page changes go to the hosting activity, which the code
 * casts to MainActivity, so the fragment must be attached to one. initViews must run before
 * onResume, initMenu or any click, because those use the bound views. Network replies arrive
 * through ReqCallBack objects, which update the views and the cached point balance.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.activity.pointTask.RE_GetUserIntegral;
import net.fenrezo.xuelets.activity.pointTask.RE_HasNewPointTask;
import net.fenrezo.xuelets.activity.setting.UserInitActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.model.re.RE_GetRoles;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.view.ChildView;
import net.fenrezo.xuelets.view.ChildView.ChildViewListener;
import net.fenrezo.xuelets.view.NavigationItemView;
import net.fenrezo.xuelets.view.NavigationItemView.NavigationItemViewListener;
import net.fenrezo.xuelets.view.RoleView;
import net.fenrezo.xuelets.view.RoleView.RoleViewListener;

public class MainLeftNavFragment extends XLBaseFragment implements
        View.OnClickListener, NavigationItemViewListener, RoleViewListener, ChildViewListener {

    public static final String className = MainLeftNavFragment.class.getName();
    private LinearLayout navigationItemsView;
    private TextView userNameTv;
    private TextView userDutyTv;
    private TextView userSchoolTv;
    private ImageView headIv;
    /**
     * Container shared by two lists, the role rows from getRoles and the child rows from
     * getChildren; each filler clears it first, so only one list is shown at a time.
     */
    LinearLayout roleItemsView;
    /**
     * Overlay panel holding roleItemsView and mSelectTitleView; it is shown when choosing a role
     * or child and hidden on cancel or when the current role is picked again.
     */
    private View rolesView;
    private TextView mSelectTitleView;

    public static MainLeftNavFragment newInstance() {
        MainLeftNavFragment instance = new MainLeftNavFragment();
        return instance;
    }

    public static MainLeftNavFragment newInstance(Bundle bundle) {
        MainLeftNavFragment instance = new MainLeftNavFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Item added with index 22, the cloud task entry; it is null until a menu containing that
     * index is built, so the red-dot and point callbacks check it before use.
     */
    NavigationItemView navigationCloudFlowerView;
    /**
     * The item currently drawn as checked; onClick and checkSelect uncheck it before they mark
     * another, which keeps at most one highlight.
     */
    private NavigationItemView checkedNavigationView;
    /**
     * Items in display order; initMenu clears the list on each rebuild and checkSelect searches it
     * by index.
     */
    private List<NavigationItemView> navigationItemViews = new ArrayList<NavigationItemView>();

    ImageView mChildHeadView;
    TextView mChildNameView;
    View mChildInfo;
    View mChildSelectView;

    @Override
    public void onResume() {
        super.onResume();
        // The header is refreshed on every resume, so changes to the stored login info show up
        // when the drawer returns.
        resetUserData();

    }

    /**
     * Does nothing without a stored user. Parents get no duty or school line. Other users get the
     * school line with the class name for students and the relative name otherwise, and the duty
     * line only when a duty name exists, shown with a dash in front (duty "X" becomes "-X").
     */
    private void resetUserData() {
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        if (user != null) {
            userNameTv.setText(user.getUsername());
            String dutyName = user.getDutyname();
            if (XLLoginHelper.getInstance().isParent()) {
                userDutyTv.setVisibility(View.GONE);
                userSchoolTv.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(dutyName)) {
                    userDutyTv.setText("-" + dutyName);
                    userDutyTv.setVisibility(View.VISIBLE);
                }
                userSchoolTv.setVisibility(View.VISIBLE);
                userSchoolTv.setText(XLLoginHelper.getInstance().isStudent() ? user.getClassName() : user.getRelativename());
            }
            //显示头像
            ImageLoadManager.getInstance(getActivity()).loadAvatarImage(headIv, user.getUserhead());
            // Child info is refreshed only when a user exists.
            resetChildInfo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_main_left_nav;
    }

    @Override
    protected void initViews() {
        navigationItemsView = (LinearLayout) bindView(R.id.navigationItemsView);
        // Clears whatever the layout holds; initMenu fills the container later.
        navigationItemsView.removeAllViews();
        // The ids handled by onClick(View) are bound with bindViewWithClick.
        headIv = bindViewWithClick(R.id.headIv);
        userNameTv = bindView(R.id.userNameTv);
        userDutyTv = bindView(R.id.userDutyTv);
        userSchoolTv = bindView(R.id.userSchoolTv);
        rolesView = bindView(R.id.rolesView);
        roleItemsView = bindView(R.id.roleItemsView);

        mSelectTitleView = bindView(R.id.tv_select_title);
        mChildInfo = bindView(R.id.ll_current_child);
        mChildNameView = bindView(R.id.tv_child_name);
        mChildHeadView = bindView(R.id.iv_child_head);
        bindViewWithClick(R.id.tv_cancel_choose_role);
        bindViewWithClick(R.id.ll_change_role);
        bindViewWithClick(R.id.ll_current_user_info);
        mChildSelectView = bindViewWithClick(R.id.ll_exchange_child);
    }

    @Override
    public void bindData() {
    }

    /**
     * Returns the last balance set by getUserTaskPoint: null before any reply, and "0" after a
     * failure or an empty balance.
     */
    public String getmUserPoint() {
        return mUserPoint;
    }

    String mUserPoint;

    /**
     * 主界面选中
     */
    public void mainCheck() {
        // Starts three separate refreshes: the red dot, the point balance and the child header.
        // The first two are asynchronous and only reach the cloud task item if it exists.
        startGetHasNewTask();
        getUserTaskPoint();
        resetChildInfo();
    }

    /**
     * 红点is就绪
     */
    private void startGetHasNewTask() {
        XLApiHelper.getInstance(getActivity()).startGetHasNewTask(new ReqCallBack<RE_HasNewPointTask>() {
            @Override
            public void onReqFailed(String errorMsg) {

            }

            @Override
            public void onReqSuccess(RE_HasNewPointTask response) {
                if (navigationCloudFlowerView != null) {
                    // The dot shows for any value other than the string "0", including null,
                    // because "0".equals(null) is false.
                    navigationCloudFlowerView.checkCirclePot(!"0".equals(response.getIsNewIntegeralTask()));
                }

            }
        });
    }

    /**
     * Rebuilds the menu for the current role. Each item's index is the page number passed to
     * MainActivity.changePage. The first item of a branch is clicked at once, so its page opens
     * and it becomes checked. Teachers get five items and normal students six. Parents get six
     * with a valid child and four without. Any other role gets only settings.
     */
    public void initMenu() {
        if (navigationItemViews != null) {
            navigationItemViews.clear();
        }
        if (navigationItemsView != null) {
            navigationItemsView.removeAllViews();
        }
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        //教师类选项
        if (XLLoginHelper.getInstance().isTeacher()) {
            NavigationItemView mainView = addNavigationItem("主页", R.mipmap.ic_left_nav_home, 24);
            // A programmatic click goes through onClick(NavigationItemView), which checks this
            // item and switches MainActivity to page 24.
            mainView.onClick(mainView);
            addNavigationItem("通讯录", R.mipmap.ic_left_nav_contacts, 21);
            addNavigationItem("云朵任务", R.mipmap.ic_left_nav_cloud_task, 22);
            addNavigationItem("我的", R.mipmap.ic_left_nav_mine, 6);
            addNavigationItem("设置", R.mipmap.ic_left_nav_settings, 16);
        } else if (XLLoginHelper.getInstance().isStudent()) {
            // A student with status "3", or with no user at all, falls to the else branch and gets
            // only the leave-school item; MainActivity.changeDrawerStatus is then called.
            if (user != null && !"3".equals(user.getStatus())) {//正常学生
                NavigationItemView mainView = addNavigationItem("主页", R.mipmap.ic_left_nav_home, 24);
                mainView.onClick(mainView);
                addNavigationItem("通讯录", R.mipmap.ic_left_nav_contacts, 21);
                addNavigationItem("家庭信息", R.mipmap.ic_left_nav_family, 10);
                addNavigationItem("云朵任务", R.mipmap.ic_left_nav_cloud_task, 22);
                addNavigationItem("我的", R.mipmap.ic_left_nav_mine, 6);
                addNavigationItem("设置", R.mipmap.ic_left_nav_settings, 16);
            } else { //已离校学生
                NavigationItemView leftSchoolView = addNavigationItem("用户离校", R.mipmap.ic_left_nav_leave_school, 18);
                leftSchoolView.onClick(leftSchoolView);
                changeDrawerStatus();
            }
        } else if (XLLoginHelper.getInstance().isParent()) {
            // Only getIsHaveValidChild equal to "1" gives home, contacts and family. Otherwise the
            // leave-school item is opened, with index 14 here against 18 for students. Both
            // branches then append cloud task, mine and settings.
            if (user != null && "1".equals(user.getIsHaveValidChild())) { //****有效孩子
                NavigationItemView mainView = addNavigationItem("主页", R.mipmap.ic_left_nav_home, 24);
                mainView.onClick(mainView);
                addNavigationItem("通讯录", R.mipmap.ic_left_nav_contacts, 21);
                addNavigationItem("家庭信息", R.mipmap.ic_left_nav_family, 10);
            } else { // ****无效孩子
                NavigationItemView leftSchoolView = addNavigationItem("用户离校", R.mipmap.ic_left_nav_leave_school, 14);
                leftSchoolView.onClick(leftSchoolView);
            }
            addNavigationItem("云朵任务", R.mipmap.ic_left_nav_cloud_task, 22);
            addNavigationItem("我的", R.mipmap.ic_left_nav_mine, 6);
            addNavigationItem("设置", R.mipmap.ic_left_nav_settings, 16);
        } else {
            // Roles other than teacher, student and parent see only settings, at index 26, opened
            // at once.
            NavigationItemView settingView = addNavigationItem("设置", R.mipmap.ic_left_nav_settings, 26);
            settingView.onClick(settingView);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    /**
     * Marks the new item checked when its index equals MainActivity's current page. In that case
     * it also becomes checkedNavigationView, and with index 22 it becomes
     * navigationCloudFlowerView. Example: with current page 21, adding contacts (21) checks it,
     * while home (24) stays unchecked until its onClick runs.
     */
    private NavigationItemView addNavigationItem(String text, int iconRes, int index) {
        NavigationItemView navigationItemView = new NavigationItemView(getActivity());
        navigationItemView.setIcon(iconRes).setText(text).setIndex(index);
        // The cast needs the host to be a MainActivity; otherwise it throws ClassCastException.
        int curChildItem = ((MainActivity) getActivity()).getCurrentItem();
        navigationItemView.setChecked(curChildItem == index).setListener(this);

        navigationItemsView.addView(navigationItemView);
        if (index == 22) {
            navigationCloudFlowerView = navigationItemView;
        }
        if (index == curChildItem) {
            checkedNavigationView = navigationItemView;
        }
        navigationItemViews.add(navigationItemView);
        return navigationItemView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // ll_change_role opens the panel with the role title and loads roles from the server.
        // ll_exchange_child opens it only for a parent with two or more children. The cancel text
        // just hides it.
        switch (v.getId()) {
            case R.id.ll_change_role:
                // Cleared before the request, so the previous list, roles or children, is not
                // shown while loading.
                roleItemsView.removeAllViews();
                rolesView.setVisibility(View.VISIBLE);
                mSelectTitleView.setText(R.string.left_nav_select_role);
                getRoles();
                break;
            case R.id.tv_cancel_choose_role:
                rolesView.setVisibility(View.GONE);
                break;
            case R.id.ll_exchange_child:
                roleItemsView.removeAllViews();
                // Because of short-circuit evaluation, getChildren runs only for parents; it fills
                // roleItemsView as a side effect, and a false result leaves the panel hidden.
                if (XLLoginHelper.getInstance().isParent() && getChildren()) {
                    rolesView.setVisibility(View.VISIBLE);
                    mSelectTitleView.setText(R.string.left_nav_select_child);
                }
            default:
                break;
        }
    }

    /**
     * Moves the checked mark from the previous item to this one, then asks MainActivity to show
     * the page whose number is the item's index.
     */
    @Override
    public void onClick(NavigationItemView view) {
        if (checkedNavigationView != null) {
            checkedNavigationView.setChecked(false);
        }
        checkedNavigationView = view.setChecked(true);
        ((MainActivity) getActivity()).changePage(view.getIndex(), true);
    }

    private void changeDrawerStatus() {
        ((MainActivity) getActivity()).changeDrawerStatus();
    }

    /**
     * 切换角色
     *
     * @param userId 要切换的用户Id
     */
    final void changeRole(String userId) {
        // On success, the login info is replaced and the current child cleared before the activity
        // finishes. Status "1" reopens MainActivity; for parents, after their child list is
        // fetched. Status "2" opens UserInitActivity. Any other status shows a toast and reopens
        // MainActivity.
        displayLoadingDlg("切换中...");
        // Failure only hides the dialog and shows a toast; the stored login info is left
        // unchanged.
        XLApiHelper.getInstance(getActivity()).changeRole(userId, new ReqCallBack<RE_Login>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showToast("切换失败");
            }

            @Override
            public void onReqSuccess(RE_Login response) {
                dismissLoadingDlg();
                //清除当前孩子
                XLLoginHelper.getInstance().clearCurChild();
                XLLoginHelper.getInstance().setLoginInfo(response);
                // The activity is kept in a local before finish(), because the parent's children
                // callback runs later and starts MainActivity from this reference.
                final Activity activity = getActivity();
                getActivity().finish();
                M_User user = response.getUser();
                // With a null user in the response, the activity is finished and no new screen is
                // started.
                if (user != null) {
                    String status = user.getStatus();
                    if ("1".equals(status)) {
                        // isParent is evaluated after setLoginInfo, so it reflects the role just
                        // switched to.
                        if (XLLoginHelper.getInstance().isParent()) {
                            XLLoginHelper.getInstance().getChildByParentId(getActivity(), new XLLoginHelper.OnGetChildrenCallBack() {
                                @Override
                                public void onGetChildren(boolean hasChild, String msg) {
                                    MainActivity.show(activity, 2, R.layout.ac_main, false);
                                }
                            });
                        } else {
                            MainActivity.show(getActivity(), 2, R.layout.ac_main, false);
                        }

                    } else if ("2".equals(status)) {
                        UserInitActivity.show(getActivity(), 11);
                    } else {
                        showToast("用户已离校");
                        MainActivity.show(getActivity(), 2, R.layout.ac_main, false);
                    }
                }
            }
        });
    }

    /**
     * 取消选择
     */
    public void setRolesViewGone() {
        // Besides hiding the chooser, this makes left_nav_content visible through rootView, which
        // must already be inflated.
        rolesView.setVisibility(View.GONE);
        rootView.findViewById(R.id.left_nav_content).setVisibility(View.VISIBLE);
    }

    /**
     * 重置孩子
     */
    private void resetChildInfo() {
        // For parents, the header is updated in the children callback. With at least one child it
        // shows the current child's name and head image, and the switch button only when there are
        // two or more. Non-parents just hide the child header.
        if (XLLoginHelper.getInstance().isParent()) {
            XLLoginHelper.getInstance().getChildByParentId(getActivity(), new XLLoginHelper.OnGetChildrenCallBack() {
                @Override
                public void onGetChildren(boolean hasChild, String msg) {
                    List<M_Child> children = XLLoginHelper.getInstance().getChildList();
                    if (children != null && children.size() > 0) {
                        mChildInfo.setVisibility(View.VISIBLE);
                        M_Child curChild = XLLoginHelper.getInstance().getCurChild();
                        mChildNameView.setText(curChild.getStudentName());
                        // The head image is loaded only for a non-empty URL; otherwise the view
                        // keeps what it showed before.
                        if (!TextUtils.isEmpty(curChild.getStudentHead())) {
                            ImageLoadManager.getInstance(getActivity()).disPlay(mChildHeadView, curChild.getStudentHead());
                        }
                        if (children.size() > 1) {
                            mChildSelectView.setVisibility(View.VISIBLE);
                        } else {
                            mChildSelectView.setVisibility(View.GONE);
                        }
                    } else if (mChildInfo.getVisibility() == View.VISIBLE) {
                        //没孩子了
                        mChildInfo.setVisibility(View.GONE);
                        changeRole(XLLoginHelper.getInstance().getUserId());
                    }
                }
            });
        } else {
            mChildInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Lists each role as a RoleView row. The separator line is hidden on the last row (i + 1 ==
     * size), and the select mark is shown on the row whose user id equals the logged-in id.
     * Example: with 3 roles, rows 0 and 1 show lines and row 2 does not. A null list leaves the
     * panel empty; a failure shows a toast.
     */
    private void getRoles() {
        XLApiHelper.getInstance(getActivity()).getRoles(new ReqCallBack<RE_GetRoles>() {
            @Override
            public void onReqFailed(String errorMsg) {
                showToast("加载失败");
            }

            @Override
            public void onReqSuccess(RE_GetRoles response) {
                List<M_User> users = response.getUsers();
                if (users != null) {
                    // Clearing here as well keeps a single copy of the list even when more than
                    // one request returns.
                    roleItemsView.removeAllViews();
                    for (int i = 0; i < users.size(); i++) {
                        M_User user = users.get(i);
                        boolean lineVisible = i + 1 != users.size();
                        RoleView roleView = RoleView.create(getActivity(), user).setLineVisibility(
                                lineVisible ? View.VISIBLE : View.GONE).setSelectVisibility(
                                user.getUserid().equals(XLLoginHelper.getInstance().getUserId()) ? View.VISIBLE
                                        : View.GONE).setListener(MainLeftNavFragment.this);
                        roleItemsView.addView(roleView);
                    }
                }
            }
        });
    }
    /**
     * Row in the child list that currently shows the select mark; getChildren sets it and
     * onClick(ChildView) moves it.
     */
    private ChildView mCurChildSelectView;

    /**
     * Returns true and adds one ChildView per child only when there are two or more children; one
     * child or none returns false and leaves the panel untouched. The current child is matched by
     * student id against getChildrenStudentId.
     */
    private boolean getChildren() {
        List<M_Child> children = XLLoginHelper.getInstance().getChildList();
        //如果家长只有一个孩子，下面就不要有孩子列表了
        if (children != null && children.size() > 1) {
            roleItemsView.removeAllViews();
            M_Child childObj;
            for (int i = 0; i < children.size(); i++) {
                childObj = children.get(i);
                boolean lineVisible = i + 1 != children.size();
                ChildView childView = ChildView.create(getActivity(), childObj).setLineVisibility(lineVisible ? View.VISIBLE : View.GONE).setListener(this);
                if (childObj.getStudentId().equals(XLLoginHelper.getInstance().getChildrenStudentId())) {
                    childView.setSelectVisibility(View.VISIBLE);
                    mCurChildSelectView = childView;
                } else {
                    childView.setSelectVisibility(View.GONE);
                }
                roleItemsView.addView(childView);
            }
            return true;
        }
        return false;
    }

    /**
     * Picking the role already in use only closes the panel; any other role starts changeRole.
     */
    @Override
    public void onClick(RoleView item) {
        if (item.getUser().getUserid().equals(XLLoginHelper.getInstance().getUserId())) {
            rolesView.setVisibility(View.GONE);
        } else {
            changeRole(item.getUser().getUserid());
        }
    }

    /**
     * Stores the balance in mUserPoint and shows it on the cloud item as points plus "云朵": balance
     * "35" gives "35云朵", and an empty balance gives "0云朵". On failure only mUserPoint becomes "0"
     * and the label is left as it was.
     */
    private void getUserTaskPoint() {
        XLApiHelper.getInstance(getActivity()).getUserTaskPoint(new ReqCallBack<RE_GetUserIntegral>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mUserPoint = "0";
            }

            @Override
            public void onReqSuccess(RE_GetUserIntegral response) {
                mUserPoint = TextUtils.isEmpty(response.getBalIntegral()) ? "0" : response.getBalIntegral();
                if (navigationCloudFlowerView != null) {
                    navigationCloudFlowerView.getRightTv().setVisibility(View.VISIBLE);
                    navigationCloudFlowerView.getRightTv().setText(String.format("%s云朵", mUserPoint));
                }
            }
        });
    }

    /**
     * A tap on the current child is ignored. Otherwise the select mark moves and the child is
     * saved in XLLoginHelper before MainActivity.resume() and resetChildInfo run, so both read the
     * new child.
     */
    @Override
    public void onClick(ChildView item) {
        if (!item.getChild().getStudentId().equals(XLLoginHelper.getInstance().getChildrenStudentId())) {
            item.setSelectVisibility(View.VISIBLE);
            mCurChildSelectView.setSelectVisibility(View.GONE);
            mCurChildSelectView = item;
            //保存当前孩子
            XLLoginHelper.getInstance().setCurChild(item.getChild());
            //刷新孩子界面
            ((MainActivity) getActivity()).resume();
            resetChildInfo();
        }
    }

    /**
     * Unlike onClick, only moves the highlight and never calls changePage. If no item has that
     * index, every item ends up unchecked.
     */
    public void checkSelect(int index) {
        if (checkedNavigationView != null) {
            checkedNavigationView.setChecked(false);
        }
        for (NavigationItemView itemView : navigationItemViews) {
            if (itemView.getIndex() == index) {
                checkedNavigationView = itemView.setChecked(true);
                break;
            }
        }
    }

}
