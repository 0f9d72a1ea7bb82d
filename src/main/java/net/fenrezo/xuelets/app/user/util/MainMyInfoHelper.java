/*
 * Builds the "my" tab's entries and a simple view for them. getHorizontalItems returns a fixed
 * three-entry row, while getVerticalItems asks LoginManager for the user's roles and adds entries
 * tagged with a group number. Item.onItemClick opens the route when one is set; entries without a
 * route are left to the tab to handle by id through OnItemClickListener.
 * HorizontalItemLayoutHelper keeps its own copy of the entries and rebuilds every cell after
 * bindData, addItem or deleteItem. addPageScrollListener fades the status background in as the
 * head scrolls off.
 */
package net.fenrezo.xuelets.app.user.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redpoint.RedPointConstant;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.app.user.R;

import java.util.ArrayList;
import java.util.List;

/** The "my" tab's menu: the row of entries under the head and the grouped list below it, by role. */
public class MainMyInfoHelper {

    /**
     * The id is the key that addItem and deleteItem match on and that the tab uses to handle
     * entries without a route. The row's entries use group 0 and the list's entries groups 1 to 3.
     */
    public static class Item {
        public final String id;
        public final String desc;
        public final int icon;
        public int group;
        private String route;
        /**
         * Defaults to an empty array, so an entry made with the public constructor has no red
         * point keys rather than null ones.
         */
        private String[] redPointKeys = new String[0];

        public Item(String id, String desc, int icon) {
            this.id = id;
            this.desc = desc;
            this.icon = icon;
        }

        /**
         * Called without keys, the varargs parameter is an empty array, so redPointKeys is still
         * not null.
         */
        Item(String id, String desc, int icon, int group, String route, String... redPointKeys) {
            this(id, desc, icon);
            this.group = group;
            this.route = route;
            this.redPointKeys = redPointKeys;
        }

        public String[] getRedPointKeys() {
            return redPointKeys;
        }

        /** An entry that the tab does not handle by id opens its route. */
        public void onItemClick(Fragment fragment) {
            if (route != null) {
                XLRouteHelper.want(route).go(fragment);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Item item);
    }

    public static List<Item> getHorizontalItems() {
        List<Item> items = new ArrayList<>();
        // No route, so a click opens nothing here and the tab must handle id "14" itself.
        items.add(new Item("14", "我的云朵", R.drawable.user_ic_my_cloud, 0, null, RedPointConstant.RL_CLOUD_FLOWER_TASK));
        items.add(new Item("12", "我的钱包", R.drawable.user_ic_my_wallet, 0, "user/myWallet"));
        // The short constructor leaves group 0, no route and no red point keys.
        items.add(new Item("9", "扫一扫", R.drawable.user_ic_my_scan));
        return items;
    }

    public static List<Item> getVerticalItems() {
        LoginManager login = LoginManager.getInstance();
        List<Item> items = new ArrayList<>();
        items.add(new Item("13", "会员中心", R.drawable.user_ic_my_vip, 1, "user/vipCenter"));
        // Entries are added in role order; a student, for example, gets 13, 15, 8, 18, 11 and 17.
        if (login.isTeacher()) {
            items.add(new Item("10", "工作日志", R.drawable.user_ic_my_log, 2, null));
            items.add(new Item("16", "考勤打卡", R.drawable.user_ic_my_check_on, 2, null));
        }
        if (login.isStudent()) {
            items.add(new Item("15", "选课", R.drawable.user_ic_my_course, 2, null, RedPointConstant.R_SELECT_COURSE));
            items.add(new Item("8", "加入班级", R.drawable.user_ic_my_join_class, 2, null));
        }
        // A head master also gets the attendance management entry, which shares its icon with the
        // teacher's check-in entry.
        if (login.isStudent() || login.isHeadMasterTeacher()) {
            items.add(new Item("18", "考勤管理", R.drawable.user_ic_my_check_on, 2, null,
                    RedPointConstant.RL_STU_CHECK_ON_LEAVE_APPLY_LIST));
        }
        if (login.isStudent() || login.isParent()) {
            items.add(new Item("11", "我的家人", R.drawable.user_ic_my_family, 3, "myInfo/family", RedPointConstant.R_FAMILY));
        }
        // Added for every role, so settings always comes last.
        items.add(new Item("17", "设置", R.drawable.user_ic_my_setting, 3, "user/setting"));
        return items;
    }

    /** The status bar's background shows as the page scrolls the head away. */
    public static void addPageScrollListener(RecyclerView recyclerView, final View headView, final View statusBgView) {
        // Starts fully transparent because onScrolled only runs once the list actually moves.
        statusBgView.setAlpha(0f);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                int height = headView.getHeight();
                // A head no longer attached counts as fully scrolled. Otherwise the scrolled
                // distance is how far its top has gone above the list.
                float scrolled = headView.getParent() == null ? height : -headView.getTop();
                // The ratio is clamped to 0..1; a 400 px head with top at -100 gives alpha 0.25.
                // An unmeasured head of height 0 shows the background fully.
                statusBgView.setAlpha(height <= 0 ? 1f : Math.max(0f, Math.min(1f, scrolled / height)));
            }
        });
    }

    /** The row of entries under the head: one icon over its name each. */
    public static class HorizontalItemLayoutHelper {
        /**
         * Given RecyclerView layout params, so the root can be added directly as a RecyclerView
         * item.
         */
        private final LinearLayout mRootView;
        private final List<Item> mItems = new ArrayList<>();
        private OnItemClickListener mListener;

        public HorizontalItemLayoutHelper(Context context) {
            mRootView = new LinearLayout(context);
            mRootView.setOrientation(LinearLayout.HORIZONTAL);
            mRootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public View getRootView() {
            return mRootView;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        /**
         * Copies the entries into its own list, so later changes to the caller's list do not show
         * until the next bind.
         */
        public void bindData(List<Item> items) {
            mItems.clear();
            mItems.addAll(items);
            refresh();
        }

        /** An item with the id of one shown replaces it. */
        public void addItem(Item item) {
            // A replaced entry keeps its position; adding a new entry with id "12" to [14, 12, 9]
            // leaves the order 14, 12, 9.
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).id.equals(item.id)) {
                    mItems.set(i, item);
                    refresh();
                    return;
                }
            }
            mItems.add(item);
            refresh();
        }

        public void deleteItem(String id) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).id.equals(id)) {
                    // Only the first match is removed; an id that is not shown changes nothing and
                    // causes no redraw.
                    mItems.remove(i);
                    refresh();
                    return;
                }
            }
        }

        private void refresh() {
            // Each change rebuilds every cell from mItems rather than patching the one that
            // changed.
            mRootView.removeAllViews();
            Context context = mRootView.getContext();
            for (final Item item : mItems) {
                LinearLayout cell = new LinearLayout(context);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                // setPadding takes raw pixels, so this padding does not scale with screen density.
                cell.setPadding(0, 24, 0, 24);
                ImageView icon = new ImageView(context);
                icon.setImageResource(item.icon);
                TextView name = new TextView(context);
                name.setText(item.desc);
                name.setGravity(Gravity.CENTER);
                cell.addView(icon);
                cell.addView(name);
                // The listener is read at click time, so one set after bindData still receives
                // clicks.
                cell.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onItemClick(item);
                    }
                });
                // Zero width with weight 1 makes all cells share the row equally, a third each for
                // three entries.
                mRootView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
