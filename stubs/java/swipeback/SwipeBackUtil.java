// Stand-in for the screen helper of the company's UI library swipe-back package (obfuscated f_2):
// the height of the navigation bar.
package swipeback;

import android.app.Activity;
import android.content.res.Resources;

public class SwipeBackUtil {

    /**
     * The navigation bar's height in pixels, or 0 when the bar is not shown.
     */
    public static int getNavigationBarHeight(Activity activity, boolean navigationBarExist) {
        if (!navigationBarExist || activity == null) {
            return 0;
        }
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
