package net.fenrezo.android.common.tools;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Binds a list into a container's children, reusing the children already there: missing ones are
 * made by the factory, surplus ones are hidden.
 */
public class ViewRecyclerHelper {

    public interface ViewFactory {
        View onCreate();

        void onRecycler(Object data, View nodeView);
    }

    public static void recyclerView(ViewGroup container, List<?> data, ViewFactory factory) {
        int count = data == null ? 0 : data.size();
        for (int i = container.getChildCount(); i < count; i++) {
            container.addView(factory.onCreate());
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (i < count) {
                factory.onRecycler(data.get(i), child);
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }
}
