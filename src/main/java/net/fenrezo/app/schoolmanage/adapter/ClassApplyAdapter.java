/*
 * Binds class join requests into swipeable rows showing the applicant's shortened name, the
 * requested class, the request date as yyyy-MM-dd, the introduction and a circular avatar. Tapping
 * the introduction opens a popup with the full details. Side-menu buttons come from SideMenuHelper
 * and are withheld for teachers. With type 11, rows also show a checkbox whose state is read from
 * the CheckBoxPool given to setCheckBoxPool.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.ServerJoinClassRecord;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.SideMenuHelper;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

public class ClassApplyAdapter extends XLBaseAdapter<ServerJoinClassRecord, XLBaseViewHolder> {
    private CheckBoxPool mCheckBoxPool;
    /**
     * Ids of the three side-menu slots, in order; slot i is filled from menu entry i of the
     * SideMenuHelper info.
     */
    private List<Integer> mMenuViewIds = new ArrayList<>();
    /**
     * Fixed at construction; the value 11 makes convert draw the checkbox.
     */
    private int fragmentType;

    public ClassApplyAdapter(int type) {
        super(R.layout.item_class_apply);
        fragmentType = type;
        mMenuViewIds.add(R.id.menu_1);
        mMenuViewIds.add(R.id.menu_2);
        mMenuViewIds.add(R.id.menu_3);
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // Adds SlideMenuUtil's close-menu listener to the RecyclerView that the base adapter has
        // just bound to.
        SlideMenuUtil.bindCloseMenuListener(recyclerView);
    }

    /**
     * Must be set before rows bind in batch mode, because applyBatch reads the pool without a null
     * check.
     */
    public void setCheckBoxPool(CheckBoxPool checkBoxPool) {
        mCheckBoxPool = checkBoxPool;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final ServerJoinClassRecord item) {
        holder.setText(R.id.tv_user_name, StringUtil.ellipsizeName(item.getUserName()))
                .setText(R.id.tv_apply_class, String.format("申请加入%s", item.getClassName()))
                .setText(R.id.tv_user_duty, item.getIntroduce());
        holder.setText(R.id.tv_user_manage_id, DateTimeUtil.longToDateStr(item.getCreateTime(), "yyyy-MM-dd"));

        // Sends taps on the row body to the adapter's child-click callback; batch mode registers
        // the same view again.
        holder.addOnClickListener(R.id.rl_user_manange_content);

        //招呼语可以点击查看全部
        UIUtils.trySetRippleBg(holder.getView(R.id.tv_user_duty));
        holder.setOnClickListener(R.id.tv_user_duty, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailPop(view, item);
            }
        });
        // Always passes true, so a row can swipe left unless the user is a teacher or no menu info
        // exists.
        initSwipeMenu(holder, true);
        ImageManager.bindImage(
                mContext,
                (ImageView) holder.getView(R.id.iv_user_head),
                item.getUserIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());

        // 批量处理模式
        if (fragmentType == 11) {
            applyBatch(holder, item);
        }
    }

    private void applyBatch(BaseViewHolder helper, ServerJoinClassRecord item) {
        // The check state is keyed by record id, so it follows the record rather than the recycled
        // view.
        boolean isChecked = mCheckBoxPool.isCheck(item.getId());
        helper.setVisible(R.id.cb_user_check, true).setChecked(R.id.cb_user_check, isChecked);
        // The background is set whether the row is checked or not, so a recycled view never keeps
        // another row's tint.
        helper.itemView.setBackgroundColor(isChecked ? 0xFFEEF5FC : 0xFFFFFFFF);
        helper.addOnClickListener(R.id.rl_user_manange_content);
        // Taps on the checkbox also reach the child-click callback.
        helper.addOnClickListener(R.id.cb_user_check);

    }

    private void initSwipeMenu(XLBaseViewHolder helper, boolean canLeftSwipe) {
        SideMenuHelper.MenuInfo typeInfo = SideMenuHelper.getInstance().getInfoMenuByType(3);
        EasySwipeMenuLayout easyMenuLayout = helper.getView(R.id.swipe_menu);
        // Teachers never get a swipe menu, and the menu icon is hidden but keeps its space.
        if (LoginManager.getInstance().isTeacher()) {
            easyMenuLayout.setCanLeftSwipe(false);
            helper.setVisibility(R.id.iv_user_manage_menu, View.INVISIBLE);
            return;
        }
        // Without menu info the row cannot swipe, and the menu icon's visibility is left as it
        // was.
        if (typeInfo == null) {
            easyMenuLayout.setCanLeftSwipe(false);
            return;
        }

        easyMenuLayout.setCanLeftSwipe(canLeftSwipe);
        View tempView;
        for (int i = 0; i < mMenuViewIds.size(); i++) {
            int viewId = mMenuViewIds.get(i);
            tempView = helper.getView(viewId);
            // Only TextView slots are filled, but click listeners are added for every slot id.
            if (tempView != null && tempView instanceof TextView) {
                setMenuView((TextView) tempView, typeInfo.getMenuMenu(i));
            }
            helper.addOnClickListener(viewId);
        }
        SlideMenuUtil.bindEasySwipeMenuLayout(easyMenuLayout, helper.getView(R.id.iv_user_manage_menu));


    }

    /**
     * A null entry hides the slot. Otherwise the text, background, top icon and btnType tag are
     * all reset, so a recycled slot keeps nothing from its last row. Click code can read the tag
     * from the tapped view.
     */
    private void setMenuView(TextView tvMenu, SideMenuHelper.MenuUI menuInfo) {
        if (menuInfo == null) {
            tvMenu.setVisibility(View.GONE);
            return;
        }
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText(menuInfo.text);
        tvMenu.setBackgroundColor(menuInfo.bgColor);
        tvMenu.setCompoundDrawablesWithIntrinsicBounds(0, menuInfo.icon, 0, 0);
        tvMenu.setTag(menuInfo.btnType);
    }

    /**
     * Anchors an XLAlertPopup to the tapped view and fills it from the same record; unlike the
     * row, the name here is not shortened.
     */
    private void showDetailPop(View targetView, final ServerJoinClassRecord item) {
        new XLAlertPopup.Builder(mContext, targetView)
                .setContentLayout(R.layout.sm_class_apply_detail, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View popView) {
                        TextView tv_name = (TextView) popView.findViewById(R.id.tv_applyStudent_name);
                        TextView tv_time = (TextView) popView.findViewById(R.id.tv_applyStudent_time);
                        TextView tv_class = (TextView) popView.findViewById(R.id.tv_applyStudent_class);
                        TextView tv_desc = (TextView) popView.findViewById(R.id.tv_applyStudent_desc);
                        ImageView iv_icon = (ImageView) popView.findViewById(R.id.iv_applyStudent_head);

                        tv_name.setText(item.getUserName());
                        tv_time.setText(DateTimeUtil.longToDateStr(item.getCreateTime(), "yyyy-MM-dd"));
                        tv_class.setText(String.format("申请加入%s", item.getClassName()));
                        tv_desc.setText(item.getIntroduce());

                        ImageManager.bindImage(mContext, iv_icon, item.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());


                    }
                }).setPositiveText("确定").build().show();
    }
}
