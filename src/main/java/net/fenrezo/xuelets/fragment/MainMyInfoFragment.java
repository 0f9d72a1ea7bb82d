/*
 * Shows the logged-in user's profile page: avatar, name, school or class, duty, and rows that open
 * the head, material, password and circle screens. initViews binds the views and fills the texts
 * once from XLLoginHelper, while onResume reloads only the avatar each time the page returns.
 * Which rows are visible depends on the role that XLLoginHelper reports.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.information.PersonInformationHeadManagerActivity;
import net.fenrezo.xuelets.activity.information.PersonInformationSafeActivity;
import net.fenrezo.xuelets.activity.momentscircle.MyCircleActivity;
import net.fenrezo.xuelets.activity.setting.ClassAndOtherActivity;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.android.common.login.model.M_User;

public class MainMyInfoFragment extends XLBaseFragment implements View.OnClickListener {
    public static final String className = MainMyInfoFragment.class.getName();

    public static MainMyInfoFragment newInstance() {
        MainMyInfoFragment instance = new MainMyInfoFragment();
        // Only this factory sets setIsNeedReset(true); the Bundle factory sets arguments instead.
        instance.setIsNeedReset(true);
        return instance;
    }

    public static MainMyInfoFragment newInstance(Bundle savedInstanceState) {
        MainMyInfoFragment instance = new MainMyInfoFragment();
        instance.setArguments(savedInstanceState);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_main_my_info;
    }

    @Override
    protected void initViews() {
        my_head = bindView(R.id.my_head);
        my_name = bindView(R.id.my_name);
        my_other_info = bindView(R.id.my_other_info);
        my_school = bindView(R.id.my_school);
        mTv_my_circle = bindViewWithClick(R.id.tv_my_circle);
        bindViewWithClick(R.id.rl_my_head);
        v_my_id = bindViewWithClick(R.id.v_my_id);//我的证件
        v_my_material = bindViewWithClick(R.id.v_my_material);
        v_my_password = bindViewWithClick(R.id.v_my_password);
        bindViewWithClick(R.id.ll_my_info_password);
        // The texts are filled only here, so later changes to name, school or duty show only on
        // the next initViews call.
        loadData();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    /**
     * Each text falls back to an empty string when there is no stored user; the school line shows
     * the class name for students and the relative name for everyone else.
     */
    private void loadData() {
        // 如果是家长就不需要显示我的圈子了
        if (XLLoginHelper.getInstance().isParent()) {
            mTv_my_circle.setVisibility(View.GONE);
        }
        M_User mUser = XLLoginHelper.getInstance().getLoginInfo().getUser();
        my_name.setText(mUser != null ? mUser.getUsername() : "");
        //是否是学生
        if (XLLoginHelper.getInstance().isStudent()) {
            my_school.setText(mUser != null ? mUser.getClassName() : "");
        } else {
            my_school.setText(mUser != null ? mUser.getRelativename() : "");

        }
        my_other_info.setText(mUser != null ? mUser.getDutyname() : "");
        // Students and parents hide the id, material and password rows; teachers hide id and
        // password but keep material; other roles keep all three.
        if (XLLoginHelper.getInstance().isStudent()) {
            v_my_id.setVisibility(View.GONE);
            v_my_material.setVisibility(View.GONE);
            v_my_password.setVisibility(View.GONE);
        } else if (XLLoginHelper.getInstance().isTeacher()) {
            v_my_id.setVisibility(View.GONE);
            v_my_password.setVisibility(View.GONE);
        } else if (XLLoginHelper.getInstance().isParent()) {
            v_my_id.setVisibility(View.GONE);
            v_my_material.setVisibility(View.GONE);
            v_my_password.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        M_User mUser = XLLoginHelper.getInstance().getLoginInfo().getUser();
        // The avatar is reloaded on every resume, unlike the texts set in loadData; an empty URL
        // is passed when there is no user.
        String headUrl = mUser != null ? mUser.getUserhead() : "";
        ImageLoadManager.getInstance(getActivity()).loadAvatarImage(my_head,headUrl );
    }

    @Override
    public void onClick(View v) {
        // Only the four ids below react; the password screen opens from ll_my_info_password, and
        // the numbers passed to show() are forwarded unchanged.
        switch (v.getId()) {
            case R.id.rl_my_head:
                PersonInformationHeadManagerActivity.show(getActivity(), 40);
                break;
            case R.id.v_my_material:
                ClassAndOtherActivity.show(getActivity(), 16);
                break;
            case R.id.ll_my_info_password:
                PersonInformationSafeActivity.show(getActivity(), 0);
                break;
            case R.id.tv_my_circle:
                // 我的圈子
                MyCircleActivity.show(getActivity(), 0);
                break;

            default:
                break;
        }

    }

    /**
     * Bound in initViews; loadData and onResume read them, so binding must come first.
     */
    private ImageView my_head;
    private TextView my_name;
    private TextView my_other_info;
    private TextView my_school;
    private View mTv_my_circle;
    private View v_my_id;
    private View v_my_material;
    private View v_my_password;

}
