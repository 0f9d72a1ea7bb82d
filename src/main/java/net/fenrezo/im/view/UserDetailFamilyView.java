/*
 * Shows a profile's family members in a recycler list, with a visibility tip, a "my family" entry
 * and an add-member button that sits inside the list's empty view. initView inflates the layout
 * and wires the adapter, the views and the click listeners once. bindData then sets visibility
 * from isSelf and isTeacherOrEdu, stores isSelf in mIsSelf and fills the adapter. The click
 * handlers read mIsSelf and the adapter's items, so bindData has to run before the user taps
 * anything.
 */
package net.fenrezo.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.constant.XLChatUtil;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.UserDetailActivity;
import net.fenrezo.im.adapter.UserDetailFamilyMemberAdapter;
import net.fenrezo.im.model.userDetail.FamilyMemberDTO;

public class UserDetailFamilyView extends LinearLayout implements
        View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private UserDetailFamilyMemberAdapter mAdapter;

    private XLRecyclerView mRecyclerView;

    private TextView mTvMyFamily;
    private TextView mTvTip;
    private TextView mTvAddMember;
    /**
     * Copied from bindData's isSelf; onItemClick reads it to stop teacher or education staff from
     * opening a member's detail page from their own profile.
     */
    private boolean mIsSelf = false;

    public UserDetailFamilyView(Context context) {
        this(context, null);
    }

    public UserDetailFamilyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.im_view_user_detail_family, this);
        setOrientation(VERTICAL);

        mTvMyFamily = findViewById(R.id.tv_user_detail_family_my);
        mTvTip = findViewById(R.id.tv_user_detail_family_tip);
        mRecyclerView = findViewById(R.id.rv_user_detail_family);

        mAdapter = new UserDetailFamilyMemberAdapter();

        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        //兼容滚动冲突
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);

        mTvMyFamily.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvMyFamily);

        // The add-member button lives in the recycler's empty view, so it is only on screen while
        // the list shows its empty state, and bindData still controls its visibility.
        mTvAddMember =  mRecyclerView.getEmptyView().findViewById(R.id.tv_family_member_add);
        mTvAddMember.setOnClickListener(this);
    }

    public void bindData(boolean isSelf,boolean isTeacherOrEdu, List<FamilyMemberDTO> familyMemberList) {
        mIsSelf = isSelf;
        // The tip shows only on one's own profile, and its wording depends on whether the viewer
        // is teacher or education staff.
        if(isSelf){
            mTvTip.setVisibility(VISIBLE);
            if(isTeacherOrEdu) {
                mTvTip.setText("(仅自己,家长,教师和教育局可见)");
            } else {
                mTvTip.setText("(仅自己可见)");
            }
        } else {
            mTvTip.setVisibility(GONE);
        }

        // The my-family entry and the add-member button need both own profile and a teacher or
        // education role; any other combination hides both.
        if(mIsSelf && isTeacherOrEdu){
            mTvAddMember.setVisibility(VISIBLE);
            mTvMyFamily.setVisibility(VISIBLE);
        } else {
            mTvAddMember.setVisibility(GONE);
            mTvMyFamily.setVisibility(GONE);
        }
        // An empty list, as CommonUtil.isEmpty judges it, switches to the empty view and returns,
        // so in that case the adapter is neither cleared nor refilled.
        if (CommonUtil.isEmpty(familyMemberList)) {
            mRecyclerView.indicatorEmpty();
            return;
        }
        // Clearing first keeps a repeat call from appending the same members a second time.
        mAdapter.clear();
        mAdapter.addAll(familyMemberList);
    }

    @Override
    public void onClick(View v) {
        // 我的家庭
        if (v.getId() == R.id.tv_user_detail_family_my) {
            // The cast requires this view's context to be an Activity, otherwise a
            // ClassCastException is thrown; the result returns to that activity under request code
            // 107, as it does for the invite route.
            XLRouteHelper.want("myInfo/family")
                    .requestCode(107)
                    .go((Activity) getContext());
        } else if (v.getId() == R.id.tv_family_member_add) {//邀请家长加入家庭圈
            // The invite carries the logged-in user's own id, not the id of any listed member.
            XLRouteHelper.want("main/familyInvite")
                    .param("studentId", LoginManager.getInstance().getUserId())
                    .requestCode(107)
                    .go((Activity) getContext());
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Fires for whichever child views the adapter registers and opens a private chat with the
        // member at that position.
        XLChatUtil.startPrivateChat(getContext(), mAdapter.getItem(position).userId, mAdapter.getItem(position).realName);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Teacher or education staff on their own profile get a toast and stay on this screen;
        // every other tap opens the member's detail page.
        if((LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducation()) && mIsSelf) {
            ToastUtil.xToast("如需查看孩子的个人信息，请切换到【学乐云家校】APP后访问");
            return;
        }

        UserDetailActivity.start(getContext(), mAdapter.getItem(position).userId, mAdapter.getItem(position).realName);
    }
}
