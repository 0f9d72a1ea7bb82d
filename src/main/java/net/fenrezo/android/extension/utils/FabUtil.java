/*
 * Routes floating action button clicks into a fragment through its single
 * doAction(ACTION_ON_FAB_CLICK, payload) entry point. The payload is null, an Integer menu id, or
 * the SPACE_JUMP marker. The receiving fragment decodes what it got with isFabClickCode,
 * getFabMenuId and isSpaceJump. Only XLBaseFragment instances get the dispatch; for any other
 * fragment, including null, the dispatch returns false.
 */
package net.fenrezo.android.extension.utils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 处理fab的事件分发给fragment，fragment对外暴露统一的doAction方法
 */
public class FabUtil {

    private static final String SPACE_JUMP = "SPACE_JUMP";

    public static final String ACTION_ON_FAB_CLICK = "ACTION_ON_FAB_CLICK";

    /**
     * Unboxes a menu id payload; a null, SPACE_JUMP or any other non-Integer payload gives -1.
     */
    public static int getFabMenuId(Object object) {
        if (object instanceof Integer) {
            return (int) object;
        }
        return -1;
    }

    /**
     * 将Fab的点击方法转发到fragment中处理
     *
     * @param basefragment 需要处理fab func的fragment
     */
    public static boolean dispatchFabClick(@Nullable Fragment basefragment) {
        return dispatchFabClickImpl(basefragment, null);
    }

    public static boolean dispatchFabClick(@Nullable Fragment basefragment, int menuId) {
        return dispatchFabClickImpl(basefragment, menuId);
    }


    /**
     * 转发到SpaceFragment
     */
    public static boolean dispatchFabClickSpaceJump(@Nullable Fragment spaceFragment) {
        return dispatchFabClickImpl(spaceFragment, SPACE_JUMP);
    }

    private static boolean dispatchFabClickImpl(@Nullable Fragment fragment, Object obj) {
        if (fragment instanceof XLBaseFragment) {
            return ((XLBaseFragment) fragment).doAction(ACTION_ON_FAB_CLICK, obj);
        }
        return false;
    }


    public static boolean isFabClickCode(String s) {
        return CommonUtil.equals(s, ACTION_ON_FAB_CLICK);
    }

    public static boolean isSpaceJump(Object o) {
        // String.valueOf turns a null payload into "null", so null never matches SPACE_JUMP and no
        // exception is thrown.
        return CommonUtil.equals(String.valueOf(o), SPACE_JUMP);
    }

}
