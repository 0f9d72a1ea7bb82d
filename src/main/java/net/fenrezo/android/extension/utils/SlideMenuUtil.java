/*
 * Drives EasySwipeMenuLayout rows through the library's static view and state cache rather than
 * the row being clicked. A bound row's click either resets the cached layout, when its cached
 * state is not CLOSE, or opens this row's menu to the right. Any touch on the RecyclerView resets
 * the cached layout through closeNowMenu. Both paths share that one static cache, so only one
 * cached menu is handled at a time.
 */
package net.fenrezo.android.extension.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.UIUtils;

import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.guanaj.easyswipemenulibrary.State;

public class SlideMenuUtil {

    public static void closeNowMenu() {
        // The cache is null until a layout has been stored in it, so this check avoids a crash
        // when no menu exists yet.
        if (EasySwipeMenuLayout.getViewCache() != null) {
            EasySwipeMenuLayout.getViewCache().resetStatus();
        }
    }

    public static void bindEasySwipeMenuLayout(EasySwipeMenuLayout easySwipeMenuLayout, View view) {

        UIUtils.trySetRippleBg(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any cached view in a state other than CLOSE makes this click reset
                // the cached view; otherwise the menu opens.
                if (EasySwipeMenuLayout.getViewCache() != null && EasySwipeMenuLayout.getStateCache() != State.CLOSE) {
                    EasySwipeMenuLayout.getViewCache().resetStatus();
                } else {
                    open(easySwipeMenuLayout);
                }
            }
        });
    }

    public static void bindCloseMenuListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeNowMenu();
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // proceed after the menu is reset.
                return false;
            }
        });
    }

    public static void open(EasySwipeMenuLayout easySwipeMenuLayout) {
        // RIGHTOPEN is the only open state this code requests.
        easySwipeMenuLayout.handlerSwipeMenu(State.RIGHTOPEN);
    }
}
