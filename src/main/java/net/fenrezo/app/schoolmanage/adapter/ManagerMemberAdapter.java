/*
 * Binds member rows for a management list: avatar, real name, a position summary, organization
 * name and a left-swipe action menu. Each bind fills the row in convert and then calls
 * initSwipeMenu. initSwipeMenu looks up a menu set by the fromType given to the constructor and
 * fills four fixed menu slots from it. bindToRecyclerView also registers a menu-closing listener
 * on the list through SlideMenuUtil.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.util.SideMenuHelper;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

public class ManagerMemberAdapter extends XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> {
    /**
     * Ids of the four menu slots in the row layout, in order. Slot i is filled from
     * menuInfo.getMenuMenu(i), so the order here decides which menu entry lands in which view.
     */
    private List<Integer> mMenuViewIds = new ArrayList<>(4);
    /**
     * Menu-set key passed to SideMenuHelper on every bind. It is fixed for the adapter's life.
     */
    private int fromType;

    public ManagerMemberAdapter(int fromType) {
        super(R.layout.item_manage_group_member);
        this.fromType = fromType;

        mMenuViewIds.add(R.id.menu_1);
        mMenuViewIds.add(R.id.menu_2);
        mMenuViewIds.add(R.id.menu_3);
        mMenuViewIds.add(R.id.menu_4);
    }

    private void initSwipeMenu(XLBaseViewHolder viewHolder) {
        SideMenuHelper.MenuInfo menuInfo = SideMenuHelper.getInstance().getInfoMenuByType(fromType);

        EasySwipeMenuLayout menuLayout = viewHolder.getView(R.id.swipe_menu);
        // Education staff get no swipe menu, and the menu icon is hidden as INVISIBLE rather than
        // GONE, so it keeps its space. The early return also skips slot filling and the
        // SlideMenuUtil binding below.
        if (LoginManager.getInstance().isEducationStaff()) {
            menuLayout.setCanLeftSwipe(false);
            viewHolder.setVisibility(R.id.iv_user_manage_menu, View.INVISIBLE);
            return;
        } else {
            viewHolder.setVisibility(R.id.iv_user_manage_menu, View.VISIBLE);
        }

        // With no menu set for fromType, swiping is turned off, but the icon stays visible and is
        // still bound below.
        if (menuInfo == null) {
            menuLayout.setCanLeftSwipe(false);
        } else {
            menuLayout.setCanLeftSwipe(true);
            for (int i = 0; i < mMenuViewIds.size(); i++) {
                int viewId = mMenuViewIds.get(i);
                View child = viewHolder.getView(viewId);
                if (child instanceof TextView) {
                    SideMenuHelper.MenuUI menuUI = menuInfo.getMenuMenu(i);
                    TextView menu = (TextView) child;
                    setMenuView(menu, menuUI);
                }
                // A click listener is registered for every slot id, even when the view is not a
                // TextView or its entry is hidden.
                viewHolder.addOnClickListener(viewId);
            }
        }
        SlideMenuUtil.bindEasySwipeMenuLayout(menuLayout, viewHolder.getView(R.id.iv_user_manage_menu));
    }

    /**
     * A null entry hides the slot. Otherwise it gets its text, background, top icon and a tag
     * holding btnType for whoever handles the click.
     */
    private void setMenuView(TextView view, SideMenuHelper.MenuUI menuUI) {
        if (menuUI == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(menuUI.text);
            view.setBackgroundColor(menuUI.bgColor);
            view.setCompoundDrawablesWithIntrinsicBounds(0, menuUI.icon, 0, 0);
            view.setTag(menuUI.btnType);
        }
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        SlideMenuUtil.bindCloseMenuListener(recyclerView);
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, AuthorityMemberDTO item) {
        ImageManager.bindImage(mContext,
                viewHolder.getView(R.id.iv_manageGroup_icon),
                item.icon,
                ImageManager.getCommonProvider().getCircleAvatarOption());

        String group;
        // With no positions the row shows the fixed ordinary-member label, with exactly one it
        // shows that position's name, and with more it shows a count, e.g. three positions give
        // "3个职务".
        if (CommonUtil.isEmpty(item.position)) {
            group = "普通成员";
        } else if (item.position.size() == 1) {
            group = item.position.get(0).name;
        } else {
            group = item.position.size() + "个职务";
        }
        viewHolder
                .setText(R.id.tv_manageGroup_name, item.realName)
                .setText(R.id.tv_manageGroup_group, group)
                .setText(R.id.iv_manageGroup_position, item.orgName)

                .addOnClickListener(R.id.ll_manageGroup_container);

        viewHolder.setVisibility(R.id.iv_manageGroup_position, TextUtils.isEmpty(item.orgName) ? View.GONE : View.VISIBLE);
        // The group line is empty only when a single position has an empty name.
        viewHolder.setVisibility(R.id.tv_manageGroup_group, TextUtils.isEmpty(group) ? View.GONE : View.VISIBLE);

        initSwipeMenu(viewHolder);
    }


}
