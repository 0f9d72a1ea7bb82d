/*
 * Lazily builds one shared ImageOption for small badge images, using the same gray round badge
 * drawable while loading and on error; double-checked locking on the class guards the first
 * creation.
 */
package net.fenrezo.xuelets.utils.record;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;

public class ChallengeUtils {

    private static ImageOption mImageOption;

    public static ImageOption getSmallBadgeOption() {
        if (mImageOption == null) {
            synchronized (ChallengeUtils.class) {
                if (mImageOption == null) {
                    mImageOption = new ImageOption();
                    mImageOption.setLoadingDrawableId(R.mipmap.ic_badge_round_gray_32);
                    mImageOption.setErrorDrawableId(R.mipmap.ic_badge_round_gray_32);
                }
            }
        }
        return mImageOption;
    }
}
