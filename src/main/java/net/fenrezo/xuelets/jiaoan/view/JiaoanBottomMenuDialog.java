/*
 * Builds a popup menu of document actions whose entries depend on a mode index, and forwards the
 * chosen entry to a caller's listener. The constructor fills the option list for the mode and
 * loads it into an adapter once. Later show calls reuse those same entries, anchored to whatever
 * view is passed. Clicking the About entry is reported separately through menuInfoClick, and every
 * other entry goes through menuItemClick with the adapter's item at the clicked position.
 */
package net.fenrezo.xuelets.jiaoan.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.tools.ArrowMenuPopup;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.xuelets.R;

public class JiaoanBottomMenuDialog {

    /**
     * These mode indexes select which entries initMenuOptionList builds; any other value yields an
     * empty menu.
     */
    public static final int MODE_INDEX_REFLECT = 0; // 我的反思
    public static final int MODE_INDEX_CREATOR = 1; // 我创建的
    public static final int MODE_INDEX_COLLABORATOR = 2; // 我协作的
    public static final int MODE_INDEX_TRASH = 3; // 回收站

    /**
     * The labels double as identifiers: show compares an entry's name with MENU_OPERATION_ABOUT,
     * and listeners receive entries whose names can be compared with these constants.
     */
    public static final String MENU_OPERATION_ABOUT = "关于";
    public static final String MENU_OPERATION_SAVE = "另存为";
    public static final String MENU_OPERATION_DELETE = "移除";
    public static final String MENU_OPERATION_RENAME = "重命名";
    public static final String MENU_OPERATION_COLLECTION = "收录";
    public static final String MENU_OPERATION_INVITE = "邀请协作";
    public static final String MENU_OPERATION_RESET = "恢复";
    public static final String MENU_OPERATION_DELETE_COMPLETE = "彻底删除";

    private List<IdNameModel> mList;

    private Context mContext;
    private int mMode;
    private DialogClickListener mListener;

    private JiaoAnMenuAdapter mAdapter;

    /**
     * Mode and listener are kept, and the entry list and adapter are built right away, so the menu
     * contents are fixed for the life of this object.
     */
    public JiaoanBottomMenuDialog(@NonNull Context context,
            @Nullable String recordId,
            int mode,
            DialogClickListener listener) {
        mContext = context;
        mMode = mode;
        mListener = listener;
        initMenuOptionList(mode);
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new JiaoAnMenuAdapter();
        mAdapter.clearAndAddAll(mList);
    }

    /**
     * Each case adds entries in display order. For example, creator mode gives five rows (ABOUT,
     * INVITE, SAVE, DELETE, RENAME), collaborator mode three and trash mode two (RESET,
     * DELETE_COMPLETE). The initial capacity of 6 covers the longest list.
     */
    private void initMenuOptionList(int mode) {
        mList = new ArrayList<>(6);
        switch (mode) {
            case MODE_INDEX_REFLECT: {
                mList.add(new IdNameModel(MENU_OPERATION_ABOUT, R.mipmap.jiaoan_ic_menu_about));
                mList.add(new IdNameModel(MENU_OPERATION_SAVE, R.mipmap.jiaoan_ic_menu_save));
                mList.add(new IdNameModel(MENU_OPERATION_DELETE, R.mipmap.jiaoan_ic_menu_delete));
                mList.add(new IdNameModel(MENU_OPERATION_RENAME, R.mipmap.jiaoan_ic_menu_rename));
                break;
            }
            case MODE_INDEX_CREATOR: {
                mList.add(new IdNameModel(MENU_OPERATION_ABOUT, R.mipmap.jiaoan_ic_menu_about));
                mList.add(new IdNameModel(MENU_OPERATION_INVITE, R.mipmap.jiaoan_ic_menu_invite));
                mList.add(new IdNameModel(MENU_OPERATION_SAVE, R.mipmap.jiaoan_ic_menu_save));
                mList.add(new IdNameModel(MENU_OPERATION_DELETE, R.mipmap.jiaoan_ic_menu_delete));
                mList.add(new IdNameModel(MENU_OPERATION_RENAME, R.mipmap.jiaoan_ic_menu_rename));
                break;
            }
            case MODE_INDEX_COLLABORATOR: {
                mList.add(new IdNameModel(MENU_OPERATION_ABOUT, R.mipmap.jiaoan_ic_menu_about));
                mList.add(new IdNameModel(MENU_OPERATION_COLLECTION, R.mipmap.jiaoan_ic_menu_collection));
                mList.add(new IdNameModel(MENU_OPERATION_RENAME, R.mipmap.jiaoan_ic_menu_rename));
                break;
            }
            case MODE_INDEX_TRASH: {
                mList.add(new IdNameModel(MENU_OPERATION_RESET, R.mipmap.jiaoan_ic_menu_reset));
                mList.add(new IdNameModel(MENU_OPERATION_DELETE_COMPLETE, R.mipmap.jiaoan_ic_menu_delete_complete));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Each call builds a fresh popup around ancView but shares the one adapter, so repeated shows
     * list the same entries; with a null listener, clicks are ignored.
     */
    public void show(View ancView) {
        new ArrowMenuPopup.Builder<IdNameModel>(mContext, ancView)
                .setAdapter(mAdapter)
                .setMenuOptionListener(new ArrowMenuPopup.IMenuOptionListener<IdNameModel>() {
                    @Override
                    public void onMenuClick(IdNameModel item, int position) {
                        if (mListener != null) {
                            // The About entry is matched by its label, so it never reaches
                            // menuItemClick.
                            if (CommonUtil.equals(MENU_OPERATION_ABOUT, item.getName())) {
                                mListener.menuInfoClick();
                            } else {
                                mListener.menuItemClick(mAdapter.getItem(position));
                            }
                        }
                    }
                })
                .includePadding(true)
                .build()
                .show();
    }

    public interface DialogClickListener {

        void menuItemClick(IdNameModel item);

        void menuInfoClick();
    }

    /**
     * Each row shows the entry's name as text and its type value as the icon resource, matching
     * the drawable ids passed when the list is built.
     */
    public static class JiaoAnMenuAdapter extends ArrowMenuPopup.Adapter<IdNameModel> {

        public JiaoAnMenuAdapter() {
            super(R.layout.item_popup_menu_common_v2);
        }

        @Override
        protected void convert(@NonNull XLBaseViewHolder viewHolder, IdNameModel item) {
            viewHolder.setImageResource(R.id.iv_popupMenu_icon, item.getType());
            viewHolder.setText(R.id.tv_popupMenu_text, item.getName());
        }
    }
}
